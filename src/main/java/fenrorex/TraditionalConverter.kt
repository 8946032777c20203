package fenrorex

import android.content.Context
import com.zqc.opencc.android.lib.ChineseConverter
import com.zqc.opencc.android.lib.ConversionType

/**
 *Converts simplified Chinese characters to traditional Chinese characters
 */

object TraditionalConverter {

    @JvmStatic
    fun convertToTraditional(context: Context, text: String?): String {
        // Uses OpenCC simplified-to-traditional (S2T) conversion, passing the context through to
        // the library.
        return ChineseConverter.convert(text ?: "", ConversionType.S2T, context)
    }
}
