/*
 * Bottom-anchored dialog that shows one badge's mac and name, with buttons to cancel pairing and
 * to connect or disconnect it. It takes the mac and name from its arguments, which
 * BadgeListFragment.showBleDetailDialog sets. It uses the list fragment's view model, so it sees
 * the same connected mac. Connects go back through the list fragment's onConnectBle. The window is
 * placed in onCreateView and sized in onResume.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.BleBadgeDetailBean;
import com.zalrevio.ykxjlib.databinding.YkxjDialogBleDetailBinding;
import com.zalrevio.ykxjlib.util.Utils;
import com.zalrevio.ykxjlib.viewmodel.BadgeListViewModel;

import java.util.Objects;

public class BleDetailDialog extends DialogFragment {
    public static final String TAG = "BleDetailDialog";
    public static final String KEY_MAC = "key_mac";
    public static final String KEY_NAME = "key_name";
    public static final String KEY_BLE_DETAIL = "key_ble_detail";
    private BadgeListViewModel mBadgeListViewModel;
    private YkxjDialogBleDetailBinding mBinding;
    private BadgeListFragment mBadgeListFragment;
    private BleBadgeDetailBean mBleBadgeDetailBean;
    private String mMac;
    private String mName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is set up here because DialogFragment adds the content view after
        // onCreateView returns, and requestFeature is only allowed before content is set.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        params.windowAnimations = R.style.ykxj_bottomSheet_animation;

        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the dialog closes it.
        getDialog().setCanceledOnTouchOutside(true);
        mBinding = YkxjDialogBleDetailBinding.inflate(inflater);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewModelProvider.AndroidViewModelFactory androidViewModelFactory = new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication());
        // Share the view model owned by the badge list fragment
        Fragment badgeListFragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.fg_badge_list);
        mBadgeListViewModel = new ViewModelProvider(badgeListFragment, androidViewModelFactory).get(BadgeListViewModel.class);
        // If setBadgeListFragment was not called, the fragment found by id is used when it is a
        // BadgeListFragment; otherwise connect clicks only close the dialog.
        if (mBadgeListFragment == null && badgeListFragment instanceof BadgeListFragment) {
            mBadgeListFragment = (BadgeListFragment) badgeListFragment;
        }

        Bundle args = getArguments();
        // Arguments must be present or this throws NullPointerException; a missing key leaves the
        // field null, and TextView shows null as empty text.
        mMac = Objects.requireNonNull(args).getString(KEY_MAC);
        mName = args.getString(KEY_NAME);

        initData();
        initEvent();
    }

    private void initEvent() {

        mBinding.tvBleMac.setText(mMac);
        mBinding.tvBleName1.setText(mName);
        mBinding.tvBleName2.setText(mName);
        // The button label is chosen once from whether mMac is the connected device.
        boolean isConnected = TextUtils.equals(mMac, mBadgeListViewModel.getConnectedMac());

        mBinding.btnCancelConnect.setText(getString(isConnected ? R.string.ykxj_cancel_connect : R.string.ykxj_connect));

        mBinding.btnCancelPair.setOnClickListener(v -> {
            // Pairing is cancelled and the dialog closed without waiting for any result.
            mBadgeListViewModel.cancelPair(mMac);
            dismiss();
        });

        mBinding.btnCancelConnect.setOnClickListener(v -> {
            // The connection state is read again at click time. If mMac is the connected device, it
            // is disconnected. If not, the list fragment's onConnectBle is used so its progress
            // dialog and checks apply. The dialog closes in every case.
            if (TextUtils.equals(mMac, mBadgeListViewModel.getConnectedMac())) {
                mBadgeListViewModel.cancelConnect(mMac);
            } else {
                if (mBadgeListFragment != null) {
                    mBadgeListFragment.onConnectBle(mMac);
                }
            }
            dismiss();
        });

        mBinding.ivClose.setOnClickListener(v -> dismiss());

    }

    private void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Applied on each resume, once the window is showing: full width and a fixed 500 dp
        // height, whatever the screen height.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = Utils.dp2px(500);
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Call this before show so connect clicks reach the list; without it, onViewCreated falls back
     * to the lookup by id.
     */
    public void setBadgeListFragment(BadgeListFragment badgeListFragment) {
        this.mBadgeListFragment = badgeListFragment;
    }
}
