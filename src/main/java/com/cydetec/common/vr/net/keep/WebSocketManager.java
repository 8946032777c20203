/*
 * Keeps one process-wide WebSocket to the server through OkHttp and tracks its lifecycle in a
 * volatile ConnectionState. sendCommand opens the socket with session and source headers and
 * registers the CommandListener. OkHttp then calls the listener methods here, which move the state
 * from Connecting to Open, to Connected once the server answers with a CONNECT command, and on to
 * Closing, Closed or Failure. reconnect, cancel, close and sendMessage act on the last socket
 * under a read-write lock, so sendCommand must run first or they do nothing. The cookie jar shares
 * its store with RtcClient and rewrites the cydetec_token cookie from the current access token on
 * each request.
 */
package com.cydetec.common.vr.net.keep;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.rtc.net.api.RtcClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * WebSocket 创建连接管理类.
 */
public class WebSocketManager extends WebSocketListener implements KeepConnection {

    private static final String TAG = "e";

    //正常关闭标志
    private static final int NORMAL_CLOSE_CODE = 1000;

    /**
     * Last socket opened by sendCommand or reconnect; it is replaced only under the write lock and
     * stays null until the first sendCommand.
     */
    private WebSocket socket;

    //默认参数为realsee_vr
    private String source = "realsee_vr";

    private WebSocketManager() {
    }

    /**
     * Sent as the Realsee-VR-Source header, so it must be set before sendCommand to affect a
     * connection; reconnect reuses the old request and keeps the old value.
     */
    public void setSource(String source){
        this.source = source;
    }

    /**
     * The JVM creates the single instance once, on the first getInstance call, without explicit
     * locking.
     */
    private static class InstanceHolder {
        private static WebSocketManager INSTANCE = new WebSocketManager();
    }

    public static WebSocketManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //连接状态
    private volatile ConnectionState state = ConnectionState.Init;

    /**
     * Listener of the current connection; it is replaced on each sendCommand and read without the
     * lock from OkHttp's callback thread.
     */
    private CommandListener callback;

