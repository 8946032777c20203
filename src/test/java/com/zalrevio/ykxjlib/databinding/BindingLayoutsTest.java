package com.zalrevio.ykxjlib.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Each of the 29 ykxj_* layouts inflated through its binding class: bind() throws on a missing id
 * and its casts throw on a view of another type; every bound view is then read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {

    private static final Class<?>[] BINDINGS = {
            YkxjActivityBadgeDetailBinding.class,
            YkxjActivityBadgeSettingsBinding.class,
            YkxjActivityLiveCallBinding.class,
            YkxjActivityTestEntryBinding.class,
            YkxjActivityVrCallBinding.class,
            YkxjDialogBadgeListBinding.class,
            YkxjDialogBleDetailBinding.class,
            YkxjDialogModeChangeBinding.class,
            YkxjFinishLivepageDialogBinding.class,
            YkxjFragmentPlanbTestBinding.class,
            YkxjFragmentTestPlanaBinding.class,
            YkxjFragmentVrwebBinding.class,
            YkxjItemBadgeBinding.class,
            YkxjItemBadgeTitleBinding.class,
            YkxjKprogresshudHudBinding.class,
            YkxjLiveBinding.class,
            YkxjLoadingViewBinding.class,
            YkxjPageContainerBinding.class,
            YkxjPermissionTipDialogBinding.class,
            YkxjRecordFloatViewBinding.class,
            YkxjRxffmpegPlayerControllerBinding.class,
            YkxjTitleTipViewBinding.class,
            YkxjTitleViewBinding.class,
            YkxjViewBleItemBinding.class,
            YkxjViewBlePercentBinding.class,
            YkxjViewCallBinding.class,
            YkxjViewDragFloatBinding.class,
            YkxjViewVrCallBinding.class,
            YkxjWindowFloatFullScreenCheckloginBinding.class,
    };

    /** The plug-in's activities are AppCompat ones under the manifest's AppCompat theme. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    public void everyLayoutInflatesThroughItsBinding() throws Exception {
        // The activity's inflater, as BaseActivity uses. A <fragment> tag (the badge list in
        // badge settings) must name a support Fragment; it is stood in for by a frame here, since
        // the fragment itself needs the BLE manager that the plug-in's start sets up.
        final Context activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                if (!"fragment".equals(name)) {
                    return null;
                }
                String fragment = attrs.getAttributeValue(ANDROID, "name");
                try {
                    assertTrue(fragment, Fragment.class.isAssignableFrom(Class.forName(fragment)));
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(fragment, e);
                }
                return new FrameLayout(context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        for (Class<?> type : BINDINGS) {
            ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class)
                    .invoke(null, inflater);
            View root = binding.getRoot();
            assertNotNull(type.getSimpleName(), root);
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                View view = (View) field.get(binding);
                String name = type.getSimpleName() + "." + field.getName();
                assertNotNull(name, view);
                // Each bound view lies in the inflated tree.
                assertSame(name, view, root.findViewById(view.getId()));
            }
        }
    }
}
