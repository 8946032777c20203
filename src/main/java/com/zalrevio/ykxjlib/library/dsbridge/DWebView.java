package com.zalrevio.ykxjlib.library.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView with a two-way bridge to the page's dsbridge script.
 * JS to native: the page calls the JS interface "_dsbridge".call("ns.method", {"data": arg,
 * "_dscbstub": cb}); the method is looked up among the @JavascriptInterface methods of the object
 * added under "ns" by addJavascriptObject. A method taking (Object) answers at once, one taking
 * (Object, CompletionHandler) answers later through window[cb].
 * Native to JS: callHandler runs window._handleMessageFromNative({method, callbackId, data}); the
 * page sends a return value back through "_dsb.returnValue". Calls made before the page's script
 * has reported in ("_dsb.dsinit") wait and are sent then.
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> pendingCalls = new ArrayList<>();
    private int callID = 0;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptObject(new InnerJavascriptInterface(), "_dsb");
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** Makes the object's @JavascriptInterface methods callable from JS as "namespace.method". */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    public synchronized <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = callID++;
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        JSONObject call = new JSONObject();
        try {
            call.put("method", method);
            call.put("callbackId", id);
            call.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (pendingCalls != null) {
            pendingCalls.add(call.toString());
        } else {
            dispatchToJs(call.toString());
        }
    }

    /** Asks the page whether it has a handler of that name. */
    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        callHandler("_hasJavascriptMethod", new Object[]{handlerName, "all"}, existCallback);
    }

    private void dispatchToJs(String call) {
        evaluate("window._handleMessageFromNative(" + call + ")");
    }

    private void evaluate(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    private String callJavaMethod(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = methodName.substring(dot + 1);
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) {
                Log.e(TAG, "no JS object under namespace \"" + namespace + "\" for " + methodName);
                return ret.toString();
            }
            JSONObject args = new JSONObject(argStr);
            Object arg = args.opt("data");
            String callback = args.optString("_dscbstub", null);
            Method method = findMethod(target.getClass(), name, Object.class, CompletionHandler.class);
            if (method != null) {
                method.invoke(target, arg, (CompletionHandler<Object>) value -> answer(callback, value));
                ret.put("code", 0);
                return ret.toString();
            }
            method = findMethod(target.getClass(), name, Object.class);
            if (method == null) {
                Log.e(TAG, "no @JavascriptInterface method " + methodName);
                return ret.toString();
            }
            Object value = method.invoke(target, arg);
            ret.put("code", 0);
            ret.put("data", value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            Log.e(TAG, "call of " + methodName + " failed", e);
        }
        return ret.toString();
    }

    private static Method findMethod(Class<?> c, String name, Class<?>... types) {
        try {
            Method method = c.getMethod(name, types);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private void answer(String callback, Object value) {
        if (callback == null) {
            return;
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("code", 0);
            ret.put("data", value == null ? JSONObject.NULL : value);
            evaluate("try{window." + callback + "(" + ret + ");delete window." + callback + ";}catch(e){}");
        } catch (JSONException e) {
            Log.e(TAG, "answer failed", e);
        }
    }

    /** The single JS interface the page's script calls. */
    class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return callJavaMethod(methodName, argStr);
        }
    }

    /** The bridge's own methods, under namespace "_dsb". */
    class InnerJavascriptInterface {
        @JavascriptInterface
        public void dsinit(Object args) {
            List<String> calls;
            synchronized (DWebView.this) {
                calls = pendingCalls;
                pendingCalls = null;
            }
            if (calls != null) {
                for (String call : calls) {
                    dispatchToJs(call);
                }
            }
        }

        @JavascriptInterface
        public void returnValue(Object args) {
            JSONObject ret = (JSONObject) args;
            OnReturnValue handler;
            synchronized (DWebView.this) {
                int id = ret.optInt("id");
                handler = handlerMap.get(id);
                if (handler != null && ret.optBoolean("complete", true)) {
                    handlerMap.remove(id);
                }
            }
            if (handler != null) {
                Object data = ret.opt("data");
                mainHandler.post(() -> handler.onValue(data == JSONObject.NULL ? null : data));
            }
        }
    }
}
