package com.zalrevio.ykxjlib.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.zalrevio.ykxjlib.TestBackend;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.entity.ReceptionInfo;
import com.zalrevio.ykxjlib.db.entity.RecordArchiveBean;
import com.zalrevio.ykxjlib.manager.BleManager;
import com.zalrevio.ykxjlib.presenter.XJPageViewModel.ArchiveStatus;
import com.zalrevio.ykxjlib.util.OSSHelper;
import com.zalrevio.ykxjlib.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The BLE archive's wav→mp3 step (RxFFmpeg) and the upload of its mp3 to OSS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleArchiveManagerTest {

    @After
    public void tearDown() {
        UploadManager.getInstance().stop();
        BleManager.get().destroy();
    }

    @Test
    public void decodedWavIsConvertedToMp3AndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TestBackend.start(app);
        TestBackend.post("/stub/cardConfig", "{\"org_code\":\"org1\",\"project_id\":\"pid1\",\"card_type\":\"1\",\"record_mode\":\"1\"}");
        List<Boolean> results = new ArrayList<>();
        BleManager.get().init(results::add);
        TestBackend.await(() -> !results.isEmpty(), 20000);
        BleArchiveManager archive = BleArchiveManager.get();
        archive.initShBleManager();
        TestBackend.await(() -> OSSHelper.getOSSConfigInstance(app) != null, 20000);

        RecordParams params = new RecordParams();
        params.setOrgCode("org1");
        params.setPid("pid1");
        params.setDevId("dev1");
        params.setSignId("sign1");
        RecordArchiveBean bean = new RecordArchiveBean();
        bean.signId = "sign1";
        bean.fileName = "rec1";
        bean.archiveStatus = ArchiveStatus.DECODED.name();
        ReceptionInfo row = new ReceptionInfo();
        row.signId = "sign1";
        row.recordParams = params;
        row.recordArchiveBean = bean;
        DBStore.receptionInfoDao(app).insert(row);
        // 0.5 s of a 440 Hz tone, 16-bit mono PCM at 8 kHz (the paths must hold no space)
        File wav = new File(app.getFilesDir(), "rec1.wav");
        assertFalse(wav.getAbsolutePath().contains(" "));
        ByteBuffer b = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(8000);
        for (int i = 0; i < 4000; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        Files.write(wav.toPath(), b.array());

        archive.mLatch = new CountDownLatch(1);
        archive.wavTomp3(wav.getAbsolutePath(), bean);
        assertTrue(archive.mLatch.await(30, TimeUnit.SECONDS));

        byte[] mp3 = TestBackend.servers.storage.object(OSSHelper.ossConfig.getBucket(), Utils.createObjectKey(params));
        // ffmpeg's mp3 muxer starts with an ID3v2 tag (syncsafe size), then the first MPEG frame
        int at = 10 + ((mp3[6] & 0x7f) << 21 | (mp3[7] & 0x7f) << 14 | (mp3[8] & 0x7f) << 7 | (mp3[9] & 0x7f));
        assertEquals("ID3", new String(mp3, 0, 3));
        assertEquals(0xff, mp3[at] & 0xff);
        assertEquals(0xe0, mp3[at + 1] & 0xe0);
        assertNull(DBStore.receptionInfoDao(app).getReceptionInfo("sign1"));
        assertFalse(wav.exists());
        assertFalse(new File(app.getFilesDir(), "rec1.mp3").exists());
    }
}
