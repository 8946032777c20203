package com.zalrevio.ykxjlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpUtilTest {

    @Test
    public void valuesRoundTripAndMissingKeysDecodeAsZeroValues() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SpUtil sp = SpUtil.INSTANCE;
        sp.setMmkv(MMKV.defaultMMKV());
        sp.encode("d", (Object) 2.5);
        sp.encode("b", (Object) true);
        sp.encode("s", (Object) "x");
        assertEquals(2.5, sp.decodeDouble("d"), 0);
        assertTrue(sp.decodeBoolean("b"));
        assertEquals("x", sp.decodeString("s"));
        assertEquals(Integer.valueOf(0), sp.decodeInt("missing"));
        sp.removeKey("s");
        assertEquals("", sp.decodeString("s"));
    }
}
