package com.zalrevio.ykxjlib.trtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrevio.ykxjlib.TestBackend;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.entity.TRTCAudioRecordInfo;
import com.zalrevio.ykxjlib.util.Utils;

import localserver.LocalServers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.google.gson.JsonObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/** A call's audio: the RTC room's frames recorded into an MP3 with its trtc_audio_record_info row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TRTCTest {

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aRoomsAudioIsMixedToMp3AndRecordedForUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.start(app);
        byteMicrophone();
        MessageInfo call = Utils.gson.fromJson("{\"noticeId\":\"n1\",\"orgCode\":\"org1\",\"projectId\":\"pid1\","
                + "\"sellerId\":\"seller1\",\"rtcRoomId\":1234}", MessageInfo.class);
        TRTC.getInstance().init(app);
        TRTC.getInstance().enterRoom(false, call);
        TestBackend.await(() -> TRTC.getInstance().isInRoom(), 10000);
        Thread.sleep(1000);
        TRTC.getInstance().exitRoom();

        TestBackend.await(() -> {
            TRTCAudioRecordInfo row = DBStore.trtcAudioRecordInfoDao(app).findInfoWithId("n1");
            return row != null && !new File(row.getSellerPath()).exists() && new File(row.getMergePath()).length() > 0;
        }, 20000);
        TRTCAudioRecordInfo row = DBStore.trtcAudioRecordInfoDao(app).findInfoWithId("n1");
        assertEquals("seller1", row.getMessageInfo().getSellerId());
        byte[] mp3 = Files.readAllBytes(new File(row.getMergePath()).toPath());
        assertEquals(0xFF, mp3[0] & 0xFF);
        assertTrue(mp3.length > 1000);
    }

    @Test
    public void aSecondSessionOfANoticeIsUploadedBesideTheFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServers servers = TestBackend.start(app);
        MessageInfo call = Utils.gson.fromJson("{\"noticeId\":\"n3\",\"orgCode\":\"org1\",\"projectId\":\"pid1\","
                + "\"sellerId\":\"seller1\"}", MessageInfo.class);
        TRTCAudioUploader.start(app);
        // a third session is recording, its row the notice's, when the second ends while the first
        // still waits for its upload
        for (String session : new String[]{"merge_3.mp3", "merge_1.mp3", "merge_2.mp3"}) {
            File audio = new File(app.getFilesDir(), session);
            Files.write(audio.toPath(), new byte[]{1, 2, 3});
            TRTCAudioRecordInfo info = new TRTCAudioRecordInfo();
            info.setNoticeId("n3");
            info.setMessageInfo(call);
            info.setMergePath(audio.getAbsolutePath());
            if (session.equals("merge_3.mp3")) {
                DBStore.trtcAudioRecordInfoDao(app).insert(info);
            } else {
                TRTCAudioUploader.putAudioRecordInfo(info);
            }
        }
        TestBackend.await(() -> servers.backend.records("audioRecord").stream()
                .filter(r -> r.get("notice_id").getAsString().equals("n3")).count() == 2, 30000);
        assertEquals(new File(app.getFilesDir(), "merge_3.mp3").getAbsolutePath(),
                DBStore.trtcAudioRecordInfoDao(app).findInfoWithId("n3").getMergePath());
    }

    @Test
    public void aNewSessionOfANoticeUploadsItsOwnAudio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.start(app);
        byteMicrophone();
        MessageInfo call = Utils.gson.fromJson("{\"noticeId\":\"n2\",\"orgCode\":\"org1\",\"projectId\":\"pid1\","
                + "\"sellerId\":\"seller1\",\"rtcRoomId\":1235}", MessageInfo.class);
        // the earlier session's row, its audio already in OSS, still waits for the report
        TRTCAudioRecordInfo earlier = new TRTCAudioRecordInfo();
        earlier.setNoticeId("n2");
        earlier.setMessageInfo(call);
        earlier.setMergePath(new File(app.getFilesDir(), "earlier.mp3").getAbsolutePath());
        earlier.setAudio_url("http://bucket.oss/records/earlier.mp3");
        DBStore.trtcAudioRecordInfoDao(app).insert(earlier);
        TRTC.getInstance().init(app);
        TRTC.getInstance().enterRoom(false, call);
        TestBackend.await(() -> TRTC.getInstance().isInRoom(), 10000);
        Thread.sleep(1000);
        TRTC.getInstance().exitRoom();

        TestBackend.await(() -> new File(DBStore.trtcAudioRecordInfoDao(app).findInfoWithId("n2").getMergePath()).length() > 0, 20000);
        assertNull(DBStore.trtcAudioRecordInfoDao(app).findInfoWithId("n2").getAudio_url());
    }

    @Test
    public void aChatTextThatIsNoCommandIsIgnored() {
        List<String> handled = new ArrayList<>();
        TIM.SimpleMsgListener listener = new TIM.SimpleMsgListener() {
            @Override
            public void processRequestModeChange(String mode) {
                handled.add(mode);
            }

            @Override
            public void processResponseModeChange(String mode, String result) {
                handled.add(mode);
            }

            @Override
            public void fetchRTCInRoom() {
                handled.add("fetch");
            }
        };
        // the buyer types a plain chat line, or sends an empty one
        listener.onRecvC2CTextMessage("m1", null, "你好");
        listener.onRecvC2CTextMessage("m2", null, "");
        listener.onRecvC2CTextMessage("m3", null, "{\"event\":\"fetchRTCInRoom\"}");
        assertEquals(List.of("fetch"), handled);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void busySellerJoinsTheStatusSocket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Object backend = TestBackend.start(app).backend;
        Field f = backend.getClass().getDeclaredField("socketIo");
        f.setAccessible(true);
        Object socketIo = f.get(backend);
        Field j = socketIo.getClass().getDeclaredField("joined");
        j.setAccessible(true);
        Map<String, JsonObject> joined = (Map<String, JsonObject>) j.get(socketIo);
        MessageInfo call = Utils.gson.fromJson("{\"orgCode\":\"org1\",\"projectId\":\"pid1\",\"sellerId\":\"seller9\"}",
                MessageInfo.class);
        TRTC.getInstance().setBusyStatus(call);
        try {
            TestBackend.await(() -> joined.containsKey("seller9"), 10000);
            JsonObject join = joined.get("seller9");
            assertEquals("org1", join.get("orgCode").getAsString());
            assertEquals("pid1", join.get("projectId").getAsString());
            assertEquals("saler", join.get("role").getAsString());
        } finally {
            TRTC.getInstance().setUnBusyStatus();
        }
    }

    /** A microphone read in bytes, as the room's recorder reads it: a fixed pattern every 20 ms. */
    private static void byteMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = (byte) (i * 7);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
    }
}
