/*
 * Stand-in server (not part of the product): a small replacement, on 127.0.0.1, for the VR SDK's
 * backend: the VR API (invite accept, room and user status), the RTC voice sign
 * (/sdk/live/voice/sign.json), the cold-start SDK config (/sdk/startup/cold.json, naming this
 * server as the HTTP core and its keep-alive websocket) and the keep-alive websocket itself, which
 * answers a new connection with the CONNECT frame and takes the pings and uploads. State: invites,
 * who is in which live room, issued signatures, the websocket's connections and what they sent.
 * The /stub/* endpoints play the other parties (an agent's invite, a user entering a room).
 */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class VrBackend {
    private final HttpServer http;
    private final KeepAlive keepAlive;
    private final String appId = String.valueOf(1400000000 + (int) (Math.random() * 99999));

    final Map<String, JsonObject> invites = new ConcurrentHashMap<>();
    final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();
    /** Every frame the keep-alive websocket received, in order. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    public final List<String> connections = new CopyOnWriteArrayList<>();

    public VrBackend(int port, int wsPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        keepAlive = new KeepAlive(new InetSocketAddress("127.0.0.1", wsPort));
        keepAlive.setReuseAddr(true);
    }

    public VrBackend start() throws InterruptedException {
        http.start();
        keepAlive.start();
        synchronized (keepAlive) {
            while (!keepAlive.started) {
                keepAlive.wait(5000);
            }
        }
        return this;
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        keepAlive.stop(1000);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String websocketUrl() {
        return "ws://127.0.0.1:" + keepAlive.getPort() + "/keep";
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = Http.body(ex);
        Map<String, String> p = Http.params(ex, body);
        String path = ex.getRequestURI().getPath();
        Object reply;
        switch (path) {
            case "/sdk/live/invite/accept.json": {
                JsonObject invite = invites.get(p.getOrDefault("invitation_id", ""));
                if (invite == null) {
                    reply = apiError(404, "邀请不存在");
                } else if (invite.has("acceptedAt")) {
                    reply = apiError(409, "已被抢单");
                } else {
                    long now = System.currentTimeMillis();
                    invite.addProperty("acceptedAt", now);
                    JsonObject flag = new JsonObject();
                    flag.addProperty("actionTime", now);
                    flag.addProperty("needUpdate", true);
                    reply = api(flag);
                }
                break;
            }
            case "/sdk/live/room/user/status.json": {
                boolean in = rooms.getOrDefault(p.getOrDefault("room_id", ""), Set.of()).contains(p.getOrDefault("to_user_id", ""));
                JsonObject info = new JsonObject();
                info.addProperty("displayName", p.get("to_user_id"));
                info.addProperty("switchValue", in ? "1" : "0");
                reply = api(info);
                break;
            }
            case "/sdk/live/room/status.json": {
                String user = p.getOrDefault("to_ucid", "");
                String room = null;
                for (Map.Entry<String, Set<String>> e : rooms.entrySet()) {
                    if (e.getValue().contains(user)) {
                        room = e.getKey();
                    }
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("status", room == null ? 0 : 1);
                msg.addProperty("title", room == null ? "" : "直播带看中");
                msg.addProperty("url", room == null ? "" : url() + "live?room_id=" + room);
                msg.addProperty("actionTime", System.currentTimeMillis());
                reply = api(msg);
                break;
            }
            case "/sdk/live/voice/sign.json": {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                JsonObject r = new JsonObject();
                r.addProperty("request_id", UUID.randomUUID().toString());
                if (auth == null || auth.isEmpty() || p.getOrDefault("token", "").isEmpty()) {
                    r.addProperty("code", 401);
                    r.addProperty("status", "unauthorized");
                } else {
                    String user = "u_" + Integer.toHexString(p.get("token").hashCode());
                    rooms.computeIfAbsent(p.getOrDefault("voice_id", ""), k -> ConcurrentHashMap.newKeySet()).add(user);
                    JsonObject config = new JsonObject();
                    config.addProperty("app_id", appId);
                    JsonObject data = new JsonObject();
                    data.addProperty("identifier", user);
                    data.addProperty("user_id", user);
                    data.addProperty("user_sig", UUID.nameUUIDFromBytes((appId + user + auth).getBytes(StandardCharsets.UTF_8)).toString());
                    data.addProperty("expire_time", 86400);
                    data.add("config", config);
                    r.addProperty("code", 0);
                    r.addProperty("status", "success");
                    r.add("data", data);
                }
                reply = r;
                break;
            }
            case "/sdk/startup/cold.json": {
                JsonObject httpBean = new JsonObject();
                httpBean.addProperty("core", url());
                JsonObject ws = new JsonObject();
                ws.addProperty("endpoint", websocketUrl());
                ws.addProperty("heartbeat_period", "10");
                JsonObject data = new JsonObject();
                data.add("http", httpBean);
                data.add("websocket", ws);
                JsonObject r = new JsonObject();
                r.addProperty("request_id", UUID.randomUUID().toString());
                r.addProperty("code", 0);
                r.addProperty("status", "success");
                r.addProperty("cost", 1);
                r.add("data", data);
                reply = r;
                break;
            }
            case "/cdn/speed.bin":
                Http.send(ex, 200, "application/octet-stream", new byte[64 * 1024]);
                return;
            case "/stub/invite": {
                JsonObject invite = Http.json(body);
                invites.put(Http.str(invite, "invitation_id"), invite);
                reply = api(null);
                break;
            }
            case "/stub/enterRoom": {
                JsonObject e = Http.json(body);
                rooms.computeIfAbsent(Http.str(e, "room_id"), k -> ConcurrentHashMap.newKeySet()).add(Http.str(e, "user_id"));
                reply = api(null);
                break;
            }
            default:
                Http.send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
        }
        Http.sendJson(ex, reply);
    }

    private static JsonObject api(Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("errno", 0);
        r.addProperty("error", "");
        r.add("data", Http.GSON.toJsonTree(data));
        return r;
    }

    private static JsonObject apiError(int errno, String error) {
        JsonObject r = new JsonObject();
        r.addProperty("errno", errno);
        r.addProperty("error", error);
        return r;
    }

    private final class KeepAlive extends WebSocketServer {
        volatile boolean started;

        KeepAlive(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String id = UUID.randomUUID().toString();
            conn.setAttachment(id);
            connections.add(id);
            JsonObject wsConfig = new JsonObject();
            wsConfig.addProperty("ping_interval", 10);
            wsConfig.addProperty("app_ws_life_cycle", 600);
            wsConfig.addProperty("cdn_file_link", url() + "cdn/speed.bin");
            wsConfig.addProperty("voice_rate_enable", false);
            wsConfig.addProperty("voice_volume_enable", false);
            wsConfig.addProperty("voice_volume_interval", 0);
            JsonObject data = new JsonObject();
            data.addProperty("connection_id", id);
            data.addProperty("create_connection", String.valueOf(System.currentTimeMillis()));
            data.add("ws_config", wsConfig);
            JsonObject frame = new JsonObject();
            frame.addProperty("code", 0);
            frame.addProperty("command", 7);
            frame.addProperty("request_id", UUID.randomUUID().toString());
            frame.add("data", data);
            conn.send(frame.toString());
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
            frame.addProperty("_connection", (String) conn.getAttachment());
            received.add(frame);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            connections.remove((String) conn.getAttachment());
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            synchronized (this) {
                started = true;
                notifyAll();
            }
        }
    }

    /** Frames received whose command is the given one. */
    public List<JsonObject> received(int command) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : received) {
            if (f.has("command") && f.get("command").getAsInt() == command) {
                out.add(f);
            }
        }
        return out;
    }
}
