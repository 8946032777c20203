/*
 * Stand-in server (not part of the product): a small replacement, on 127.0.0.1, for the Aliyun OSS
 * storage that the plug-in uploads recordings to with the real oss-android-sdk. It serves the calls
 * the plug-in makes: PutObject, HeadObject, GetObject and AppendObject at a position, keeping the
 * objects as files under a folder of its own. Requests must be signed with an access key id that
 * the backend replacement issued (its STS answer); a wrong append position answers
 * PositionNotEqualToLength, as OSS does. It speaks plain HTTP/1.1 over a socket of its own, since the
 * SDK reads reply headers by their exact names (Content-Length), which the JDK's server rewrites.
 */
package localserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.LinkedHashMap;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OssStorage {
    private static final long[] CRC_TABLE = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long c = i;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? (c >>> 1) ^ 0xC96C5795D7870F42L : c >>> 1;
            }
            CRC_TABLE[i] = c;
        }
    }

    private final ServerSocket server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path root;
    private final Set<String> keyIds = ConcurrentHashMap.newKeySet();
    private final Map<String, Boolean> appendable = new ConcurrentHashMap<>();

    public OssStorage(int port) throws IOException {
        root = Files.createTempDirectory("oss-storage");
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public OssStorage start() {
        executor.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    executor.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return this;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    /** The endpoint that the STS answer names: a bare host, as OSS gives it (the plug-in adds http). */
    public String endpoint() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** One request and its reply on a connection, which then closes. */
    static final class Exchange {
        String method;
        URI uri;
        final Map<String, String> requestHeaders = new LinkedHashMap<>();
        byte[] body;
        final Map<String, String> responseHeaders = new LinkedHashMap<>();
        private final OutputStream out;

        Exchange(Socket socket) throws IOException {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            String[] request = line(in).split(" ");
            method = request[0];
            uri = URI.create(request[1]);
            for (String h; !(h = line(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                requestHeaders.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            body = in.readNBytes(Integer.parseInt(requestHeaders.getOrDefault("content-length", "0")));
        }

        private static String line(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != '\n'; ) {
                if (c < 0) {
                    throw new IOException("connection closed");
                }
                if (c != '\r') {
                    b.write(c);
                }
            }
            return b.toString(StandardCharsets.UTF_8);
        }

        void send(int status, String contentType, byte[] data, long length) throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + (status < 300 ? "OK" : "Error") + "\r\n");
            if (contentType != null) {
                responseHeaders.put("Content-Type", contentType);
            }
            responseHeaders.put("Content-Length", String.valueOf(length));
            responseHeaders.put("Connection", "close");
            responseHeaders.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equals(method)) {
                out.write(data);
            }
            out.flush();
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            handle(new Exchange(s));
        } catch (IOException ignored) {
        }
    }

    String bucket(String orgCode, String path) {
        return "ykxj-" + (path == null || path.isEmpty() ? "records" : path);
    }

    String issueKeyId() {
        String id = "STS." + UUID.randomUUID().toString().replace("-", "");
        keyIds.add(id);
        return id;
    }

    /** The stored bytes of an object, or null. */
    public byte[] object(String bucket, String key) throws IOException {
        Path file = root.resolve(bucket).resolve(key);
        return Files.exists(file) ? Files.readAllBytes(file) : null;
    }

    private void handle(Exchange ex) throws IOException {
        String host = ex.requestHeaders.get("host");
        String path = ex.uri.getPath().substring(1);
        String bucket;
        String key;
        if (host != null && !host.startsWith("127.0.0.1") && !host.startsWith("localhost")) {
            bucket = host.substring(0, host.indexOf('.'));
            key = path;
        } else {
            int slash = path.indexOf('/');
            bucket = slash < 0 ? path : path.substring(0, slash);
            key = slash < 0 ? "" : path.substring(slash + 1);
        }
        byte[] body = ex.body;
        String auth = ex.requestHeaders.get("authorization");
        String keyId = auth != null && auth.startsWith("OSS ") ? auth.substring(4, auth.lastIndexOf(':')) : "";
        if (!keyIds.contains(keyId)) {
            error(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
            return;
        }
        Path file = root.resolve(bucket).resolve(key);
        String id = bucket + "/" + key;
        Map<String, String> q = new LinkedHashMap<>();
        Http.parseForm(ex.uri.getRawQuery(), q);
        switch (ex.method) {
            case "PUT":
                Files.createDirectories(file.getParent());
                Files.write(file, body);
                appendable.put(id, false);
                done(ex, file, null);
                return;
            case "POST":
                if (!q.containsKey("append")) {
                    error(ex, 400, "InvalidArgument", "only append is served");
                    return;
                }
                long position = Long.parseLong(q.getOrDefault("position", "0"));
                long length = Files.exists(file) ? Files.size(file) : 0;
                if (Files.exists(file) && !appendable.getOrDefault(id, false)) {
                    error(ex, 409, "ObjectNotAppendable", "The object is not appendable");
                } else if (position != length) {
                    ex.responseHeaders.put("x-oss-next-append-position", String.valueOf(length));
                    error(ex, 409, "PositionNotEqualToLength", "Position is not equal to file length");
                } else {
                    Files.createDirectories(file.getParent());
                    Files.write(file, body, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    appendable.put(id, true);
                    done(ex, file, String.valueOf(Files.size(file)));
                }
                return;
            case "HEAD":
            case "GET":
                if (!Files.exists(file)) {
                    error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                byte[] data = Files.readAllBytes(file);
                headers(ex, file, appendable.getOrDefault(id, false) ? String.valueOf(data.length) : null);
                ex.responseHeaders.put("x-oss-object-type", appendable.getOrDefault(id, false) ? "Appendable" : "Normal");
                ex.send(200, "application/octet-stream", data, data.length);
                return;
            default:
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed.");
        }
    }

    private void done(Exchange ex, Path file, String nextPosition) throws IOException {
        headers(ex, file, nextPosition);
        ex.send(200, null, new byte[0], 0);
    }

    private void headers(Exchange ex, Path file, String nextPosition) throws IOException {
        byte[] data = Files.readAllBytes(file);
        ex.responseHeaders.put("x-oss-request-id", UUID.randomUUID().toString());
        ex.responseHeaders.put("ETag", "\"" + md5(data) + "\"");
        ex.responseHeaders.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(data)));
        if (nextPosition != null) {
            ex.responseHeaders.put("x-oss-next-append-position", nextPosition);
        }
    }

    private static void error(Exchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        ex.responseHeaders.put("x-oss-request-id", UUID.randomUUID().toString());
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        ex.send(status, "application/xml", bytes, bytes.length);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static long crc64(byte[] data) {
        long crc = ~0L;
        for (byte b : data) {
            crc = CRC_TABLE[(int) ((crc ^ b) & 0xff)] ^ (crc >>> 8);
        }
        return ~crc;
    }
}