    @Override
    public void sendCommand(String url, CommandListener callback) {
        // Write lock, because both socket and callback are replaced here.
        lock.writeLock().lock();
        try {
            Request request = new Request.Builder()
                    .header("User-Agent", VrSdk.getSessionId())
                    .header("Realsee-VR-Source", source)
                    .url(url) //连接的url地址
                    .build();
            VrLogger.log("webSocket UA: " + VrSdk.getSessionId());
            // Set before the socket starts, so a quick failure's state and callback are not overwritten.
            state = ConnectionState.Connecting;
            this.callback = callback;
            //调用OkHttpClient的newWebSocket()方法并传入我们定义好的Request对象
            socket = client.newWebSocket(request, this);
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * 使用上一次连接的请求重新建立连接.
     */
    @Override
    public void reconnect() {
        lock.writeLock().lock();
        try {
            // Without an earlier sendCommand there is no request to reuse, so the call does
            // nothing; the state is not reset to Connecting, and the same callback keeps receiving
            // events.
            if (socket != null) {
                socket = client.newWebSocket(socket.request(), this);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }


    @Override
    public void cancel() {
        // A read lock is enough because the socket field is only read; the state is not changed
        // here.
        lock.readLock().lock();
        try {
            if (socket != null) {
                socket.cancel();
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void close() {
        lock.writeLock().lock();
        try {
            if (socket != null) {
                //正常关闭
                socket.close(NORMAL_CLOSE_CODE, null);
                // The state becomes Closed at once, before the server acknowledges; onClosing can
                // still set Closing afterwards, and onClosed sets Closed again.
                state = ConnectionState.Closed;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void sendMessage(String content) {
        lock.readLock().lock();
        try {
            if (socket != null) {
                // send returns false when OkHttp does not queue the message, for example after the
                // socket has started closing; the result is only logged.
                boolean result = socket.send(content);
                VrLogger.log("webSocket send message: " + content + " result: " + result);
            }
        } finally {
            lock.readLock().unlock();
        }
    }


    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        VrLogger.log("webSocket onOpen ~~~~~");
        // Open only means the handshake succeeded; Connected waits for the server's CONNECT reply
        // in dispatchResult.
        state = ConnectionState.Open;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        //文本信息 (获取服务器主动推送的消息)
        VrLogger.log("webSocket onMessage ~~~~~" + text);

        // Null or empty frames are dropped before parsing.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // A new Gson is made per message; the JSON literal null yields null and is skipped below,
        // while text that is not valid JSON makes Gson throw JsonSyntaxException, which is not
        // caught here.
        CommandResult result = new Gson().fromJson(text, CommandResult.class);

        if (result != null) {
            dispatchResult(result);
        }
    }

    /**
     * A command equal to CONNECT's code marks the connection Connected and reports onSuccess; any
     * other command goes to onFailure, so every non-CONNECT server message reaches the listener as
     * a failure.
     */
    private void dispatchResult(CommandResult result) {

        //建立连接成功
        if (result.getCommand() == CommandType.CONNECT.getCode()) {
            state = ConnectionState.Connected;

            if (callback != null) {
                callback.onSuccess(result);
            }
        } else {

            //其他命令
            if (callback != null) {
                callback.onFailure(result);
            }
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames are only logged and never dispatched.
        super.onMessage(webSocket, bytes);
        //字节信息  （获取服务器主动推送的消息）
        VrLogger.log("webSocket onMessage ~~~~~ByteString: " + bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        //正在关闭
        VrLogger.log("webSocket onClosing ~~~~~code: " + code);
        state = ConnectionState.Closing;

    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        //已经关闭
        VrLogger.log("webSocket onClosed ~~~~~code: " + code);
        state = ConnectionState.Closed;
        // A normal close and a failure both end in callback.onClosed, so the listener can tell
        // them apart only through getSession.
        if (callback != null) {
            callback.onClosed();
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        // 连接失败
        VrLogger.log("webSocket onFailure ~~~~~t: " + t.getMessage());
        if (state != ConnectionState.Closed) { // 已关闭时保持 Closed 状态
            state = ConnectionState.Failure;
        }
        if (callback != null) {
            callback.onClosed();
        }
    }

    @Override
    public ConnectionState getSession() {
        // Returns the volatile state without taking the lock; it can change right after the read.
        return state;
    }

    //读写锁
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    //带 cookie 管理的 OkHttpClient
    private OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Cookies live in the map shared with RtcClient, so both clients see the same cookies.
            // Keyed by the top private domain, the key loadForRequest looks up.
            RtcClient.getInstance().saveCookies(url, cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // This is the same map object that RtcClient fills; locking on it keeps two
            // loadForRequest calls from interleaving their read, copy and write-back.
            HashMap<String, List<Cookie>> cookiesHashMap = RtcClient.getInstance().getCookieStore();
            synchronized (cookiesHashMap) {
                List<Cookie> cookies = cookiesHashMap.get(url.topPrivateDomain());
                if (cookies == null) {
                    cookies = new ArrayList<>();
                }

                List<Cookie> resultCookies = new ArrayList<>();
                // The copy keeps the stored list unchanged while the token cookie is removed.
                resultCookies.addAll(cookies);

                //清除 cydetec_token 的 cookie
                Iterator<Cookie> resultCookiesIterator = resultCookies.iterator();
                while (resultCookiesIterator.hasNext()) {
                    Cookie next = resultCookiesIterator.next();
                    if (next.name().equals("cydetec_token")) {
                        resultCookiesIterator.remove();
                    }
                }

                // Any stored cydetec_token is dropped and rebuilt from the current access token on
                // every request. With an empty token, no cydetec_token is sent.
                Cookie.Builder cookieBuilder = new Cookie.Builder();
                //每次重新获取 accessToken，如果为空则无需设置到cookie中
                String accessToken = VrSdk.getAccessToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    // topPrivateDomain is null for hosts without a public suffix, such as an IP
                    // address, so the host itself then becomes the cookie domain.
                    resultCookies.add(cookieBuilder
                            .domain(url.topPrivateDomain() != null ? url.topPrivateDomain() : url.host())
                            .path("/")
                            .name("cydetec_token")
                            .value(accessToken)
                            .build());
                }
                // The rebuilt list is written back under the same key. With token new, a stored
                // list of session and cydetec_token=old becomes session and cydetec_token=new;
                // with an empty token, the stored list loses its cydetec_token.
                cookiesHashMap.put(url.topPrivateDomain(), resultCookies);
                return resultCookies;
            }
        }
    }).build();


}
