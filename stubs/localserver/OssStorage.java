/*
 * Stand-in server (not part of the product): a small replacement, on 127.0.0.1, for the Aliyun OSS
 * storage that the plug-in uploads recordings to with the real oss-android-sdk. It serves the calls
 * the plug-in makes: PutObject, HeadObject, GetObject and AppendObject at a position, keeping the
 * objects as files under a folder of its own. Requests must be signed with an access key id that
 * the backend replacement issued (its STS answer); a wrong append position answers
 * PositionNotEqualToLength, as OSS does.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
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

    private final HttpServer server;
    private final Path root;
    private final Set<String> keyIds = ConcurrentHashMap.newKeySet();
    private final Map<String, Boolean> appendable = new ConcurrentHashMap<>();

    public OssStorage(int port) throws IOException {
        root = Files.createTempDirectory("oss-storage");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public OssStorage start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The endpoint that the STS answer names, host and port, as OSS endpoints are given. */
    public String endpoint() {
        return "127.0.0.1:" + server.getAddress().getPort();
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

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getPath().substring(1);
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
        byte[] body = Http.body(ex);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String keyId = auth != null && auth.startsWith("OSS ") ? auth.substring(4, auth.lastIndexOf(':')) : "";
        if (!keyIds.contains(keyId)) {
            error(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
            return;
        }
        Path file = root.resolve(bucket).resolve(key);
        String id = bucket + "/" + key;
        Map<String, String> q = Http.params(ex, new byte[0]);
        switch (ex.getRequestMethod()) {
            case "PUT":
                Files.createDirectories(file.getParent());
                Files.write(file, body);
                appendable.put(id, false);
                done(ex, file, null);
                return;
            case "POST":
                if (!ex.getRequestURI().getRawQuery().contains("append")) {
                    error(ex, 400, "InvalidArgument", "only append is served");
                    return;
                }
                long position = Long.parseLong(q.getOrDefault("position", "0"));
                long length = Files.exists(file) ? Files.size(file) : 0;
                if (Files.exists(file) && !appendable.getOrDefault(id, false)) {
                    error(ex, 409, "ObjectNotAppendable", "The object is not appendable");
                } else if (position != length) {
                    ex.getResponseHeaders().set("x-oss-next-append-position", String.valueOf(length));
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
                ex.getResponseHeaders().set("x-oss-object-type", appendable.getOrDefault(id, false) ? "Appendable" : "Normal");
                if ("HEAD".equals(ex.getRequestMethod())) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
                    ex.sendResponseHeaders(200, -1);
                    ex.close();
                } else {
                    Http.send(ex, 200, "application/octet-stream", data);
                }
                return;
            default:
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed.");
        }
    }

    private void done(HttpExchange ex, Path file, String nextPosition) throws IOException {
        headers(ex, file, nextPosition);
        Http.send(ex, 200, null, new byte[0]);
    }

    private void headers(HttpExchange ex, Path file, String nextPosition) throws IOException {
        byte[] data = Files.readAllBytes(file);
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(data)));
        if (nextPosition != null) {
            ex.getResponseHeaders().set("x-oss-next-append-position", nextPosition);
        }
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        Http.send(ex, status, "application/xml", "HEAD".equals(ex.getRequestMethod()) ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8));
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
