package com.zalrevio.ykxjlib.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrevio.ykxjlib.TestBackend;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.dao.RecordInfoDao;
import com.zalrevio.ykxjlib.db.entity.RecordInfo;
import com.zalrevio.ykxjlib.db.entity.RecordUploadInfo;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.util.NetworkManager;
import com.zalrevio.ykxjlib.util.OSSHelper;
import com.zalrevio.ykxjlib.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** Phone recording chunks are appended, in order, to one OSS object per sign id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadManagerTest {

    @After
    public void tearDown() throws Exception {
        UploadManager.getInstance().stop();
    }

    // The STS endpoint is a bare 127.0.0.1:port, which OSSHelper reaches over http (the SDK
    // refuses https to an IP); the OSS storage stand-in (stubs/localserver/OssStorage) must name
    // HEAD's header Content-Length exactly (the SDK's lookup; JDK's server sends Content-length),
    // or each append after the first starts at 0.
    @Test
    public void chunksAreAppendedInOrderAndTheirRowsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.start(app);
        RecordParams params = new RecordParams();
        params.setOrgCode("org1");
        params.setPid("pid1");
        params.setDevId("dev1");
        params.setSignId("sign1");
        RecordUploadInfo uploadInfo = new RecordUploadInfo();
        uploadInfo.setSignId("sign1");
        uploadInfo.setTotalCount(2);
        DBStore.recordUploadInfoDao(app).insert(uploadInfo);

        RecordInfoDao dao = DBStore.recordInfoDao(app);
        byte[][] chunks = {"first chunk|".getBytes(), "second chunk".getBytes()};
        for (byte[] data : chunks) {
            RecordInfo info = new RecordInfo();
            info.setRecordType(IRecorder.RecodeType.PHONE);
            info.setRecordParams(params);
            info.setData(data);
            info.setId(dao.insert(info));
            UploadManager.getInstance().addTask(app, info);
        }
        TestBackend.await(() -> dao.getAll().isEmpty(), 20000);

        byte[] stored = TestBackend.servers.storage.object(OSSHelper.ossConfig.getBucket(), Utils.createObjectKey(params));
        assertArrayEquals("first chunk|second chunk".getBytes(), stored);
        assertEquals(2, DBStore.recordUploadInfoDao(app).getInfoWithSignId("sign1").getUploadedCount());
    }

    // XJController requeues every stored record each time it hears "connected", so a later
    // listener must not make the earlier ones hear it again.
    @Test
    public void aNewNetworkListenerIsTheOnlyOneNotifiedOnAdding() throws Exception {
        TestBackend.start(RuntimeEnvironment.getApplication());
        NetworkManager manager = NetworkManager.getInstance(RuntimeEnvironment.getApplication());
        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        manager.addOnNetworkConnectListener(connected -> first.incrementAndGet());
        manager.addOnNetworkConnectListener(connected -> second.incrementAndGet());
        assertEquals(1, first.get());
        assertEquals(1, second.get());
        manager.destroy();
    }

    @Test
    public void theSignedTimeHeaderUsesADecimalPointInAnyLocale() throws Exception {
        TestBackend.start(RuntimeEnvironment.getApplication());
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            StartParams params = new StartParams();
            params.setOrgCode("org1");
            params.setPid("pid1");
            OSSHelper.cleanHeader();
            String time = OSSHelper.getHeader(params, RuntimeEnvironment.getApplication()).get("yk-data-t");
            assertTrue(time, time.matches("\\d+\\.\\d{6}"));
        } finally {
            OSSHelper.cleanHeader();
            Locale.setDefault(locale);
        }
    }
}
