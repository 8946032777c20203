/*
 * Forwards mpush log calls to Logger with an "mpush : " prefix, gated by one static flag.
 */
package fenrorex;

public final class MPushLogger implements MPushLog {

    /**
     * Static, so setEnabled on any instance switches logging for all instances.
     */
    private static boolean enabled = true;

    @Override
    public final void debug(String s, Object... objects) {
        if (enabled)
            Logger.debug("mpush : " + s, objects);
    }

    @Override
    public final void info(String s, Object... objects) {
        if (enabled)
            Logger.info("mpush : " + s, objects);
    }

    @Override
    public final void error(Throwable throwable, String s, Object... objects) {
        // The throwable's message precedes the text, and a null message prints as "null".
        if (enabled)
            Logger.error("mpush : " + throwable.getMessage() + ", " + s);
    }

    @Override
    public final void warn(String s, Object... objects) {
        if (enabled)
            Logger.warn("mpush : " + s, objects);
    }

    @Override
    public final void setEnabled(boolean b) {
        enabled = b;
    }
}
