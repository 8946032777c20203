/*
 * Converts between integers, hex strings and ASCII text, and builds a hex encoding of the current
 * local time. All helpers sit in the companion object and keep no state; date2Hex uses the private
 * getDate formatter, and getMemory uses hex2int.
 */
package com.fenrorex.sdk.ble.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
class HexUtils {

    companion object {


        fun int2hex(size: Int): String? {

            var hex = Integer.toHexString(size).uppercase()
            // Pads to at least eight digits: 255 gives "FF", then "000000FF"; negative values
            // already have eight digits.
            while (hex.length <= 7) hex = "0$hex"
            return hex
        }

        fun hex2int(hex: String): Int = hex.toInt(16)

        fun hex2Ascii(hex: String): String? {

            val strB = StringBuilder()
            // Reads two hex digits per character, so an odd trailing digit is ignored; "4142"
            // gives "AB".
            for (i in 0 until (hex.length - 1) step 2) {
                val temp = hex.substring(i, i + 2)
                val byte = Integer.parseInt(temp, 16)
                strB.append(byte.toChar())
            }
            return strB.toString()
        }

        fun date2Hex(): String? {

            val str = getDate().replace("-", "").replace(":", "").replace(" ", "")
            val chars = str.toCharArray()
            val sb = StringBuffer()
            for (char in chars) {
                // Each remaining digit becomes its two-digit ASCII code, so the 14 date digits
                // become 28 hex characters; '2' becomes "32".
                sb.append(Integer.toHexString(char.toInt()))
            }
            return sb.toString()
        }

        private fun getDate(): String {

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = Date()
            return simpleDateFormat.format(date)
        }

        fun getMemory(cmd:String): String? {

            // Skips the first eight characters and parses the rest as megabytes in hex.
            val hexM = cmd.substring(8, cmd.length)
            val int = hex2int(hexM)
            // A suffix of "800" (2048) gives "2.00G", while exactly 1024 stays "1024M".
            return if (int > 1024) String.format("%.2f", int / 1024.0) + "G" else "$int" + "M"
        }
    }
}
