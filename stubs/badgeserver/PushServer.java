/*
 * Stand-in for the badge SDK's push server (the push channel named by PushSession's URL), which
 * cannot be had here. Not part of the product. On 127.0.0.1 it speaks MpushClient's frames
 * ([type:int][length:int][bytes]): a bind (1) is kept with its account and answered with the
 * server's session time; a packet (2) asking for the config files (iq ConfigurationFileHandler)
 * is answered with a BaseReply (code 8000) listing each config file it holds whose md5 differs
 * from the device's, with the URL it serves that file at over HTTP; heartbeats (0) are taken.
 */
package badgeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {
    public static final String CONFIG_QUERY = "com.fenrorex.mpush.plugins.translation.ConfigurationFileHandler";
    /** config type -> the file's bytes, served at /config/<type> */
    public final Map<Integer, byte[]> configs = new ConcurrentHashMap<>();
    /** the accounts bound, in order */
    public final List<String> accounts = new CopyOnWriteArrayList<>();
    private final int sessionTime;
    private final Gson gson = new Gson();
    private final ServerSocket server;
    private final HttpServer files;

    /** @param sessionTime the session time (ms) answered to a bind */
    public PushServer(int sessionTime) throws IOException {
        this.sessionTime = sessionTime;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/config/", ex -> {
            byte[] body = configs.get(Integer.parseInt(ex.getRequestURI().getPath().substring(8)));
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        files.start();
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** The push URL to hand to the SDK's push session. */
    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        files.stop(0);
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int type = in.readInt();
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                JsonObject json = type == 0 ? null : gson.fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
                if (type == 1) {
                    accounts.add(json.get("account").getAsString());
                    send(out, 1, String.valueOf(sessionTime));
                } else if (type == 2 && "iq".equals(json.get("msgName").getAsString())
                        && CONFIG_QUERY.equals(json.get("query").getAsString())) {
                    send(out, 2, gson.toJson(configReply(json)));
                }
            }
        } catch (IOException e) {
            // the device closed the channel
        }
    }

    /** The iq reply to a config request: the files whose md5 the device doesn't have. */
    private JsonObject configReply(JsonObject request) {
        JsonArray result = new JsonArray();
        for (JsonElement item : request.getAsJsonObject("body").getAsJsonArray("requestList")) {
            int type = item.getAsJsonObject().get("type").getAsInt();
            JsonElement held = item.getAsJsonObject().get("md5");
            byte[] file = configs.get(type);
            String md5 = file == null ? null : md5(file);
            if (file != null && (held == null || !held.getAsString().equals(md5))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("type", type);
                entry.addProperty("md5", md5);
                entry.addProperty("fileUrl", "http://127.0.0.1:" + files.getAddress().getPort() + "/config/" + type);
                result.add(entry);
            }
        }
        JsonObject cfg = new JsonObject();
        cfg.add("result", result);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 8000);
        reply.add("body", cfg);
        JsonObject packet = new JsonObject();
        packet.addProperty("msgName", "iq");
        packet.addProperty("query", CONFIG_QUERY);
        packet.add("to", request.get("from"));
        packet.add("body", reply);
        return packet;
    }

    private static void send(DataOutputStream out, int type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(type);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
