package com.cydetec.common.vr.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.cydetec.common.vr.rtc.net.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request signing: the token is base64 of "appid:SIGNATURE:seconds"; the signature
 * covers method, path and the sorted parameters, whatever their order or the method's case.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSignerTest {

    private static String[] parts(String token) {
        return new String(Base64.decode(token, Base64.NO_WRAP)).split(":");
    }

    /** Signs both within one second, so that only the inputs differ. */
    private static String[][] signBoth(Map<String, Object> p1, String path1, String m1,
                                       Map<String, Object> p2, String path2, String m2) {
        while (true) {
            String[] a = parts(RequestSigner.sign("app1", p1, path1, m1));
            String[] b = parts(RequestSigner.sign("app1", p2, path2, m2));
            if (a[2].equals(b[2])) {
                return new String[][]{a, b};
            }
        }
    }

    @Test
    public void signatureCoversSortedParamsMethodAndPath() {
        Map<String, Object> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "x y");
        Map<String, Object> reordered = new LinkedHashMap<>();
        reordered.put("a", "x y");
        reordered.put("b", "2");

        String[][] same = signBoth(params, "/sdk/startup/cold.json", "get", reordered, "/sdk/startup/cold.json", "GET");
        assertEquals("app1", same[0][0]);
        assertTrue(same[0][1].matches("[0-9A-F]{64}"));
        assertTrue(Math.abs(Long.parseLong(same[0][2]) - System.currentTimeMillis() / 1000) < 5);
        assertEquals(same[0][1], same[1][1]);

        Map<String, Object> changed = new HashMap<>(params);
        changed.put("b", "3");
        String[][] otherValue = signBoth(params, "/sdk/startup/cold.json", "GET", changed, "/sdk/startup/cold.json", "GET");
        assertNotEquals(otherValue[0][1], otherValue[1][1]);
        String[][] otherPath = signBoth(params, "/sdk/startup/cold.json", "GET", params, "/sdk/live/voice/sign.json", "GET");
        assertNotEquals(otherPath[0][1], otherPath[1][1]);
        String[][] otherMethod = signBoth(params, "/a", "GET", params, "/a", "POST");
        assertNotEquals(otherMethod[0][1], otherMethod[1][1]);
    }
}
