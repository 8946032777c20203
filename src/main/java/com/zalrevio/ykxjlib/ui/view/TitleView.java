/*
 * Title bar that inflates its layout into itself and offers setters for the back button, title
 * text, a tappable tip row, a progress bar and a network-error tip. Every setter works on child
 * views looked up once in initView, so the layout must contain each of those ids. The visibility
 * setters share one rule: true hides the view with GONE, false makes it visible.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.TitleParams;

public class TitleView extends LinearLayout {

    private ImageView btnBack;
    private TextView tvTitle;
    private TextView tvTip;
    private TextView neterror_tip;
    private ProgressBar pb;
    private LinearLayout tipLayout;

    public TitleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // Attaching to this makes the inflated children part of the bar, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.ykxj_title_tip_view, this);
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);

        tvTip = findViewById(R.id.tv_tip);
        pb = findViewById(R.id.pb);
        tipLayout = findViewById(R.id.tip_layout);
        neterror_tip = findViewById(R.id.neterror_tip);
    }

    public void setOnBackButtonClickListener(OnClickListener listener){
        btnBack.setOnClickListener(listener);
    }

    public void setGoSetClickListener(OnClickListener listener){
        tipLayout.setOnClickListener(listener);
    }

    public void setVisibilityProgressBar(boolean aGone){
        if (aGone){
            pb.setVisibility(View.GONE);
        } else {
            // Same visibility rule as the other setters: false shows the spinner, true removes it
            // from layout.
            pb.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the same neterror_tip listener as setErrorRetryClickListener, so whichever of the two
     * is called last replaces the other.
     */
    public void setErrorRetrySetClickListener(OnClickListener listener){
        neterror_tip.setOnClickListener(listener);
    }

    public void setVisibilityErrorTip(boolean aGone){
        if (aGone){
            neterror_tip.setVisibility(View.GONE);
        } else {
            neterror_tip.setVisibility(VISIBLE);
        }
    }

    public void setTitle(CharSequence title){
        tvTitle.setText(title);
    }

    public void setTitleSize(int aSp){
        // Explicit sp unit, so the size scales with the user's font setting.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,aSp);
    }

    public void setTip(String aTip){
        tvTip.setText(aTip);
    }

    public void setVisibilityOrGone(boolean aGone){
        if (aGone){
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(VISIBLE);
        }
    }

    public void setErrorRetryClickListener(OnClickListener listener){
        neterror_tip.setOnClickListener(listener);

    }
    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and then
     * title and size are not applied. setTextSize(float) treats the size as sp, like setTitleSize.
     */
    public void setTitleParams(TitleParams params){
        setBackgroundColor(Color.parseColor(params.getNavBgColor()));
        tvTitle.setText(params.getTitle());
        tvTitle.setTextSize(params.getFontSize());
    }

    /**
     * Restores the loading state: error tip hidden, progress bar shown.
     */
    public void reSet(){
        setVisibilityErrorTip(true);
        setVisibilityProgressBar(false);
    }

    public void setTipVisibilityOrGone(boolean aGone) {
        // Same rule as setVisibilityOrGone: true hides the tip row.
        setVisibilityOrGone(aGone);
    }
}
