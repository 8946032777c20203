/*
 * A full-screen page that puts a title bar above the inherited web view on a black vertical
 * layout, and prompts the user to grant notification and overlay permissions. The constructor
 * builds the layout and runs checkPermission once. Each show() refreshes the permission banner and
 * may also pop a dialog. The title bar's back button hides the page. Its retry button resets the
 * load flag, reloads the record URL and re-checks permissions. pageLoadFinish picks between the
 * web view and the error tip using the inherited isLoadSuccess flag.
 */
package com.zalrevio.ykxjlib.ui.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.TitleParams;
import com.zalrevio.ykxjlib.ui.activity.XJDetailActivity;
import com.zalrevio.ykxjlib.ui.page.base.XJBasePage;
import com.zalrevio.ykxjlib.ui.view.PermissionTipDialog;
import com.zalrevio.ykxjlib.ui.view.TitleView;
import com.zalrevio.ykxjlib.util.NotifyPermissionUtils;
import com.zalrevio.ykxjlib.util.Utils;
import com.zalrevio.ykxjlib.util.rom.FloatWindowManager;

public class XJViewPage extends XJBasePage {

    private TitleView titleView;
    /**
     * Kept so that the click listeners created later can check permissions and open settings with
     * the same context.
     */
    private Context   context;

    public XJViewPage(@NonNull Context context) {
        this(context, null);
    }

    public XJViewPage(@NonNull Context context, TitleParams params) {
        super(context);
        this.context = context;
        LinearLayout llContent = new LinearLayout(context);
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.setBackgroundColor(Color.BLACK);

        titleView = new TitleView(context);
        // When no params are passed, a default title bar is built: string-resource title, nav
        // colour #5BA5FE and font size 18. Params a caller passes are used as given.
        if (params == null) {
            params = new TitleParams();
            params.setTitle(context.getString(R.string.ykxj_zhxj));
            params.setNavBgColor("#5BA5FE");
            params.setFontSize(18);
        }
        titleView.setTitleParams(params);
        titleView.setOnBackButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only hides the page. The view stays attached and can be shown again.
                hide();
            }
        });
        titleView.setErrorRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set to true before reloading, so pageLoadFinish shows the web view
                // unless the flag is cleared again before that load finishes.
                isLoadSuccess = true;
                titleView.reSet();
                webView.loadUrl(Utils.buildRecordUrl(getContext()));
                checkPermission();
            }
        });
        // Children are added in this order so the title sits on top. The web view's MATCH_PARENT
        // height then fills the rest of the vertical layout.
        llContent.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llContent.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(llContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This first check lets the banner reflect the current permissions even before show() is
        // called.
        checkPermission();
    }

    @Override
    protected void telEvent() {

    }

    @Override
    protected void pageLoadFinish() {
        titleView.setVisibilityProgressBar(true);
        // On failure the web view is GONE rather than INVISIBLE, so the error tip is the only
        // content under the title bar.
        if (isLoadSuccess) {
            if (webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
        } else {
            webView.setVisibility(View.GONE);
            titleView.setVisibilityErrorTip(false);
        }
    }

   /**
    * The notification permission is checked first. The overlay permission is checked only once
    * notifications are allowed, and the banner is hidden only when both are granted. If isOpenzxxj
    * is false, the method returns without touching the banner. The go-set listener is reassigned
    * on each call, so the button always opens the settings for whichever permission is currently
    * missing.
    */
   public void checkPermission() {
       if(!isOpenzxxj)return;
        if (!NotifyPermissionUtils.isPermissionOpen(context)) {
            titleView.setTip("为保证能及时收到VR带看与直播带看通知，建议打开App通知。");
            titleView.setGoSetClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifyPermissionUtils.openPermissionSetting(context);
                }
            });
            titleView.setTipVisibilityOrGone(false);
        } else {
            if (!FloatWindowManager.getInstance().checkPermission(context)) {
                titleView.setTip("您的手机暂未开启来电弹出提醒权限，为保证接听到访客电话，请开启~");
                titleView.setGoSetClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FloatWindowManager.getInstance().confirmResult(context, true);
                    }
                });
                titleView.setTipVisibilityOrGone(false);
            }else {
                titleView.setTipVisibilityOrGone(true);
            }
        }
    }

    /**
     * Uses the same priority as checkPermission but shows a modal dialog instead of the banner.
     * Only the notification dialog also offers a link to the device guide. No dialog appears when
     * both permissions are granted.
     */
    private void showDialog(){
        if(!isOpenzxxj)return;
        if (!NotifyPermissionUtils.isPermissionOpen(context)) {
            new PermissionTipDialog.Builder(getContext())
                .setTip("为保证能及时收到VR带看与直播带看通知，建议打开App通知。")
                .setGoLearnWeb(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goLearnWeb();
                    }
                })
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NotifyPermissionUtils.openPermissionSetting(context);
                    }
                })
                .show();
        } else {
            if (!FloatWindowManager.getInstance().checkPermission(context)) {
                new PermissionTipDialog.Builder(getContext())
                    .setTip("您的手机暂未开启来电弹出提醒权限，为保证接听到访客电话，请开启~")
                    .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FloatWindowManager.getInstance().confirmResult(context, true);
                        }
                    })
                    .show();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after the inherited show, so each time the page opens it asks for recent messages
        // and re-evaluates both the banner and the dialog.
        Utils.requestRecentMessage(context);
        checkPermission();
        showDialog();
    }

    private void goLearnWeb(){
        // The URL is built from the learn base plus device data. For example, manufacturer
        // "Xiaomi" with release "10" gives base + "/guide?trademark=xiaomi&system=10".
        String deviceHelpUrl = Utils.buildLearnUrl() + "/guide" + "?trademark=" + Build.MANUFACTURER
            .toLowerCase() + "&system=" + Build.VERSION.RELEASE;
        TitleParams params = new TitleParams();
        // Only the title is set here, so the detail screen gets TitleParams defaults for
        // everything else.
        params.setTitle(context.getString(R.string.ykxj_zhxj));
        XJDetailActivity.start(getContext(),deviceHelpUrl,params);
    }
}
