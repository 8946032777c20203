/*
 * Base for this library's activities. onCreate runs the entry-animation hook, styles the status
 * bar if asked, inflates getLayoutId() into mContentView, sets it as the content and then calls
 * main(), so subclasses do their setup in main() with the view ready. Overridable hooks choose the
 * status bar color, the font shade and full-screen mode. One lazily created LoadingView serves
 * both show and hide, and finish() dismisses it. getResources() pins the configuration to defaults
 * so that the system font scale is ignored.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.ui.view.LoadingView;
import com.zalrevio.ykxjlib.util.StatusUtils;

/**
 * @ClassName: BaseActivity
 * @Description: Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate inflates it. It is set before main() is called.
     */
    protected View mContentView;
    // 加载视图
    private LoadingView loadingView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The subclass transition hook runs before any other setup.
        startAnim();
        super.onCreate(savedInstanceState);
        //6.0及以上修改状态栏颜色,改变状态栏字体颜色
        if (IsStatusBar()){
            setStatusBar();
        }
        // Inflated without a parent; setContentView then fills the window with the root view.
        mContentView = LayoutInflater.from(this).inflate(getLayoutId(),null,false);
        setContentView(mContentView);
        main();
    }

    private void setStatusBar(){
        // Below API 23 the status bar is left unchanged. Otherwise, full-screen mode makes the bar
        // transparent, any other mode applies getStatusBarColor(), and the black font is applied
        // only when its hook returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (isUseFullScreenMode()){
                //沉浸式状态栏
                StatusUtils.transparencyBar(this);
            }else {
                StatusUtils.setStatusBarColor(this,getStatusBarColor());
            }
            if (isUseBlackFontWithStatusBar()){
                StatusUtils.setLightStatusBar(this,true,isUseFullScreenMode());
            }
        }
    }

    /**
     * 进入动画
     */
    protected void startAnim(){

    }

    /**
     * 退出动画
     */
    protected void exitAnim(){

    }

    /**
     *获取布局id
     *@return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 是否设置状态栏
     */
    protected boolean IsStatusBar(){
        return true;
    }

    protected abstract void main();

    protected boolean isUseBlackFontWithStatusBar() {
        return true;
    }

    protected boolean isUseFullScreenMode(){
        return false;
    }

    /**
     * 显示等待视图
     */
    public void showLoadingView(String text){
        // Created once per activity and reused. A null or empty text leaves the dialog's current
        // text in place.
        if (loadingView == null){
            loadingView = new LoadingView(this, R.style.YkxjDialogStyle);
        }
        if (!TextUtils.isEmpty(text)){
            loadingView.setText(text);
        }
        loadingView.show();
    }

    /**
     * 隐藏等待视图
     */
    public void hideLoadingView(){
        // Does nothing if the dialog was never shown.
        if (loadingView == null){
            return;
        }
        loadingView.dismiss();
    }

    /**
     * 获取状态栏颜色
     */
    protected int getStatusBarColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.ykxj_blue_status_color;
    }

    /**
     * 跳转activity
     * @param targetClass 目标页面
     */
    public void jumpActivity(Class<?> targetClass){
        Intent intent=new Intent(this,targetClass);
        startActivity(intent);
    }

    /**
     * 销毁页面
     */
    @Override
    public void finish() {
        // Dismissing here stops a showing dialog from outliving the window. exitAnim runs right
        // after super.finish() so that its transition applies to the close.
        super.finish();
        if (loadingView != null && loadingView.isShowing()){
            loadingView.dismiss();
        }
        exitAnim();
    }

    /**
     * 屏蔽系统字体缩放
     */
    @Override
    public Resources getResources() {
        // Runs on every call. Resetting to a default Configuration puts fontScale back to 1.0, so
        // sp text sizes ignore the user's font setting. Any exception is ignored and the resources
        // are returned as they are.
        Resources res = super.getResources();
        try{
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config,res.getDisplayMetrics());
        }catch (Exception e){

        }
        return res;
    }
}
