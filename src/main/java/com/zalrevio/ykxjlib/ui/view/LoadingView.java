/*
 * A loading dialog whose layout is set in the constructor, so either setText overload works right
 * after construction, before or after show.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;

/**
 * 显示加载...
 */
public class LoadingView extends Dialog {

    private TextView tv;
    private Context context;

    public LoadingView(Context context) {
        this(context, 0);
    }

    /**
     * themeResId 0, passed by the one-argument constructor, leaves the choice of theme to Dialog's
     * default.
     */
    public LoadingView(Context context, int themeResId) {
        super(context, themeResId);
        this.setContentView(R.layout.ykxj_loading_view);
        this.context = context;
        init();
    }


    private void init() {
        tv = (TextView) findViewById(R.id.tv);
    }

    public void setText(String text) {
        tv.setText(text);
    }

    public void setText(@StringRes int strRes) {
        tv.setText(strRes);
    }


}
