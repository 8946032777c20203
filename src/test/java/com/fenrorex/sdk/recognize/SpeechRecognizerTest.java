package com.fenrorex.sdk.recognize;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import fenrorex.RecognizeCallback;
import fenrorex.TranslateModel;
import fenrorex.TranslateReply;

/**
 * The recogniser and the translation model run from their entries; both check the device's
 * licence first, which the licence server refuses, so each answers an error and starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechRecognizerTest {
    @Test
    public void recognitionAndTranslationAreRefusedByTheLicenceCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AtomicInteger asrError = new AtomicInteger(Integer.MIN_VALUE);
        AtomicInteger unsupported = new AtomicInteger(Integer.MIN_VALUE);
        AtomicInteger translateError = new AtomicInteger(Integer.MIN_VALUE);

        SpeechRecognizer recognizer = new SpeechRecognizer(app);
        recognizer.setCallback(new Callback(unsupported));
        recognizer.startRecognizer(new ASRRequest(7, 1, true, true));
        recognizer.setCallback(new Callback(asrError));
        recognizer.startRecognizer(new ASRRequest(0, 2, true, true));

        TranslateModel.TranslateParams params = TranslateModel.Companion.getModel(app);
        params.setSourceLang(0);
        params.setTargetLang(3);
        params.setText("你好");
        params.setCallback(new RecognizeCallback() {
            @Override public void onError(int code) { translateError.set(code); }
            @Override public void onResult(TranslateReply reply) { translateError.set(0); }
        });
        params.translate();

        for (int i = 0; i < 1500 && (asrError.get() == Integer.MIN_VALUE || translateError.get() == Integer.MIN_VALUE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(5012, unsupported.get());
        assertNotEquals(Integer.MIN_VALUE, asrError.get());
        assertNotEquals(0, asrError.get());
        assertNotEquals(Integer.MIN_VALUE, translateError.get());
        assertNotEquals(0, translateError.get());
    }

    private static class Callback implements IASRCallback {
        private final AtomicInteger error;

        Callback(AtomicInteger error) { this.error = error; }

        @Override public void onVolume(int volume) {}
        @Override public void onInterimResult(InterimResult result) {}
        @Override public void onResult(ASRResponse response) {}
        @Override public void onError(int state) { error.compareAndSet(Integer.MIN_VALUE, state); }
    }
}
