package com.zalrevio.ykxjlib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zalrevio.ykxjlib.databinding.YkxjViewBleItemBinding;

/**
 * One "name  value" row of the badge detail (layout ykxj_view_ble_item); android:text names it.
 */
public class BleItemView extends FrameLayout {
    private final YkxjViewBleItemBinding mBinding;

    public BleItemView(Context context) {
        this(context, null);
    }

    public BleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = YkxjViewBleItemBinding.inflate(LayoutInflater.from(context), this, true);
        if (attrs != null) {
            int text = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            mBinding.tvName.setText(text != 0 ? context.getString(text)
                    : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    public void setValue(String value) {
        mBinding.tvValue.setText(value);
    }
}
