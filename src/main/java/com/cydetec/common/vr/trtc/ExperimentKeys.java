/*
 * Groups two private key-name constants with one package-private static string helper.
 */
package com.cydetec.common.vr.trtc;

class ExperimentKeys {
    private static final String AB_TEST_EXP_KEY = "ab-test-exp-604";
    private static final String TIME_INTERVAL_KEY = "timeInterval";

    static String emptyString() {
        return "";
    }

}
