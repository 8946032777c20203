package com.fenrorex.universal.logger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrorex.universal.entity.logger.LoggerDescBody;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import badgeserver.LogUploadServer;
import fenrorex.AppPaths;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadLoggerTest {
    @Test
    public void uploadSendsTheIndexedLoggerFileAndDescription() throws Exception {
        LogUploadServer server = new LogUploadServer();
        try {
            IUpload.setServer(server.baseUrl());
            File dir = new File(AppPaths.resolveLoggerDir());
            byte[] log = "2026-12-17 10:00:00 I badge connected\n".getBytes(StandardCharsets.UTF_8);
            Files.write(new File(dir, "20261216.log").toPath(), "older".getBytes(StandardCharsets.UTF_8));
            Files.write(new File(dir, "20261217.log").toPath(), log);

            LoggerDescBody desc = new LoggerDescBody();
            desc.setDeviceid("SN-0001");
            desc.setUserId("u42");
            desc.setVersionname("1.2.3");
            UploadLogger.upload(0, desc); // newest name first

            assertTrue("no upload received", server.awaitUpload(10));
            assertArrayEquals(log, server.files.get("20261217.log"));
            JsonObject body = JsonParser.parseString(server.fields.get("description"))
                    .getAsJsonObject().getAsJsonObject("body");
            assertEquals("SN-0001", body.get("deviceid").getAsString());
            assertEquals("u42", body.get("userId").getAsString());
            assertEquals("1.2.3", body.get("versionname").getAsString());
            assertEquals("20261217.log", body.get("logtime").getAsString());
        } finally {
            IUpload.setServer(null);
            server.stop();
        }
    }
}
