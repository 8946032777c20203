/*
 * Builds a full-screen VR viewing page: a vertical layout with a title bar above the web view
 * supplied by VRBasePage. The back button hides the page. When the base class reports a
 * mode-change request, a dialog invites the user to switch to live viewing. The dialog's buttons
 * pass the choice on as refuseSwitch or agreeSwitch. Written tracks are only logged here.
 */
package com.zalrevio.ykxjlib.ui.page;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.library.dsbridge.DWebView;
import com.zalrevio.ykxjlib.ui.page.base.VRBasePage;
import com.zalrevio.ykxjlib.ui.view.ModeChangeDialog;

import timber.log.Timber;

public class VRViewPage extends VRBasePage {

    public VRViewPage(@NonNull Context context) {
        super(context);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        // Keep-screen-on is set on this layout, so it takes effect only while the layout is
        // attached and visible.
        ll.setKeepScreenOn(true);

        LinearLayout.LayoutParams layoutParams;

        View titleView = LayoutInflater.from(context).inflate(R.layout.ykxj_title_view, null);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
        ((ImageView) titleView.findViewById(R.id.btn_back)).setOnClickListener(v-> hide());
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.addView(titleView, layoutParams);

        DWebView webView = getWebView();
        // The title is read once here, so it shows the web view's title at construction time.
        // Later page loads do not update it through this code.
        tvTitle.setText(webView.getTitle());
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.addView(webView, layoutParams);

        addView(ll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A dialog that is still showing is dismissed and dropped here so it does not outlive the
        // page.
        if (null != mModeChangeDialog && mModeChangeDialog.isShowing()) {
            mModeChangeDialog.dismiss();
            mModeChangeDialog = null;
        }
    }

    @Override
    protected void wasWriteVRTracks(String tracks) {
        Timber.d("wasWriteVRTracks() called with: tracks = %s", tracks);
    }

    private ModeChangeDialog mModeChangeDialog;

    @Override
    protected void receiveChangeModel(MessageInfo info) {
        // Returns while an invite dialog is already showing, so repeated requests do not stack
        // dialogs. Once that dialog is dismissed, the next request builds a new one.
        if (null != mModeChangeDialog && mModeChangeDialog.isShowing()) {
            return;
        }

        mModeChangeDialog = new ModeChangeDialog.Builder(getContext())
                .setPortraitUrl(info.getBuyerAvatar())
                .setName(info.getBuyerName())
                .setDescription("邀请你直播带看")
                .setNegativeButtonListener((dialog, which) -> {
                    refuseSwitch();
                })
                .setPositiveButtonListener((dialog, which) -> {
                    agreeSwitch();
                }).show();
    }

    @Override
    protected void prepereswitchToVR() {

    }

    @Override
    protected void prepereswitchToLive() {

    }

    @Override
    protected void localUserLeaveRoom() {

    }
    @Override
    protected void remoteUserLeaveRoom() {

    }

    @Override
    protected void muteOrNotice(boolean hasNotice) {

    }

}
