/*
 * Stand-in for RxFFmpeg's RxFFmpegInvoke (io.microshow:rxffmpeg, an Android build of FFmpeg, not
 * served): runs the command it is given ("ffmpeg", then its arguments) with the system's ffmpeg
 * (Debian's ffmpeg package) and reports to the listener as RxFFmpeg does: progress in percent
 * with the time reached (from ffmpeg's "Duration" and "time=" output), then onFinish, or onError
 * with ffmpeg's last output lines. runCommand blocks until ffmpeg ends.
 */
package io.microshow.rxffmpeg;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public interface IFFmpegListener {
        void onFinish();

        /** progress in percent of the input's duration; progressTime in microseconds reached. */
        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }

    public int runCommand(String[] command, IFFmpegListener listener) {
        if (command == null || command.length == 0) {
            if (listener != null) listener.onError("empty command");
            return -1;
        }
        String[] args = Arrays.copyOf(command, command.length);
        args[0] = "ffmpeg";
        Deque<String> tail = new ArrayDeque<>();
        int exit;
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            long durationUs = 0;
            StringBuilder line = new StringBuilder();
            try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                int c;
                while ((c = in.read()) != -1) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    if (line.length() == 0) continue;
                    String text = line.toString();
                    line.setLength(0);
                    tail.addLast(text);
                    if (tail.size() > 5) tail.removeFirst();
                    Matcher d = DURATION.matcher(text);
                    if (durationUs == 0 && d.find()) durationUs = micros(d);
                    Matcher t = TIME.matcher(text);
                    if (t.find() && listener != null) {
                        long timeUs = micros(t);
                        int progress = durationUs > 0 ? (int) Math.min(100, timeUs * 100 / durationUs) : 0;
                        listener.onProgress(progress, timeUs);
                    }
                }
            }
            exit = process.waitFor();
        } catch (IOException e) {
            if (listener != null) listener.onError("ffmpeg could not run: " + e.getMessage());
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            if (listener != null) listener.onCancel();
            return -1;
        }
        if (listener != null) {
            if (exit == 0) listener.onFinish();
            else listener.onError("ffmpeg exited with " + exit + ": " + String.join("\n", tail));
        }
        return exit;
    }

    private static long micros(Matcher m) {
        double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3));
        return (long) (seconds * 1_000_000);
    }
}
