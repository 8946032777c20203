/*
 * Holds the BLE UUIDs for one service and six related entries, plus a file suffix that anyone can
 * change through the companion object.
 */
package fenrorex

import java.util.UUID

/**
 * constants
 */
class BleConstants {

    companion object {

        /**
         * uuid
         */
        val firstUuid: UUID = UUID.fromString("0011201a-2233-4455-6677-889912345678")
        val secondUuid: UUID = UUID.fromString("0011202a-2233-4455-6677-889912345678")
        val thirdUuid: UUID = UUID.fromString("0011203a-2233-4455-6677-889912345678")
        val fourthUuid: UUID = UUID.fromString("0011204a-2233-4455-6677-889912345678")
        val serviceUuid: UUID = UUID.fromString("0011200a-2233-4455-6677-889912345678")
        val fifthUuid: UUID = UUID.fromString("0011205a-2233-4455-6677-889912345678")
        val sixthUuid: UUID = UUID.fromString("0011206a-2233-4455-6677-889912345678")
        private val amrSuffix: String = ".amr"
        /**
         * Mutable and shared process-wide, so one assignment changes the suffix every reader sees.
         */
        var currentSuffix: String = ".opus"
    }
}
