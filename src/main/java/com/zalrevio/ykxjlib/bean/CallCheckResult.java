package com.zalrevio.ykxjlib.bean;

/**
 * Reply of call/check: whether the call of a notice can still be answered.
 */
public class CallCheckResult {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
