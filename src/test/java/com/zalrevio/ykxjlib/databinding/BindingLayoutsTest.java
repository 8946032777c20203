package com.zalrevio.ykxjlib.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Each ykxj_* layout inflated through its binding class: bind() throws on a missing id and the
 * casts throw on a view of another type, and every bound view is read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {

    private static final Class<?>[] BINDINGS = {
            YkxjActivityBadgeDetailBinding.class,
            YkxjActivityTestEntryBinding.class,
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
            YkxjPermissionTipDialogBinding.class,
            YkxjRecordFloatViewBinding.class,
            YkxjRxffmpegPlayerControllerBinding.class,
            YkxjTitleTipViewBinding.class,
            YkxjTitleViewBinding.class,
            YkxjViewBleItemBinding.class,
            YkxjViewBlePercentBinding.class,
            YkxjViewDragFloatBinding.class,
            YkxjWindowFloatFullScreenCheckloginBinding.class,
    };

    @Test
    public void everyLayoutInflatesThroughItsBinding() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light_NoActionBar));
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
