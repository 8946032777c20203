package com.zalrevio.ykxjlib.library.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DWebViewTest {

    public static class Page {
        @JavascriptInterface
        public String echo(Object arg) {
            return "echo:" + arg;
        }

        @JavascriptInterface
        public void later(Object arg, CompletionHandler<String> handler) {
            handler.complete("done:" + arg);
        }

        public String hidden(Object arg) {
            return "no";
        }
    }

    /** Calls the JS interface as the page's script does. */
    private static JSONObject call(DWebView webView, String method, String args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return new JSONObject((String) call.invoke(bridge, method, args));
    }

    @Test
    public void jsReachesMethodsByNamespaceAndNativeCallsWaitForThePage() throws Exception {
        DWebView webView = new DWebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptObject(new Page(), "xjxtPlugin");

        JSONObject sync = call(webView, "xjxtPlugin.echo", "{\"data\":\"a\"}");
        assertEquals(0, sync.getInt("code"));
        assertEquals("echo:a", sync.getString("data"));
        assertEquals(-1, call(webView, "xjxtPlugin.hidden", "{\"data\":1}").getInt("code"));
        assertEquals(-1, call(webView, "other.echo", "{\"data\":1}").getInt("code"));

        assertEquals(0, call(webView, "xjxtPlugin.later", "{\"data\":\"b\",\"_dscbstub\":\"cb1\"}").getInt("code"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.cb1({\"code\":0,\"data\":\"done:b\"})"));

        Boolean[] exists = new Boolean[1];
        webView.hasJavascriptMethod("xjxtPluginJs.stopRecord", value -> exists[0] = value);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("cb1"));
        call(webView, "_dsb.dsinit", "{}");
        String sent = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.startsWith("window._handleMessageFromNative({\"method\":\"_hasJavascriptMethod\""));
        int id = new JSONObject(sent.substring(sent.indexOf('(') + 1, sent.length() - 1)).getInt("callbackId");

        call(webView, "_dsb.returnValue", "{\"data\":{\"id\":" + id + ",\"data\":true,\"complete\":true}}");
        assertNull(exists[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, exists[0]);
    }
}
