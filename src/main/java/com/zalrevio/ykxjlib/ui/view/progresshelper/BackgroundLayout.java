package com.zalrevio.ykxjlib.ui.view.progresshelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The progress HUD's box: a LinearLayout on a rounded, translucent dark background, unless the
 * layout gives it a background of its own.
 */
public class BackgroundLayout extends LinearLayout {

    public BackgroundLayout(Context context) {
        this(context, null);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() != null) return;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.argb(0xCC, 0x33, 0x33, 0x33));
        drawable.setCornerRadius(10 * context.getResources().getDisplayMetrics().density);
        setBackground(drawable);
    }
}
