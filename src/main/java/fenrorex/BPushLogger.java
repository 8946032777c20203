/*
 * Forwards bpush log calls to Logger with a "bpush : " prefix, gated by one static flag.
 */
package fenrorex;

/**
 * bpush log output.
 */
public final class BPushLogger implements BPushLog {
    /**
     * Static, so setEnabled on any instance turns output on or off for every instance.
     */
    private static boolean enabled = true;

    @Override
    public final void debug(String s, Object... objects) {
        if (enabled)
            Logger.debug("bpush : " + s, objects);
    }

    @Override
    public final void info(String s, Object... objects) {
        if (enabled)
            Logger.info("bpush : " + s, objects);
    }

    @Override
    public final void error(Throwable throwable, String s, Object... objects) {
        // The throwable's message is joined before the text, and a null message prints as "null".
        if (enabled)
            Logger.error("bpush : " + throwable.getMessage() + "," + s);
    }

    @Override
    public final void warn(String s, Object... objects) {
        if (enabled)
            Logger.warn("bpush : " + s, objects);
    }

    @Override
    public final void setEnabled(boolean b) {
        enabled = b;
    }
}
