package com.zalrevio.ykxjlib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalrevio.ykxjlib.databinding.YkxjViewBlePercentBinding;

import java.util.Locale;

/**
 * A name and a percentage over a bar filled to it (layout ykxj_view_ble_percent); android:text
 * names it. setValue takes a fraction, 0.52 showing "52%".
 */
public class PercentView extends FrameLayout {
    private final YkxjViewBlePercentBinding mBinding;
    private final View mFilled;
    private final View mRest;

    public PercentView(Context context) {
        this(context, null);
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = YkxjViewBlePercentBinding.inflate(LayoutInflater.from(context), this, true);
        if (attrs != null) {
            int text = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            mBinding.tvName.setText(text != 0 ? context.getString(text)
                    : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
        mFilled = new View(context);
        mFilled.setBackgroundColor(Color.rgb(0x2F, 0x80, 0xED));
        mRest = new View(context);
        mBinding.llPercentContainer.addView(mFilled, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0));
        mBinding.llPercentContainer.addView(mRest, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setValue(double value) {
        float fraction = (float) Math.max(0, Math.min(1, value));
        mBinding.tvValue.setText(String.format(Locale.getDefault(), "%d%%", Math.round(fraction * 100)));
        ((LinearLayout.LayoutParams) mFilled.getLayoutParams()).weight = fraction;
        ((LinearLayout.LayoutParams) mRest.getLayoutParams()).weight = 1 - fraction;
        mBinding.llPercentContainer.requestLayout();
    }
}
