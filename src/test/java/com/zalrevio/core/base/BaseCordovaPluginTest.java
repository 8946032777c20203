package com.zalrevio.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.zalrevio.core.StartExample;
import com.zalrevio.core.utils.PermissionRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartExample.LocalApp.class, shadows = StartExample.ServiceCalls.class)
public class BaseCordovaPluginTest {

    @Test
    public void permissionRequestsGoThroughCordovaAndAnswerByOutcome() throws Exception {
        StartExample.Host host = StartExample.start();
        BaseCordovaPlugin plugin = (BaseCordovaPlugin) host.webView.getPluginManager().getPlugin("YunkeXiaojiangPlugin");
        List<String> heard = new ArrayList<>();
        PermissionRequester.Callback callback = new PermissionRequester.Callback() {
            @Override
            public void granted() {
                heard.add("granted");
            }

            @Override
            public void denied(String[] permissions) {
                heard.add("denied " + Arrays.toString(permissions));
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowActivity activity = shadowOf(host.activity);

        // only the missing permission is asked for; the answer comes back through the host
        plugin.requestPermission(callback, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // an interrupted request (no results) counts as a denial of what was asked
        plugin.requestPermission(callback, Manifest.permission.CAMERA);
        request = activity.getLastRequestedPermission();
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertEquals(List.of("denied [android.permission.CAMERA]", "denied [android.permission.CAMERA]"), heard);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        plugin.requestPermission(callback, Manifest.permission.CAMERA);
        assertSame(request, activity.getLastRequestedPermission());
        assertEquals("granted", heard.get(2));
    }
}
