package com.fenrorex.ai.websocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenrorex.ai.websocket.entity.AudioResponse;
import com.fenrorex.ai.websocket.entity.Config;
import com.fenrorex.universal.entity.language.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import badgeserver.SttServer;
import fenrorex.HostResolver;
import fenrorex.RecognitionResult;
import fenrorex.RecognizeListener;

/** WSChannel from its entry against the local speech-to-text stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class WSChannelTest {
    @Test
    public void streamsASessionAndGetsItsFinalResult() throws Exception {
        SttServer server = new SttServer();
        HostResolver.setDispatcher(server.begin());
        List<String> events = new CopyOnWriteArrayList<>();
        try {
            WSChannel channel = WSChannel.Companion.build(RuntimeEnvironment.getApplication());
            channel.setListener(new Listener(events));
            Language language = new Language();
            language.setId(1);
            channel.startRecognize(new Config(7, 0, language));
            await(events, "response 7");
            byte[] pcm = new byte[16000]; // half a second at a steady level
            for (int i = 0; i < pcm.length; i += 2) pcm[i + 1] = 0x10;
            channel.sendAudio(pcm, false);
            channel.finishRecognize();
            await(events, "completed 7");
        } finally {
            server.end();
        }
        // every reply before completion is a partial; the final one is also the result
        assertEquals("[response 7, partial 7 1 500 ms, 72 dB, partial 7 1 500 ms, 72 dB, result 7 1 500 ms, 72 dB., completed 7]", events.toString());
    }

    @Test
    public void aDroppedSessionsCloseLeavesTheNextSessionAlone() throws Exception {
        SttServer server = new SttServer();
        HostResolver.setDispatcher(server.begin());
        List<String> events = new CopyOnWriteArrayList<>();
        try {
            WSChannel channel = new WSChannel(RuntimeEnvironment.getApplication());
            channel.setListener(new Listener(events));
            Language language = new Language();
            language.setId(1);
            channel.startRecognize(new Config(7, 0, language));
            await(events, "response 7");
            // the session is dropped and the next one starts at once
            channel.disconnect();
            channel.startRecognize(new Config(8, 0, language));
            await(events, "response 8");
            Thread.sleep(1000); // the dropped session's socket has closed meanwhile
            channel.finishRecognize();
            await(events, "completed 8");
        } finally {
            server.end();
        }
        assertEquals("[response 7, response 8, partial 8 1 0 ms, 0 dB, result 8 1 0 ms, 0 dB., completed 8]", events.toString());
    }

    private static void await(List<String> events, String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static class Listener implements RecognizeListener {
        private final List<String> events;

        Listener(List<String> events) { this.events = events; }

        @Override public void onClosed() {}
        @Override public void onError(int session, int code) { events.add("error " + session + " " + code); }
        @Override public void onResponse(AudioResponse response) { events.add("response " + response.getMessageId()); }
        @Override public void onPartial(int session, int language, String text) { events.add("partial " + session + " " + language + " " + text); }
        @Override public void onResult(RecognitionResult result) { events.add("result " + result.getSession() + " " + result.getLanguage().getId() + " " + result.getText()); }
        @Override public void onCompleted(int session) { events.add("completed " + session); }
        @Override public void onVolume(int session, int volume) {}
    }
}
