package com.zalrevio.ykxjlib.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrevio.ykxjlib.TestBackend;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.db.entity.RecordInfo;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.recorder.callback.RecordCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/** Phone recording: microphone PCM encoded to MP3 and stored in chunks of just over 10 KiB. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordManagerTest {

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void withoutABadgeThePhoneRecordsMp3ChunksIntoTheDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.start(app);
        TestBackend.toneMicrophone();
        RecordParams params = new RecordParams();
        params.setOrgCode("org1");
        params.setPid("pid1");
        params.setSignId("sign2");
        List<RecordInfo> chunks = new CopyOnWriteArrayList<>();
        AtomicBoolean finished = new AtomicBoolean();
        RecordManager.getInstance().startRecording(app, params, new RecordCallback() {
            public void onStoreFinish(RecordInfo info) {
                chunks.add(info);
            }

            public void onFinish() {
                finished.set(true);
            }
        });
        assertEquals(IRecorder.RecodeType.PHONE, RecordManager.getInstance().getRecordType());
        Thread.sleep(1500);
        RecordManager.getInstance().stopRecording(null);
        TestBackend.await(finished::get, 20000);

        assertTrue(chunks.size() >= 2);
        for (int i = 0; i < chunks.size() - 1; i++) {
            assertTrue(chunks.get(i).getData().length > 10240);
        }
        byte[] first = chunks.get(0).getData();
        assertEquals(0xFF, first[0] & 0xFF); // an MP3 frame header starts the first chunk
        assertEquals(0xE0, first[1] & 0xE0);
        assertTrue(chunks.get(0).getId() > 0);
    }
}
