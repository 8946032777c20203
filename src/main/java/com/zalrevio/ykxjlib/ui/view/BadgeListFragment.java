/*
 * Shows paired and nearby Bluetooth badges in a list and lets the user refresh it, connect to a
 * badge or open a detail dialog for one. A BadgeListViewModel does the scanning and connecting.
 * The fragment asks it to refresh on view creation, on a swipe, after the permission answer and
 * when Bluetooth opens, and draws the observed results into a BadgeAdapter. The adapter calls back
 * through IItemClickCallback, and BleDetailDialog sends its connect clicks to onConnectBle, so
 * both paths share one progress dialog and one set of checks.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.Manifest;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.adapter.BadgeAdapter;
import com.zalrevio.ykxjlib.adapter.MyLinearLayoutManager;
import com.zalrevio.ykxjlib.bean.BluetoothStatus;
import com.zalrevio.ykxjlib.databinding.YkxjDialogBadgeListBinding;
import com.zalrevio.ykxjlib.library.event.EventBus;
import com.zalrevio.ykxjlib.library.event.Subscribe;
import com.zalrevio.ykxjlib.library.event.ThreadMode;
import com.zalrevio.ykxjlib.manager.BleDevice;
import com.zalrevio.ykxjlib.ui.view.progresshelper.KProgressViewHelper;
import com.zalrevio.ykxjlib.util.ToastUtils;
import com.zalrevio.ykxjlib.viewmodel.BadgeListViewModel;

import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class BadgeListFragment extends Fragment implements BadgeAdapter.IItemClickCallback {
    public static final String TAG = "BadgeListFragment";
    private BadgeListViewModel mBadgeListViewModel;
    private YkxjDialogBadgeListBinding mBinding;
    private static final int REQUEST_CODE_LOCATION = 10;
    private static final int OPEN_GPS_REQESUT = 100;
    /**
     * Created once and reused for every device; showBleDetailDialog rewrites its arguments before
     * each show.
     */
    private BleDetailDialog mDialog;
    /**
     * Shown while a connect is pending, and dismissed when a connect result arrives or when
     * another device is already connected.
     */
    private KProgressViewHelper mConnectDialogHelper;
    private BadgeAdapter mAvailBadgeAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBinding = YkxjDialogBadgeListBinding.inflate(inflater);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model field outlives the view, so a null field marks the first view of this
        // fragment instance. Observers are bound to the fragment rather than the view, so adding
        // them again on a recreated view would handle each update twice.
        boolean firstView = mBadgeListViewModel == null;
        ViewModelProvider.AndroidViewModelFactory androidViewModelFactory = new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication());
        mBadgeListViewModel = new ViewModelProvider(this, androidViewModelFactory).get(BadgeListViewModel.class);

        EventBus.getDefault().register(this);

        // Scanning needs coarse location: with it the list refreshes at once, otherwise
        // onRequestPermissionsResult refreshes after the user answers.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mBadgeListViewModel.refreshBleList();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
        }

        if (mBadgeListViewModel.isSHAndSetGps()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, OPEN_GPS_REQESUT);
        }

        initViews();
        // Observers read mAvailBadgeAdapter and mBinding when each update arrives, so after the
        // view is recreated they drive the adapter and layout built by the latest initViews.
        if (firstView) {
            initEvent();
        }
    }

    private void initViews() {
        mAvailBadgeAdapter = new BadgeAdapter(this);
        mBinding.rl.setLayoutManager(new MyLinearLayoutManager(requireContext()));
        mBinding.rl.setAdapter(mAvailBadgeAdapter);
        mBinding.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // This replaces the four resource colours set just above, so the spinner shows only
        // ykxj_blue_status_color.
        mBinding.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.ykxj_blue_status_color));
        mBinding.swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // A swipe only asks for a refresh; the spinner is stopped later by an onSearchStop,
        // onSearchCancel or onBlueToothUnOpen result.
        mBinding.swipeRefreshLayout.setOnRefreshListener(() -> mBadgeListViewModel.refreshBleList());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        mBadgeListViewModel.refreshBleList();
    }

    private void initEvent() {

        // The progress dialog is dismissed before the null check, so even a null result closes it;
        // a non-null result redraws both lists with its mac as the connected one.
        mBadgeListViewModel.getBleBadgeConnectResult().observe(this, bleBadgeConnectResult -> {
            Timber.d("onChanged() called with: bleBadgeConnectResult = [" + bleBadgeConnectResult + "]");
            if (mConnectDialogHelper != null) {
                Timber.d("onChanged: ready to dismiss");
                mConnectDialogHelper.dismiss();
            }

            if (bleBadgeConnectResult == null) {
                return;
            }

            updateList(bleBadgeConnectResult.pairedList, bleBadgeConnectResult.availableList, bleBadgeConnectResult.mac);
        });

        mBadgeListViewModel.getBleRefreshResult().observe(this, bleRefreshResult -> {
            if (bleRefreshResult == null) {
                return;
            }

            // Statuses not listed are ignored. onCancelPair and onFoundDevices both carry full
            // lists and redraw them, while onBlueToothUnOpen shows its message, empties the list
            // and stops the spinner.
            switch (bleRefreshResult.status) {
                case onBlueToothUnOpen:
                    ToastUtils.show(requireContext(), bleRefreshResult.msg);
                    mAvailBadgeAdapter.cleanList();
                    stopRefreshAnimation();
                    break;
                case onCancelPair:
                case onFoundDevices:
                    updateList(bleRefreshResult.pairedList, bleRefreshResult.availableList, bleRefreshResult.connectedMac);
                    break;

                case onSearchStart:
                    startRefreshAnimation(null);
                    break;
                case onSearchCancel:
                case onSearchStop:
                    stopRefreshAnimation();
                    break;
            }

        });

        mBadgeListViewModel.getIsDisconnectBle().observe(this, mac -> {
            mBadgeListViewModel.cancelConnect(mac);//蓝牙被其它应用占用
            ToastUtils.show(requireContext(), getString(R.string.ykxj_ble_occupied_by_others));
        });

        mBadgeListViewModel.getBleElectricity().observe(this, electricity -> mAvailBadgeAdapter.updateElectricity(electricity));
    }

    private void updateList(List<BleDevice> pairedList, List<BleDevice> availableList, String connectedMac) {
        Timber.d("updateList() called with: pairedList = [" + pairedList + "], availableList = [" + availableList + "]");
        mAvailBadgeAdapter.updateList(pairedList, availableList, connectedMac);
    }

    private void startRefreshAnimation(View animView) {
        // The adapter flag and the layout spinner move together; the isRefreshing check skips
        // setting a spinner already running, as when a swipe started it before onSearchStart
        // arrives.
        if (mAvailBadgeAdapter != null) {
            mAvailBadgeAdapter.upRefreshStatus(true);
        }
        if (!mBinding.swipeRefreshLayout.isRefreshing()) {
            mBinding.swipeRefreshLayout.setRefreshing(true);
        }
    }

    private void stopRefreshAnimation() {
        if (mAvailBadgeAdapter != null) {
            mAvailBadgeAdapter.upRefreshStatus(false);
        }
        if (mBinding.swipeRefreshLayout.isRefreshing()) {
            mBinding.swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothStatusChanged(BluetoothStatus bluetoothStatus) {
        // Only the opened state triggers a refresh; an event for Bluetooth closing changes nothing
        // here.
        if (bluetoothStatus.isOpened) {
            mBadgeListViewModel.refreshBleList();
        }
    }

    /**
     * 开启连接
     */
    @Override
    public void onConnectBle(String mac) {
        // Three cases by connected mac: another device connected (connected "A", mac "B") shows a
        // toast and closes any progress dialog; nothing connected shows a progress dialog and
        // starts the connect; the same mac already connected does nothing more. The spinner stops
        // in every case, and a null mac throws in the connect case.
        String connectedMac = mBadgeListViewModel.getConnectedMac();

        if (!TextUtils.isEmpty(connectedMac) && !TextUtils.equals(mac, connectedMac)) {
            ToastUtils.show(requireContext().getApplicationContext(), getString(R.string.ykxj_please_disconnect_ble_first));
            if (mConnectDialogHelper != null) {
                mConnectDialogHelper.dismiss();
            }
        } else if (TextUtils.isEmpty(connectedMac)) {
            mConnectDialogHelper = KProgressViewHelper.create(requireContext())
                    .show();
            mBadgeListViewModel.connectDevice(Objects.requireNonNull(mac));
        }

        stopRefreshAnimation();
    }

    @Override
    public void onSelectBle(BleDevice mac) {
        showBleDetailDialog(mac);
    }

    @Override
    public void onRefreshList(View animView) {
        startRefreshAnimation(animView);
        mBadgeListViewModel.refreshBleList();
    }

    public void showBleDetailDialog(BleDevice bleDevice) {
        if (mDialog == null) {
            mDialog = new BleDetailDialog();
            mDialog.setBadgeListFragment(this);
        }

        // If a dialog is already added under BleDetailDialog.TAG, this returns, so quick repeated
        // taps show it only once.
        Fragment fragment = null;
        if (getFragmentManager() != null) {
            fragment = getFragmentManager().findFragmentByTag(BleDetailDialog.TAG);
        }
        if (fragment != null && fragment.isAdded()) return;
        Bundle args = new Bundle();
        // BleDetailDialog reads both values back in its onViewCreated.
        args.putString(BleDetailDialog.KEY_MAC, bleDevice.getMac());
        args.putString(BleDetailDialog.KEY_NAME, bleDevice.getName());
        mDialog.setArguments(args);
        mDialog.show(getFragmentManager(), BleDetailDialog.TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The list is refreshed for this request whether or not the permission was granted.
        if (requestCode == REQUEST_CODE_LOCATION) {
            mBadgeListViewModel.refreshBleList();
        }
    }
}
