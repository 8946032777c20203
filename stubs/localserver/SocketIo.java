/*
 * Stand-in server (not part of the product): the socket.io side of the VR-online server that the
 * plug-in's TRTC class joins (path /xsdj-vrol/socket.io, event "ov-join"), over Engine.IO's
 * HTTP long-polling transport (protocol 3 and 4, text packets; no websocket upgrade is offered).
 * A join records the seller's join payload in the backend's state; a disconnect removes it.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class SocketIo {
    private static final int PING_INTERVAL = 25000;
    private static final int PING_TIMEOUT = 20000;

    private final PluginBackend backend;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Sellers joined through "ov-join", with the payload they sent. */
    final Map<String, JsonObject> joined = new ConcurrentHashMap<>();

    private static final class Session {
        final String sid = UUID.randomUUID().toString().replace("-", "");
        final int eio;
        final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<>();
        String userId;

        Session(int eio) {
            this.eio = eio;
        }
    }

    SocketIo(PluginBackend backend) {
        this.backend = backend;
    }

    void handle(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> q = Http.params(ex, new byte[0]);
        Session s = q.containsKey("sid") ? sessions.get(q.get("sid")) : null;
        if (s == null && q.containsKey("sid")) {
            Http.send(ex, 400, "application/json", "{\"code\":1,\"message\":\"Session ID unknown\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (s == null) {
            s = new Session("3".equals(q.get("EIO")) ? 3 : 4);
            sessions.put(s.sid, s);
            JsonObject open = new JsonObject();
            open.addProperty("sid", s.sid);
            open.add("upgrades", new JsonArray());
            open.addProperty("pingInterval", PING_INTERVAL);
            open.addProperty("pingTimeout", PING_TIMEOUT);
            List<String> first = new ArrayList<>();
            first.add("0" + open);
            if (s.eio == 3) {
                first.add("40"); // protocol 3 servers connect the default namespace at once
            }
            reply(ex, s, first);
            return;
        }
        if ("POST".equals(ex.getRequestMethod())) {
            for (String packet : decode(s, new String(body, StandardCharsets.UTF_8))) {
                receive(s, packet);
            }
            Http.send(ex, 200, "text/html", "ok".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String> packets = new ArrayList<>();
        try {
            String first = s.out.poll(PING_INTERVAL, TimeUnit.MILLISECONDS);
            packets.add(first != null ? first : s.eio == 4 ? "2" : "6");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        s.out.drainTo(packets);
        reply(ex, s, packets);
    }

    private void receive(Session s, String packet) {
        if (packet.startsWith("40")) {
            if (s.eio == 4) {
                s.out.add("40{\"sid\":\"" + s.sid + "\"}");
            }
        } else if (packet.startsWith("42")) {
            JsonArray event = JsonParser.parseString(packet.substring(2)).getAsJsonArray();
            if ("ov-join".equals(event.get(0).getAsString()) && event.size() > 1) {
                JsonObject join = event.get(1).getAsJsonObject();
                s.userId = Http.str(join, "userId");
                joined.put(s.userId, join);
            }
        } else if (packet.startsWith("41") || packet.equals("1")) {
            if (s.userId != null) {
                joined.remove(s.userId);
            }
            if (packet.equals("1")) {
                sessions.remove(s.sid);
            }
        } else if (packet.equals("2")) {
            s.out.add("3");
        }
    }

    private static List<String> decode(Session s, String payload) {
        List<String> packets = new ArrayList<>();
        if (s.eio == 4) {
            for (String p : payload.split("\u001e")) {
                if (!p.isEmpty()) {
                    packets.add(p);
                }
            }
            return packets;
        }
        int i = 0;
        while (i < payload.length()) {
            int colon = payload.indexOf(':', i);
            int len = Integer.parseInt(payload.substring(i, colon));
            packets.add(payload.substring(colon + 1, colon + 1 + len));
            i = colon + 1 + len;
        }
        return packets;
    }

    private static void reply(HttpExchange ex, Session s, List<String> packets) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String p : packets) {
            if (s.eio == 4) {
                sb.append(sb.length() > 0 ? "\u001e" : "").append(p);
            } else {
                sb.append(p.length()).append(':').append(p);
            }
        }
        Http.send(ex, 200, "text/plain; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
