/*
 * Collects recognition result fragments indexed by their sn. A "rpl" fragment marks the earlier
 * fragments in its range as deleted. toString joins the surviving texts in sn order.
 */
package fenrorex

import com.fenrorex.iflytek.websocket.entity.Text

class TextBuffer {

    private var texts: Array<Text?>
    private var capacity = 10

    init {
        texts = arrayOfNulls<Text>(capacity)
    }

    @Synchronized
    fun addText(text: Text) {
        // Doubles the capacity until sn fits, for example 10 to 20, copying existing entries.
        while (text.sn >= capacity) {
            val size = capacity
            capacity = capacity shl 1
            val temp = texts
            texts = arrayOfNulls<Text>(capacity)
            for (i in 0 until size) {
                texts[i] = temp[i]
            }
        }
        // "rpl" results replace the earlier results in the range rg
        if ("rpl" == text.pgs) {
            val start = text.rg[0]
            val end = text.rg[1]
            // An inverted range marks nothing.
            if (start <= end) {
                for (i in start..end) {
                    texts[i]?.isDeleted = true
                }
            }
        }
        // Storing happens after marking, so a fragment whose own sn lies inside rg stays visible.
        // A repeated sn overwrites the earlier entry.
        texts[text.sn] = text
    }

    override fun toString(): String {
        val builder = StringBuilder()
        for (text in texts) {
            if (text == null || text.isDeleted) {
                continue
            }
            builder.append(text.text)
        }
        return builder.toString()
    }

    /**
     * Nulls every slot but keeps the grown capacity.
     */
    fun clear() {
        for (i in texts.indices) {
            texts[i] = null
        }
    }
}
