/*
 * Stand-in for the badge SDK's log-upload service (POST /mono-biz-app/devicelog/upfile.shtml on the
 * SDK's upload host), which cannot be had here. Not part of the product. On 127.0.0.1 it takes the
 * multipart/form-data upload, keeps each form field's text and each file part's name and bytes, and
 * answers with a BaseReply (code 0) naming the file it stored.
 */
package badgeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogUploadServer {
    public static final String PATH = "/mono-biz-app/devicelog/upfile.shtml";
    /** form field name -> text */
    public final Map<String, String> fields = new ConcurrentHashMap<>();
    /** uploaded file name -> bytes */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final CountDownLatch received = new CountDownLatch(1);
    private final HttpServer http;

    public LogUploadServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(PATH, this::handle);
        http.start();
    }

    /** Base URL to hand to the SDK's upload setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public boolean awaitUpload(long seconds) throws InterruptedException {
        return received.await(seconds, TimeUnit.SECONDS);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        int code = 400;
        String reply = "{\"code\":1,\"msg\":\"not multipart\"}";
        if ("POST".equals(ex.getRequestMethod()) && m != null && m.find()) {
            String stored = parse(readAll(ex.getRequestBody()), ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
            code = 200;
            reply = "{\"code\":0,\"cmd\":1,\"msg\":\"ok\",\"body\":\"" + stored + "\"}";
            received.countDown();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Splits the body on the boundary and keeps each part; returns the names of the files stored. */
    private String parse(byte[] body, byte[] boundary) {
        StringBuilder stored = new StringBuilder();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int partStart = start + boundary.length + 2; // skip boundary and CRLF (or "--" at the end)
            int next = indexOf(body, boundary, partStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // CRLF before boundary
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (filename != null) {
                files.put(filename, content);
                stored.append(stored.length() == 0 ? "" : ",").append(filename);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return stored.toString();
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] find, int from) {
        outer:
        for (int i = from; i <= data.length - find.length; i++) {
            for (int j = 0; j < find.length; j++) {
                if (data[i + j] != find[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
