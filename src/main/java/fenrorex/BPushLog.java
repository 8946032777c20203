package fenrorex;

/** The log output of the Bpush client. */
public interface BPushLog {
    void debug(String s, Object... objects);

    void info(String s, Object... objects);

    void warn(String s, Object... objects);

    void error(Throwable throwable, String s, Object... objects);

    void setEnabled(boolean enabled);
}
