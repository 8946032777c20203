/*
 * Stand-in server (not part of the product): a small working replacement, on 127.0.0.1, for the
 * inspection plug-in's HTTP backend (the endpoints of com.zalrevio.ykxjlib.library.net.Apis and the
 * URLs of Utils/NetWorkUtils) and for the socket.io server that the VR page joins
 * (/xsdj-vrol/socket.io, event "ov-join"). It keeps its own state: sellers' online status, pending
 * calls, card configs per org and project, QR login requests, Bluetooth names, logged records.
 * Replies use the backend's envelope {"code":0,"msg":..,"data":..}; code 0 is success.
 * The /stub/* endpoints play the other parties (a buyer's call, an admin's card config, a web page
 * showing a login QR code). The plug-in reaches it through StartParams.EnvironmentConfig.gateway.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class PluginBackend {
    private final HttpServer server;
    private final OssStorage storage;
    private final String sdkAppId;
    final SocketIo socketIo = new SocketIo(this);

    final Map<String, Integer> onlineStatus = new ConcurrentHashMap<>();
    final Map<String, JsonObject> pendingCalls = new LinkedHashMap<>();
    final Map<String, JsonObject> cardConfigs = new ConcurrentHashMap<>();
    final Map<String, JsonObject> orgAuth = new ConcurrentHashMap<>();
    final Map<String, JsonObject> qrLogins = new ConcurrentHashMap<>();
    final Map<String, String> bluetoothNames = new ConcurrentHashMap<>();
    final Map<String, Map<String, String>> contacts = new ConcurrentHashMap<>();
    final List<JsonObject> records = new ArrayList<>();

    public PluginBackend(int port, OssStorage storage) throws IOException {
        this.storage = storage;
        this.sdkAppId = String.valueOf(1400000000 + (int) (Math.random() * 99999));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public PluginBackend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The gateway URL to put in StartParams.EnvironmentConfig.gateway. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A buyer calls a seller: the call waits until the seller's app fetches, answers or hangs up. */
    public synchronized String addCall(JsonObject messageInfo) {
        String noticeId = messageInfo.has("noticeId") ? messageInfo.get("noticeId").getAsString() : UUID.randomUUID().toString();
        messageInfo.addProperty("noticeId", noticeId);
        pendingCalls.put(noticeId, messageInfo);
        String seller = Http.str(messageInfo, "sellerId");
        String phone = Http.str(messageInfo, "buyerPhone");
        if (!phone.isEmpty()) {
            contacts.computeIfAbsent(seller, k -> new LinkedHashMap<>()).put(phone, Http.str(messageInfo, "buyerName"));
        }
        return noticeId;
    }

    public synchronized List<JsonObject> records(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records) {
            if (kind.equals(Http.str(r, "kind"))) {
                out.add(r);
            }
        }
        return out;
    }

    private synchronized void record(String kind, JsonObject body) {
        JsonObject r = body.deepCopy();
        r.addProperty("kind", kind);
        records.add(r);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = Http.body(ex);
            if (path.startsWith("/xsdj-vrol/socket.io")) {
                socketIo.handle(ex, body);
                return;
            }
            Object reply = route(ex, path.replaceFirst("^/bff-xsdj-app/api/v1", ""), body);
            if (reply == null) {
                Http.send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof String) {
                Http.send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                Http.sendJson(ex, reply);
            }
        } catch (RuntimeException e) {
            Http.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange ex, String path, byte[] body) throws IOException {
        Map<String, String> p = Http.params(ex, body);
        JsonObject json = body.length > 0 && body[0] == '{' ? Http.json(body) : new JsonObject();
        switch (path) {
            case "/vrrecord/getVrCallMsgPhoneNum": {
                JsonArray list = new JsonArray();
                contacts.getOrDefault(Http.str(json, "seller_id"), Map.of()).forEach((phone, name) -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("phone_num", phone);
                    item.addProperty("phone_name", name);
                    list.add(item);
                });
                JsonObject data = new JsonObject();
                data.add("list", list);
                return ok(data);
            }
            case "/app/log":
                record("log", json);
                return ok(null);
            case "/vrrecord/addAudioRecord":
                record("audioRecord", json);
                return ok(null);
            case "/vrrecord/addAudioRecordTrack":
                record("audioTrack", json);
                return ok(null);
            case "/workcard/getReceiveCardConfig": {
                JsonObject config = cardConfigs.get(Http.str(json, "org_code") + "|" + Http.str(json, "project_id"));
                return config == null ? fail(404, "未配置工牌") : ok(config);
            }
            case "/app/getOSSConfig/secret": {
                JsonObject data = new JsonObject();
                data.addProperty("accessKey", storage.issueKeyId());
                data.addProperty("secretKey", UUID.randomUUID().toString().replace("-", ""));
                return ok(data);
            }
            case "/xsdj-vrol/option/getOssUploadSts": {
                JsonObject sts = new JsonObject();
                sts.addProperty("endpoint", storage.endpoint());
                sts.addProperty("bucket", storage.bucket(ex.getRequestHeaders().getFirst("orgcode"), p.get("path")));
                sts.addProperty("access_key_id", storage.issueKeyId());
                sts.addProperty("access_key_secret", UUID.randomUUID().toString().replace("-", ""));
                sts.addProperty("security_token", UUID.randomUUID().toString());
                sts.addProperty("expire", Instant.now().plusSeconds(3600).toString().replaceFirst("\\.\\d+Z$", "Z"));
                return ok(sts);
            }
            case "/xsdj-vrol/call/check": {
                JsonObject data = new JsonObject();
                synchronized (this) {
                    data.addProperty("valid", pendingCalls.containsKey(p.getOrDefault("noticeId", "")));
                }
                return ok(data);
            }
            case "/bff-xsdj-spa/zhxj/seller/online/status": {
                JsonObject data = new JsonObject();
                data.addProperty("status", onlineStatus.getOrDefault(p.getOrDefault("seller_id", ""), 0));
                return ok(data);
            }
            case "/xsdj-vrol/call/ovEndedCommit":
            case "/xsdj-vrol/call/hangup": {
                JsonObject r = new JsonObject();
                p.forEach(r::addProperty);
                record(path.endsWith("hangup") ? "hangup" : "callEnded", r);
                synchronized (this) {
                    return pendingCalls.remove(p.getOrDefault("noticeId", "")) == null
                            ? fail(404, "通话不存在") : ok(p.get("noticeId"));
                }
            }
            case "/bff-xsdj-spa/zhxj/auth": {
                JsonObject auth = orgAuth.get(p.getOrDefault("org_code", ""));
                if (auth == null) {
                    auth = new JsonObject();
                    auth.addProperty("zxxj", false);
                    auth.addProperty("acxj", false);
                }
                return ok(auth);
            }
            case "/xsdj-vrol/call/getRecentRecord": {
                synchronized (this) {
                    String seller = p.getOrDefault("sellerId", "");
                    for (JsonObject call : pendingCalls.values()) {
                        if (seller.equals(Http.str(call, "sellerId"))) {
                            return ok(call);
                        }
                    }
                }
                return fail(1, "没有新的通话");
            }
            case "/workcard/getPjtRecvCardBluetoothInfo": {
                String name = bluetoothNames.get(Http.str(json, "org_code") + "|" + Http.str(json, "device_id"));
                JsonObject data = new JsonObject();
                data.addProperty("bluetooth_name", name);
                return name == null ? fail(404, "未设置蓝牙名称") : ok(data);
            }
            case "/workcard/updatePjtRecvCardBluetoothInfo":
                bluetoothNames.put(Http.str(json, "org_code") + "|" + Http.str(json, "device_id"), Http.str(json, "bluetooth_name"));
                return ok(null);
            case "/xsdj-vrol/call/getUserSig": {
                JsonObject sig = new JsonObject();
                sig.addProperty("code", 0);
                sig.addProperty("sdkAppId", sdkAppId);
                sig.addProperty("data", userSig(p.getOrDefault("userId", "")));
                return sig;
            }
            case "/user/getQrCodeApplyToken":
                return qrApply(json);
            case "/user/qrCodeAuthLogin":
                return qrHandle(json);
            case "/stub/call":
                return ok(addCall(json));
            case "/stub/cardConfig":
                cardConfigs.put(Http.str(json, "org_code") + "|" + Http.str(json, "project_id"), json);
                return ok(null);
            case "/stub/org":
                orgAuth.put(Http.str(json, "org_code"), json);
                return ok(null);
            case "/stub/online":
                onlineStatus.put(Http.str(json, "sellerId"), json.get("status").getAsInt());
                return ok(null);
            case "/stub/qr": {
                json.addProperty("state", "waiting");
                qrLogins.put(Http.str(json, "urlUUID"), json);
                return ok(null);
            }
            default:
                if (path.startsWith("/zhxj") && "GET".equals(ex.getRequestMethod())) {
                    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>智慧巡检</title></head>"
                            + "<body><h1>智慧巡检</h1><p>" + ex.getRequestURI().getRawQuery() + "</p></body></html>";
                }
                return null;
        }
    }

    /** A device scanned the QR code of a web login: the token is issued once, while it waits. */
    private JsonObject qrApply(JsonObject req) {
        JsonObject login = qrLogins.get(Http.str(req, "urlUUID"));
        JsonObject data = new JsonObject();
        if (login == null) {
            data.addProperty("status", 0);
            data.addProperty("notice_msg", "二维码已失效");
        } else if (!"waiting".equals(Http.str(login, "state"))) {
            data.addProperty("status", 2);
            data.addProperty("notice_msg", "二维码已使用");
        } else {
            login.addProperty("state", "scanned");
            login.addProperty("sid", Http.str(req, "sid"));
            data.addProperty("status", 1);
            data.addProperty("url_uuid", Http.str(login, "urlUUID"));
            data.addProperty("user_name", Http.str(login, "user_name"));
            data.addProperty("header_url", Http.str(login, "header_url"));
        }
        return ok(data);
    }

    /** handleType 1 allows the scanned login, 2 cancels it. */
    private JsonObject qrHandle(JsonObject req) {
        JsonObject login = qrLogins.get(Http.str(req, "urlUUID"));
        JsonObject data = new JsonObject();
        if (login == null || !"scanned".equals(Http.str(login, "state")) || !Http.str(login, "sid").equals(Http.str(req, "sid"))) {
            data.addProperty("status", 0);
            data.addProperty("notice_msg", "请重新扫码");
        } else {
            login.addProperty("state", req.get("handleType").getAsInt() == 1 ? "allowed" : "cancelled");
            data.addProperty("status", 1);
        }
        return ok(data);
    }

    private String userSig(String userId) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest((sdkAppId + ":" + userId + ":" + System.currentTimeMillis() / 1000).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject ok(Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("msg", "success");
        r.add("data", Http.GSON.toJsonTree(data));
        return r;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }
}
