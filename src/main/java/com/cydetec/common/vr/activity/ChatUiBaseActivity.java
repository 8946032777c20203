/*
 * Base activity that applies a subclass-chosen theme before the platform activity is created and
 * drops saved fragment state. Subclasses return 0 from getThemeRes to leave the theme unchanged.
 * The findView helper casts to whatever view type the caller assigns it to.
 */
package com.cydetec.common.vr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;

public abstract class ChatUiBaseActivity extends Activity {

    private static final String FRAGMENTS_TAG = "android:fragments";
    private static final String SUPPORT_FRAGMENTS_TAG = "android:support:fragments";

    protected final String TAG = getClass().getSimpleName();

    /**
     * return 0, the theme can be define by AppTheme
     */
    private static final int NO_THEME = 0;

    public <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and views inflated afterwards
        // use it.
        if (getThemeRes() != NO_THEME) {
            setTheme(getThemeRes());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removing both the platform and support fragment keys means a recreated activity starts
        // without rebuilding fragments from saved state.
        outState.remove(FRAGMENTS_TAG);
        outState.remove(SUPPORT_FRAGMENTS_TAG);
    }

    /**
     * Return the theme of this activity
     */
    protected abstract int getThemeRes();

}
