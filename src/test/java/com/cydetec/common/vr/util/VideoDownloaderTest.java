package com.cydetec.common.vr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * Video download: with storage permission the video is saved as DCIM/Camera/<name>.mp4
 * and the page is told once the finish notice closes; a download that fails tells it nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoDownloaderTest {

    @Test
    public void savesIntoCameraFolderThenReports() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/tour.mp4", exchange -> {
            byte[] body = "video-bytes".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            final int[] finished = {0};
            File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/md5abc.mp4");

            VideoDownloader.getInstance().startDownload(base + "/v/tour.mp4", "md5abc", activity, () -> finished[0]++);
            for (int i = 0; i < 100 && finished[0] == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals("video-bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
            assertEquals(1, finished[0]);

            server.stop(0);
            VideoDownloader.getInstance().startDownload(base + "/v/tour.mp4", "other", activity, () -> finished[0]++);
            for (int i = 0; i < 20; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertFalse(new File(target.getParentFile(), "other.mp4").exists());
            assertEquals(1, finished[0]);
        } finally {
            server.stop(0);
            VideoDownloader.getInstance().onDestory();
        }
    }

    /** An error page is not a video: nothing is saved and the page is not told of a finished download. */
    @Test
    public void errorStatusSavesNothing() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/gone.mp4", exchange -> {
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            final int[] finished = {0};
            File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/md5gone.mp4");

            VideoDownloader.getInstance().startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/v/gone.mp4",
                    "md5gone", activity, () -> finished[0]++);
            for (int i = 0; i < 50 && finished[0] == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertFalse(target.exists());
            assertEquals(0, finished[0]);
        } finally {
            server.stop(0);
            VideoDownloader.getInstance().onDestory();
        }
    }

    @Test
    public void closingThePageClosesTheProgressDialog() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/slow.mp4", exchange -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            VideoDownloader.getInstance().startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/v/slow.mp4", "slow", activity);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            VideoDownloader.getInstance().onDestory();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            release.countDown();
            server.stop(0);
            VideoDownloader.getInstance().onDestory();
        }
    }
}
