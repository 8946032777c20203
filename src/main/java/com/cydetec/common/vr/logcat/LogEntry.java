package com.cydetec.common.vr.logcat;

/**
 * One logcat line with its priority (android.util.Log levels, 2 VERBOSE .. 7 ASSERT).
 */
public class LogEntry {
    private final int priority;
    private final String content;

    public LogEntry(int priority, String content) {
        this.priority = priority;
        this.content = content;
    }

    public int getPriority() {
        return priority;
    }

    public String getContent() {
        return content;
    }
}
