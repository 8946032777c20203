/*
 * Stand-in for the badge SDK's speech-to-text service (the host list at
 * https://stt-api.example/websocket and the websocket it names), which cannot be had here. Not part
 * of the product. On 127.0.0.1 it serves the host list over HTTP and a websocket that speaks the
 * SDK's packets: a config packet (cmd 27) opens ("0") or ends ("1") a session, audio packets
 * (cmd 26) carry Base64 16-bit PCM. No recogniser is to be had, so the "transcript" it answers is
 * what it measured of the audio received: its length in ms and its level in dB (partial after each
 * packet, final at the end, then the session's completion).
 */
package badgeserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SttServer extends WebSocketServer {
    private static final int CMD_AUDIO = 26;
    private static final int CMD_CONFIG = 27;
    private final Gson gson = new Gson();
    private final CountDownLatch started = new CountDownLatch(1);
    /** session -> {bytes received, sum of squares, language} */
    private final Map<Integer, double[]> sessions = new ConcurrentHashMap<>();
    private HttpServer dispatch;

    public SttServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts both servers; returns the address of the host list (for HostResolver.dispatcher). */
    public String begin() throws IOException, InterruptedException {
        start();
        if (!started.await(5, TimeUnit.SECONDS)) throw new IOException("websocket did not start");
        dispatch = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dispatch.createContext("/websocket", exchange -> {
            byte[] body = ("[\"127.0.0.1:" + getPort() + "\"]").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        dispatch.start();
        return "http://127.0.0.1:" + dispatch.getAddress().getPort() + "/websocket";
    }

    public void end() throws InterruptedException {
        if (dispatch != null) dispatch.stop(0);
        stop(1000);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        started.countDown();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject packet = JsonParser.parseString(message).getAsJsonObject();
        int cmd = packet.get("cmd").getAsInt();
        int session = packet.get("sessionId").getAsInt();
        JsonObject body = packet.getAsJsonObject("body");
        if (cmd == CMD_CONFIG) {
            JsonObject config = body.getAsJsonObject("body");
            String lang = config.get("lang").getAsString();
            if ("0".equals(config.get("state").getAsString())) {
                sessions.put(session, new double[]{0, 0, Double.parseDouble(lang)});
                reply(conn, CMD_CONFIG, session, response(session, lang, "", 0, null));
            } else {
                double[] s = sessions.remove(session);
                if (s == null) s = new double[]{0, 0, Double.parseDouble(lang)};
                reply(conn, CMD_AUDIO, session, response(session, lang, describe(s), 1, null));
                reply(conn, CMD_AUDIO, session, response(session, lang, "", 1, "1"));
            }
        } else if (cmd == CMD_AUDIO) {
            double[] s = sessions.get(session);
            if (s == null) return;
            byte[] pcm = Base64.getDecoder().decode(body.get("audiobuffer").getAsString());
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                double v = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
                s[1] += v * v;
            }
            s[0] += pcm.length;
            reply(conn, CMD_AUDIO, session, response(session, String.valueOf((int) s[2]), describe(s), 0, null));
        }
    }

    /** "<ms> ms, <dB> dB" of 16 kHz mono 16-bit audio. */
    private static String describe(double[] s) {
        long ms = (long) (s[0] / 32);
        double rms = s[0] < 2 ? 0 : Math.sqrt(s[1] / (s[0] / 2));
        long db = rms < 1 ? 0 : Math.round(20 * Math.log10(rms));
        return ms + " ms, " + db + " dB";
    }

    private String response(int session, String lang, String transcript, int isFinal, String completed) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("msg", "ok");
        r.addProperty("messageId", session);
        r.addProperty("lang", lang);
        r.addProperty("transcript", transcript);
        r.addProperty("isFinal", isFinal);
        if (completed != null) r.addProperty("completed", completed);
        return gson.toJson(r);
    }

    private void reply(WebSocket conn, int cmd, int session, String content) {
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        JsonObject packet = new JsonObject();
        packet.addProperty("cmd", cmd);
        packet.addProperty("sessionId", session);
        packet.add("body", body);
        conn.send(gson.toJson(packet));
    }
}
