/*
 * Maps hexadecimal BLE command strings to readable labels for logging, by matching a fixed-length
 * prefix against a table of known codes. describe lives on the companion and keeps no state, so it
 * needs no instance and can be called from any thread.
 */
package fenrorex

/**
 * [CommandParser] 蓝牙命令解析器
 */
class CommandParser {

    /**
     * A command of 8 characters or fewer is compared whole, so "AA550" gives "unknown command :
     * AA550". Input of exactly "AA55020F" takes 10 characters, stays "AA55020F" and matches
     * nothing. "AA55020F03" is also unknown, because only the 01 and 02 endings are listed.
     * Matching is case-sensitive: the clock entry is written "55AA0f02", so "55AA0F02..." falls
     * through to unknown.
     */
    companion object {

        /**
         * Only the first 8 characters (10 for record-state replies starting with "AA55020F") are
         * compared, exactly and case-sensitively, so "55AA0103FF"
         * is described as a start record command. When nothing matches, the full command is
         * returned inside "unknown command".
         */
        fun describe(cmd: String) = when (if (cmd.startsWith("AA55020F")) cmd.take(10) else if (cmd.length > 8) cmd.subSequence(0, 8) else cmd) {
            "55AA0103" -> "Send start record command"
            "AA550F03" -> "Recv start record command"
            "55AA0110" -> "Send record pause command"
            "AA550110" -> "Recv record pause command"
            "55AA0104" -> "Send record end command"
            "AA551304" -> "Recv record end command"
            "55AA0105" -> "Send get file list command"
            "AA551305" -> "Recv get file list command"
            "AA550106" -> "Completed get file list command"
            "55AA1307" -> "Send obtain file command"
            "AA551307" -> "Recv obtain file command"
            "AA550109" -> "Completed obtain file command"
            "AA5501FD" -> "Failure obtain file command"
            "55AA0108" -> "Send stop upload file command"
            "AA550108" -> "Recv stop upload file command"
            "55AA0f02" -> "Send synch clock command"
            "55AA0101" -> "Send get serial command"
            "AA551001" -> "Recv get serial command"
            "55AA0F0A" -> "Send delete file command"
            "AA55010A" -> "Recv delete file success command"
            "AA5501FC" -> "Recv delete file failure command"
            "55AA010E" -> "Send get electric quantity command"
            "AA55020E" -> "Recv get electric quantity command"
            "55AA010B" -> "Send get memory command"
            "AA55030C" -> "Recv remind memory command"
            "AA55030D" -> "Recv total memory command"
            "55AA010F" -> "Send get record status command"
            "AA55100F" -> "Recv state recording command"
            "AA55020F02" -> "Recv state no record command"
            "AA55020F01" -> "Recv state record pause command"
            "55AA0118" -> "Send create page command"
            "AA550118" -> "Recv create page command"
            "AA5501E0" -> "Recv create page failure command"
            "55AA0119" -> "Send get page data command"
            "AA550119" -> "Recv get page data success command"
            "AA5501E1" -> "Recv get page data failure command"
            "AA55011A" -> "Send upload write data command"
            "55AA011A" -> "Recv upload write data command"
            "55AA011B" -> "Send delete page data command"
            "AA55011B" -> "Recv delete page data success command"
            "AA5501E2" -> "Recv delete page data failure command"
            else -> "unknown command : $cmd"
        }
    }
}
