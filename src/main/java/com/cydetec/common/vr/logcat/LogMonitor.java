package com.cydetec.common.vr.logcat;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Follows this process's logcat ("logcat -v brief", new lines only) on a worker thread and hands
 * the recent entries, newest first, to the listener after each new line.
 */
public class LogMonitor {
    private static final int MAX_RECENT = 50;
    private static final LogMonitor INSTANCE = new LogMonitor();

    public interface LogListener {
        void onLogs(List<LogEntry> recentLogs);
    }

    private final LinkedList<LogEntry> recent = new LinkedList<>();
    private volatile LogListener listener;
    private Process process;
    private Thread reader;

    public static LogMonitor getInstance() {
        return INSTANCE;
    }

    public void setListener(LogListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (reader != null) {
            return;
        }
        try {
            process = new ProcessBuilder("logcat", "-v", "brief", "-T", "1").redirectErrorStream(true).start();
        } catch (IOException e) {
            Log.w("LogMonitor", "logcat not available: " + e.getMessage());
            return;
        }
        final Process running = process;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(running.getInputStream()))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        onLine(line);
                    }
                } catch (IOException ignored) {
                    // stopped
                }
            }
        }, "vr-logcat");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        reader = null;
        synchronized (recent) {
            recent.clear();
        }
    }

    void onLine(String line) {
        List<LogEntry> snapshot;
        synchronized (recent) {
            recent.addFirst(new LogEntry(priorityOf(line), line));
            if (recent.size() > MAX_RECENT) {
                recent.removeLast();
            }
            snapshot = new ArrayList<>(recent);
        }
        LogListener current = listener;
        if (current != null) {
            current.onLogs(snapshot);
        }
    }

    /** "E/tag( 123): text" in brief format: the first letter is the level */
    private static int priorityOf(String line) {
        if (line.length() < 2 || line.charAt(1) != '/') {
            return Log.INFO;
        }
        switch (line.charAt(0)) {
            case 'V': return Log.VERBOSE;
            case 'D': return Log.DEBUG;
            case 'I': return Log.INFO;
            case 'W': return Log.WARN;
            case 'E': return Log.ERROR;
            case 'F':
            case 'A': return Log.ASSERT;
            default: return Log.INFO;
        }
    }
}
