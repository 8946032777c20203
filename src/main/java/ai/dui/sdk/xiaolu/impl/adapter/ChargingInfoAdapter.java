/*
 * Decodes a 7-byte charging report: a charging flag, a current sign byte and a two-byte magnitude
 * at offset 2, then a temperature sign byte and a two-byte magnitude in tenths at offset 5.
 */
package ai.dui.sdk.xiaolu.impl.adapter;

import ai.dui.sdk.xiaolu.ByteUtil;
import ai.dui.sdk.xiaolu.model.ChargingInformation;

public class ChargingInfoAdapter implements DataAdapter<ChargingInformation> {

    private static final int VALUE_LENGTH = 7;
    private static final int TEMPERATURE_ERROR_VALUE = 100;

    @Override
    public ChargingInformation fromByte(byte[] value) {
        if (value.length != VALUE_LENGTH) {
            throw new RuntimeException("charging information adapter illegal, length=" + value.length);
        }

        // Java bytes are signed, so only values 1 to 127 count as set; 0x80 and above read as
        // false.
        boolean charging = value[0] > 0;
        boolean isNegativeCurrent = value[1] > 0;
        int current = ByteUtil.byteTwoToIntLittle(value, 2);

        if (isNegativeCurrent) {
            current = -current;
        }

        boolean isNegativeTemperature = value[4] > 0;
        int temp = ByteUtil.byteTwoToIntLittle(value, 5);
        double temperature;

        // A negative sign with magnitude 100 yields Double.MIN_VALUE, the smallest positive
        // double, as a marker. Otherwise, for example, sign 1 and 253 gives -25.3.
        if (isNegativeTemperature && temp == TEMPERATURE_ERROR_VALUE) {
            temperature = Double.MIN_VALUE;
        } else {
            temperature = (isNegativeTemperature ? -temp : temp) * 0.1;
        }

        return new ChargingInformation(charging, current, temperature);
    }
}
