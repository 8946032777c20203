package com.cydetec.common.vr.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.calroto.android.vrsdk.AppInfo;
import com.calroto.android.vrsdk.RsVrSdk;
import com.calroto.android.vrsdk.VrCallBack;
import com.cydetec.common.vr.VrAidlInterface;
import com.cydetec.common.vr.VrMessageListener;
import com.cydetec.common.vr.net.keep.CommandResult;
import com.cydetec.common.vr.util.MessageUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The page process's messages reach the host through WebViewServer's binder by code, and
 * what is broadcast to the service goes on to its registered listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewServerTest {

    /** Leaves the SDK without its host, as later tests expect it (static state outlives a test). */
    @After
    public void dropTheHost() {
        com.cydetec.common.vr.base.VrSdkManager.initialize(org.robolectric.RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void relaysMessagesByCodeAndBroadcastsToListeners() throws Exception {
        RsVrSdk.init(RuntimeEnvironment.getApplication(), new VrCallBack() {
            @Override
            public String accessToken() {
                return "tok9";
            }

            @Override
            public AppInfo appInfo() {
                return new AppInfo() {
                    public String appId() { return "app9"; }
                    public String appSecret() { return "sec9"; }
                    public String scheme() { return "vrtest"; }
                    public String userAgent() { return "UA"; }
                    public String wxShareKey() { return ""; }
                };
            }
        });
        WebViewServer server = Robolectric.buildService(WebViewServer.class).create().get();
        VrAidlInterface api = VrAidlInterface.VrAidlStub.asInterface(server.onBind(new Intent()));

        // 200015: the token, 100001: the important-parameter JSON, others: no reply
        assertEquals("tok9", MessageUtil.getStringValue(api.sendMessageForResult(MessageUtil.obtainMessage(200015))));
        String important = MessageUtil.getStringValue(api.sendMessageForResult(MessageUtil.buildMessage(100001, "page")));
        assertTrue(important, important.contains("\"info\":\"page\""));
        assertEquals(null, api.sendMessageForResult(MessageUtil.obtainMessage(99)));

        final List<Integer> received = new ArrayList<>();
        api.registerListener(new VrMessageListener.VrMessageListenerStub() {
            @Override
            public void dispatchMessage(Message message) {
                received.add(message.what);
            }
        });
        Intent intent = new Intent(WebViewServer.ACTION);
        intent.putExtra("key", 200034);
        intent.putExtra("value", MessageUtil.obtainMessage(200031));
        LocalBroadcastManager.getInstance(server).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(200031), received);
    }

    /** A listener that fails does not keep the message from the listeners after it. */
    @Test
    public void aFailingListenerDoesNotStopTheOthers() throws Exception {
        WebViewServer server = Robolectric.buildService(WebViewServer.class).create().get();
        VrAidlInterface api = VrAidlInterface.VrAidlStub.asInterface(server.onBind(new Intent()));
        final List<Integer> received = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            api.registerListener(new VrMessageListener.VrMessageListenerStub() {
                @Override
                public void dispatchMessage(Message message) throws RemoteException {
                    received.add(message.what);
                    throw new RemoteException("gone");
                }
            });
        }
        server.send(MessageUtil.obtainMessage(200031));
        assertEquals(List.of(200031, 200031), received);
    }

    /** The server's voice settings in the connect frame reach the page process's service listeners. */
    @Test
    public void voiceConfigReachesTheInProcessService() throws Exception {
        // the page process's SDK context (VrSdk.init would also bind the two services to each other)
        Field appContext = com.cydetec.common.vr.base.VrSdk.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        WebViewInProcessService service = Robolectric.buildService(WebViewInProcessService.class).create().get();
        VrAidlInterface api = VrAidlInterface.VrAidlStub.asInterface(service.onBind(new Intent()));
        final List<Message> received = new ArrayList<>();
        api.registerListener(new VrMessageListener.VrMessageListenerStub() {
            @Override
            public void dispatchMessage(Message message) {
                received.add(message);
            }
        });
        final CountDownLatch ready = new CountDownLatch(1);
        WebSocketManager.getInstance().start(ready::countDown);
        assertTrue(ready.await(5, TimeUnit.SECONDS));

        WebSocketManager.getInstance().onSuccess(new Gson().fromJson("{\"command\":7,\"data\":{\"connection_id\":\"c1\","
                + "\"ws_config\":{\"ping_interval\":10,\"voice_rate_enable\":true,\"voice_volume_enable\":true,"
                + "\"voice_volume_interval\":500}}}", CommandResult.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(100003, received.get(0).what);
        assertTrue(received.get(0).getData().getBoolean("VoiceRateEnable"));
        assertEquals(500, received.get(0).getData().getInt("VoiceVolumeInterval"));
        appContext.set(null, null);
    }
}
