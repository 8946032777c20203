/*
 * Defines the operations a FrameLayout-based loading overlay offers: showing and dismissing it,
 * setting a logo from a drawable resource or a URL, reporting progress, and releasing resources.
 * Subclasses supply the layout and widgets behind each operation.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbstractLoadingGroup extends FrameLayout {

    public AbstractLoadingGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setLogoResource(@DrawableRes int resId);

    public abstract void dismiss();

    public abstract void loadLogo(String url);

    public abstract void release();

    public abstract void setProgress(Integer progress);

    public abstract void show();
}
