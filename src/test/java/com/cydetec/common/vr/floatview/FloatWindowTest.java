package com.cydetec.common.vr.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Float window: the page's VrView moves into a small overlay window, and tapping the
 * window's top takes it out again and closes the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatWindowTest {

    private static List<View> floatWindows(ShadowWindowManagerImpl windows) {
        List<View> found = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view instanceof FloatWindowContainer) {
                found.add(view);
            }
        }
        return found;
    }

    @Test
    public void minimiseThenRestore() {
        ShadowSettings.setCanDrawOverlays(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VrView vrView = new VrView(activity);
        new FrameLayout(activity).addView(vrView);
        VrFloatWindowManager manager = VrFloatWindowManager.getInstance();

        manager.attachVrView(vrView, "https://page.example/vr", true);
        assertNull(vrView.getParent());
        manager.showSmallWindow(activity);
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWindows = Shadow.extract(windows);
        List<View> shown = floatWindows(shadowWindows);
        assertEquals(1, shown.size());
        ViewGroup container = (ViewGroup) shown.get(0).findViewById(R.id.webViewContainer);
        assertSame(vrView, container.getChildAt(0));
        assertTrue(manager.isPlaying());

        shown.get(0).findViewById(R.id.topView).performClick();
        assertTrue(floatWindows(shadowWindows).isEmpty());
        assertNull(vrView.getParent());
        assertFalse(manager.isPlaying());
        assertEquals("https://page.example/vr", manager.getCurrentUrl());
        manager.release();
    }
}
