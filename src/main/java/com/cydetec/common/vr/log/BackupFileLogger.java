/*
 * Writes formatted log lines to one file per day on a dedicated background thread, and also echoes
 * them to logcat while debugging is on. log runs on the caller's thread: it captures the time, the
 * thread name and the first stack frame outside this class and Thread, then posts the entry to a
 * handler whose looper runs on a thread started in the static initializer. That handler formats
 * the text, adds the date and logPrefix, and appends the line to a file under logDir. setLogDir
 * must be called before messages are handled; otherwise writeLine throws, the error is printed and
 * the line is lost.
 */
package com.cydetec.common.vr.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BackupFileLogger {
    private static File logDir;
    private static String logPrefix;
    /**
     * Controls only the logcat echo; file writes happen whether it is on or off.
     */
    private static boolean debugEnabled = true;
    private static Handler handler;

    static {
        // All entries are handled on this one thread in the order they were posted, which also
        // keeps the shared SimpleDateFormat confined to a single thread.
        HandlerThread HandlerThread2 = new HandlerThread("Rogger2");
        HandlerThread2.start();
        handler = new BackupLogHandler(HandlerThread2.getLooper());
    }

    public static void setLogDir(@NonNull File logDir) {
        BackupFileLogger.logDir = logDir;
    }

    public static void setLogPrefix(String logPrefix) {
        BackupFileLogger.logPrefix = logPrefix;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * The format and arguments are stored unformatted and rendered later on the logging thread, so
     * mutable arguments show their state at that later moment.
     */
    public static void log(String format, Object... args) {
        Message msg = new Message();
        // The handler acts only on messages with this what value.
        msg.what = 10010;
        StackTraceElement e = findCallerElement();
        BackupLogEntry data = new BackupLogEntry().setTime(System.currentTimeMillis()).setThreadName(Thread.currentThread().getName()).setFormat(format).setParams(args);
        if (e != null) {
            // The file name, not the class name, goes into className, so lines read like
            // Foo.java:42.
            data.setClassName(e.getFileName());
            data.setLineNumber(String.valueOf(e.getLineNumber()));
            data.setMethodName(e.getMethodName());
        }
        msg.obj = data;
        handler.sendMessage(msg);
    }

    /**
     * Used only on the logging thread; its date part, up to the first space, also names the daily
     * file.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    /**
     * Walks the stack from the top and returns the first frame that is not native and belongs to
     * neither Thread nor this class, which is the code that called log. For a call from VrLogger,
     * the getStackTrace frame and this class's own frames are skipped and VrLogger's frame is
     * returned. Returns null if every frame is skipped.
     */
    private static StackTraceElement findCallerElement() {
        StackTraceElement[] eArr = Thread.currentThread().getStackTrace();
        if (eArr == null) {
            return null;
        }
        for (StackTraceElement e : eArr) {
            if (e.isNativeMethod()) {
                continue;
            }
            if (e.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (e.getClassName().equals(BackupFileLogger.class.getName())) {
                continue;
            }
            return e;
        }
        return null;
    }

    private static class BackupLogHandler extends Handler {

        private BackupLogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10010) {
                Formatter formatter = new Formatter();
                try {
                    BackupLogEntry data = (BackupLogEntry) msg.obj;
                    // A null format or arguments that do not match the format make Formatter
                    // throw; the catch below prints the error and drops the line.
                    String log = formatter.format(data.format, data.params).toString();
                    String fileName;

                    // Adds the thread and caller, for example main (Foo.java:42)bar: text; these
                    // fields print as null when no caller frame was found.
                    log = String.format("%s (%s:%s)%s: %s",
                            data.getThreadName(),
                            data.getClassName(), data.getLineNumber(),
                            data.getMethodName(),
                            log);

                    if (debugEnabled) {
                        Log.d("RsVr", log);
                    }

                    Date d = new Date(data.getTime());
                    // logPrefix is concatenated as it is, so a prefix that was never set appears
                    // as the word null.
                    log = dateFormat.format(d) + " " + logPrefix + " " + log;
                    // Keeps the yyyy-MM-dd part before the first space and adds .log, giving one
                    // file per calendar day in the default time zone.
                    fileName = dateFormat.format(d).substring(0, dateFormat.format(d).indexOf(" ")) + ".log";
                    writeLine(fileName, log);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    formatter.flush();
                    formatter.close();
                }
            }
        }

        /**
         * Creates the directory and file when missing and appends one line, opening and closing
         * the file on each call so every line is flushed before returning. mkdir creates only the
         * last directory level, so if the parent is missing createNewFile throws and handleMessage
         * catches it.
         */
        private void writeLine(String fileName, String msg) throws Exception {
            File log = new File(logDir, fileName);

            if (!logDir.exists()) {
                logDir.mkdir();
            }

            if (!log.exists()) {
                log.createNewFile();
            }

            if (log.exists()) {
                try (BufferedWriter bw = new BufferedWriter(new FileWriter(log, true))) {
                    bw.write(msg);
                    bw.newLine();
                    bw.flush();
                }
            }
        }
    }

    /**
     * Carries one call's data from the caller's thread to the logging thread; setters return the
     * entry so calls can be chained.
     */
    private static class BackupLogEntry {
        private long time;
        private String threadName;
        private String format;
        private String className;
        private String methodName;
        private String lineNumber;
        private Object[] params;

        public long getTime() {
            return time;
        }

        public BackupLogEntry setTime(long time) {
            this.time = time;
            return this;
        }

        public String getThreadName() {
            return threadName;
        }

        public BackupLogEntry setThreadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public String getFormat() {
            return format;
        }

        public BackupLogEntry setFormat(String format) {
            this.format = format;
            return this;
        }

        public String getClassName() {
            return className;
        }

        public BackupLogEntry setClassName(String className) {
            this.className = className;
            return this;
        }

        public String getMethodName() {
            return methodName;
        }

        public BackupLogEntry setMethodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public BackupLogEntry setLineNumber(String lineNumber) {
            this.lineNumber = lineNumber;
            return this;
        }

        public Object[] getParams() {
            return params;
        }

        public BackupLogEntry setParams(Object[] params) {
            this.params = params;
            return this;
        }

        @Override
        public String toString() {
            return "LogData{" +
                    "time=" + time +
                    ", threadName='" + threadName + '\'' +
                    ", format='" + format + '\'' +
                    ", className='" + className + '\'' +
                    ", methodName='" + methodName + '\'' +
                    ", lineNum='" + lineNumber + '\'' +
                    ", params=" + Arrays.toString(params) +
                    '}';
        }
    }
}
