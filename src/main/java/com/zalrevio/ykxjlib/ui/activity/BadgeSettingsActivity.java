/*
 * Lets the user switch Bluetooth on or off above an embedded badge list fragment. Toggling the
 * switch calls BluetoothUtils to open or close the adapter, and the switch is put back if that
 * call fails. BluetoothStatus events from the EventBus bring the switch in line with the real
 * state and refresh the fragment's list. The EventBus registration and the Bluetooth receiver set
 * up in main() are both undone in onDestroy.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.BluetoothStatus;
import com.zalrevio.ykxjlib.databinding.YkxjActivityBadgeSettingsBinding;
import com.zalrevio.ykxjlib.library.event.EventBus;
import com.zalrevio.ykxjlib.library.event.Subscribe;
import com.zalrevio.ykxjlib.library.event.ThreadMode;
import com.zalrevio.ykxjlib.ui.view.SwitchButton;
import com.zalrevio.ykxjlib.util.BluetoothUtils;
import com.zalrevio.ykxjlib.viewmodel.BadgeListViewModel;

import timber.log.Timber;

public class BadgeSettingsActivity extends BaseActivity {

    private static final String TAG = "BadgeSettingsActivity";
    private YkxjActivityBadgeSettingsBinding mBinding;
    /**
     * Stays null when the list fragment is not found, and every use checks for that.
     */
    private BadgeListViewModel mBadgeListViewModel;

    public static void start(Context context){
        context.startActivity(new Intent(context,BadgeSettingsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ykxj_activity_badge_settings;
    }

    @Override
    protected void main() {
        // Registered first so status events can reach onBluetoothStatusChanged, and unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
        mBinding = YkxjActivityBadgeSettingsBinding.bind(mContentView);
        mBinding.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                onToggleBluetooth(isChecked);
            }
        });
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fg_badge_list);
        if (fragment != null){
            ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
            // The fragment is used as the owner, so this returns the instance stored for that
            // fragment rather than a separate activity-scoped one, and refreshes reach the
            // fragment's own list.
            this.mBadgeListViewModel = new ViewModelProvider(fragment,factory).get(BadgeListViewModel.class);
        }
        initData();
        // Sets the starting position from the adapter state that BluetoothUtils reports.
        mBinding.switchButton.setChecked(BluetoothUtils.getBlueToothState());
    }

    private void initData() {
        Timber.d("initData: blueToothState = "+BluetoothUtils.getBlueToothState());
        BluetoothUtils.registerBluetoothReceiver(this);
    }

    /**
     * Example: if the switch is turned on and openBlueTooth returns false, the switch is set back
     * to off.
     */
    public void onToggleBluetooth(final boolean isChecked) {
        boolean isSuccess;
        if(isChecked){
            isSuccess = BluetoothUtils.openBlueTooth();
        }else{
            isSuccess = BluetoothUtils.colseBlueTooth();
        }
        if (!isSuccess){
            // Posted to the view's queue, so the revert runs after the current check-change
            // callback has returned instead of inside it.
            mBinding.switchButton.post(new Runnable() {
                @Override
                public void run() {
                    mBinding.switchButton.setChecked(!isChecked);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in initData and main, so neither the receiver nor the
        // EventBus keeps this destroyed activity.
        BluetoothUtils.unregisterBluetoothReceiver(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isUseBlackFontWithStatusBar() {
        // Returning false makes BaseActivity skip setLightStatusBar, so the status bar icons keep
        // their default light color.
        return false;
    }

    /**
     * The single View parameter fits a layout onClick handler.
     */
    public void onBack(View view){
        finish();
    }

    /**
     * Delivered on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothStatusChanged(BluetoothStatus status) {
        Timber.d("onBluetoothStatusChanged() called with: status = [" + status.isOpened + "]");
        // Only changes the switch when it disagrees. Example: isOpened true with the switch
        // unchecked sets it checked, and a matching state leaves it alone.
        if (status.isOpened != mBinding.switchButton.isChecked()) {
            mBinding.switchButton.setChecked(status.isOpened);
        }
        // 蓝牙状态改变列表刷新
        if (mBadgeListViewModel != null) {
            mBadgeListViewModel.refreshBleList();
        }
    }
}
