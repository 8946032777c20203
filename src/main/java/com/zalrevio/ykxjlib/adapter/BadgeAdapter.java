/*
 * Shows Bluetooth devices in a RecyclerView as two sections, paired and available, each headed by
 * a title row. updateList flattens the two device lists into DeviceItemBean rows and submits them
 * to the ListAdapter's differ. Binding, view types and the item count then read the differ's list.
 * The checked device's MAC, the battery text and the refresh flag live in fields that binding
 * reads, so updateElectricity and upRefreshStatus store a new value and rebind only the row it
 * affects. Row, settings-icon and refresh clicks go out through IItemClickCallback.
 */
package com.zalrevio.ykxjlib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.recyclerview.extensions.AsyncDifferConfig;
import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.databinding.YkxjItemBadgeBinding;
import com.zalrevio.ykxjlib.databinding.YkxjItemBadgeTitleBinding;
import com.zalrevio.ykxjlib.manager.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

/**
 * Flattened list of section titles and device rows. Positions, view types and binding read the list
 * the differ shows; mData is the list last handed to it, which updateList and cleanList replace.
 */
public class BadgeAdapter extends ListAdapter<BadgeAdapter.DeviceItemBean, RecyclerView.ViewHolder> {

    /**
     * Receives every click from bound rows: connect on a row, settings on a paired device and
     * refresh on the available title.
     */
    private final IItemClickCallback mItemClickCallback;
    private List<DeviceItemBean> mData = new ArrayList<>();
    /**
     * MAC of the device shown as in use; read during binding to decide which row shows the status
     * and battery text.
     */
    private volatile String mCheckedDeviceMac;
    /**
     * Battery level text, shown only on the in-use row; null or empty hides it.
     */
    private String mElectricity;
    /**
     * Drives the spin of the refresh button on the available title. It starts true, a refresh
     * click sets it true, and only upRefreshStatus(false) stops the spin.
     */
    private boolean isRefresh = true;

    /**
     * Stores the level, then rebinds the first row whose device MAC equals the checked MAC; e.g.
     * rows [PAIRED_TITLE, BB, AA] with checked "AA" rebind index 2. With no checked MAC no row is
     * rebound, so the new level shows at the next bind.
     */
    public void updateElectricity(String electricity) {
        this.mElectricity = electricity;
        int index = 0;
        for (DeviceItemBean datum : mData) {
            if (TextUtils.isEmpty(mCheckedDeviceMac)) {
                // 还没勾选设备
                index++;
                continue;
            }
            BleDevice bean = datum.bean;
            if (bean == null) {
                // 没有数据
                index++;
                continue;
            }
            if (TextUtils.equals(bean.getMac(), mCheckedDeviceMac)) {
                notifyItemChanged(index);
                break;
            }
            index++;
        }
    }

    /**
     * Only the first AVAILABLE_TITLE row is rebound, since that is the row that reads the flag.
     * When there are no available devices the flag is stored but nothing is redrawn.
     */
    public void upRefreshStatus(boolean isRefresh) {
        this.isRefresh = isRefresh;
        Timber.d("upRefreshStatus() called with: isRefresh = [" + isRefresh + "]");
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == BadgeItemType.AVAILABLE_TITLE) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The ordinal is the RecyclerView view type, and onCreateViewHolder maps it back with
     * values(). Any new constant needs a case in both switches.
     */
    public enum BadgeItemType {
        PAIRED, AVAILABLE, PAIRED_TITLE, AVAILABLE_TITLE,

    }

    /**
     * One flattened row: a device with its row kind. Title rows carry a placeholder device built
     * in updateList.
     */
    public static class DeviceItemBean {
        public DeviceItemBean(BleDevice bean, BadgeItemType type) {
            this.bean = bean;
            this.type = type;
        }

        BleDevice bean;
        BadgeItemType type;

        /**
         * Equal when both the device (by BleDevice.equals) and the row kind match; the differ's
         * callbacks compare MACs instead.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DeviceItemBean that = (DeviceItemBean) o;
            if (!Objects.equals(bean, that.bean)) {
                return false;
            }
            return type == that.type;
        }

        @Override
        public int hashCode() {
            return Objects.hash(bean, type);
        }
    }

    public BadgeAdapter(IItemClickCallback callback) {
        super(new AsyncDifferConfig.Builder<>(new DiffUtil.ItemCallback<DeviceItemBean>() {

            @Override
            public boolean areItemsTheSame(@NonNull DeviceItemBean oldItem, @NonNull DeviceItemBean newItem) {
                // Calls equals on the old row's MAC, so every row's device must have a non-null
                // MAC.
                return oldItem.bean.mac.equals(newItem.bean.mac);
            }

            @Override
            public boolean areContentsTheSame(@NonNull DeviceItemBean oldItem, @NonNull DeviceItemBean newItem) {
                // Same MAC test as areItemsTheSame, so a device whose name changes but whose MAC
                // stays the same is not rebound by the diff.
                return oldItem.bean.mac.equals(newItem.bean.mac);
            }

        }).build());
        this.mItemClickCallback = callback;
    }

    /**
     * Builds [PAIRED_TITLE, paired..., AVAILABLE_TITLE, available...]; a null or empty list adds
     * no title, e.g. paired [A] and empty available give [PAIRED_TITLE, A].
     */
    public void updateList(List<BleDevice> dataPaired, List<BleDevice> data, String mCheckedDeviceMac) {
        // Must be read before the field is overwritten. It is true when the checked device changes.
        boolean needNotifyFirst = !TextUtils.equals(mCheckedDeviceMac, this.mCheckedDeviceMac);
        this.mCheckedDeviceMac = mCheckedDeviceMac;
        // first
        List<DeviceItemBean> dataList = new ArrayList<>();
        if (dataPaired != null && !dataPaired.isEmpty()) {
            dataList.add(new DeviceItemBean(new BleDevice("pair", "pair"), BadgeItemType.PAIRED_TITLE));
            for (BleDevice datum : dataPaired) {
                dataList.add(new DeviceItemBean(datum, BadgeItemType.PAIRED));
            }
        }
        if (data != null && !data.isEmpty()) {
            dataList.add(new DeviceItemBean(new BleDevice("avail", "avail"), BadgeItemType.AVAILABLE_TITLE));
            for (BleDevice datum : data) {
                dataList.add(new DeviceItemBean(datum, BadgeItemType.AVAILABLE));
            }
        }
        mData = dataList;
        // Changing the check changes no row, so the diff would treat every row as unchanged. A
        // full rebind is needed to move the in-use status; the diff still runs to show the list.
        if (needNotifyFirst) {
            notifyDataSetChanged();
        }
        submitList(mData);
    }

    public void cleanList() {
        // Does nothing when the list is already empty. The list handed to the differ is left as it
        // is, since a diff may still be reading it.
        if (mData != null && mData.size() != 0) {
            mData = new ArrayList<>();
            submitList(mData);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the ordinal returned by getItemViewType, so both device kinds share one
        // layout and both title kinds share the other.
        switch (BadgeItemType.values()[viewType]) {
            case PAIRED:
            case AVAILABLE:
                YkxjItemBadgeBinding itemBinding = YkxjItemBadgeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new BadgeItemViewHolder(itemBinding);
            case PAIRED_TITLE:
            case AVAILABLE_TITLE:
                YkxjItemBadgeTitleBinding titleBinding = YkxjItemBadgeTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new BadgeTitleViewHolder(titleBinding);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Reads the differ's current list, not mData.
        DeviceItemBean deviceItemBean = getItem(position);
        BleDevice bean = deviceItemBean.bean;
        switch (deviceItemBean.type) {
            case PAIRED:
            case AVAILABLE:
                BadgeItemViewHolder vh = (BadgeItemViewHolder) holder;
                vh.binding.ivBadgeSettings.setVisibility(deviceItemBean.type == BadgeItemType.PAIRED ? View.VISIBLE : View.GONE);
                String dataName = bean.getName();
                vh.binding.tvBadgeName.setText(dataName);
                // The null check is needed because TextUtils.equals treats two nulls as equal, so
                // a row with a null MAC would count as in use when nothing is checked.
                boolean isInUse = TextUtils.equals(bean.getMac(), mCheckedDeviceMac) && mCheckedDeviceMac != null;
                vh.binding.tvBadgeStatus.setVisibility(isInUse ? View.VISIBLE : View.GONE);
                vh.binding.tvElectricity.setVisibility(isInUse && !TextUtils.isEmpty(mElectricity) ? View.VISIBLE : View.GONE);
                // The text is set even when hidden; e.g. "80" becomes "电量 80%", where %% prints a
                // literal percent sign.
                String str = String.format("电量 %s%%", mElectricity);
                Timber.d("onBindViewHolder() called with: isInUse = [" + isInUse + "], mCheckedDeviceMac = [" + mCheckedDeviceMac + "]");
                vh.binding.tvElectricity.setText(str);

                // Only visible on paired rows, but set on both device kinds.
                vh.binding.ivBadgeSettings.setOnClickListener(v -> mItemClickCallback.onSelectBle(bean));
                break;
            case PAIRED_TITLE:
                BadgeTitleViewHolder h = (BadgeTitleViewHolder) holder;
                h.binding.tvTitle.setText(context.getString(R.string.ykxj_paired_devices));
                // Only the available section has a refresh button.
                h.binding.ibRefresh.setVisibility(View.GONE);
                break;
            case AVAILABLE_TITLE:
                BadgeTitleViewHolder badgeTitleViewHolder = (BadgeTitleViewHolder) holder;
                badgeTitleViewHolder.binding.tvTitle.setText(context.getString(R.string.ykxj_available_devices));
                badgeTitleViewHolder.binding.ibRefresh.setVisibility(View.VISIBLE);
                if (!isRefresh) {
                    badgeTitleViewHolder.binding.ibRefresh.clearAnimation();
                } else {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.ykxj_rotate_anim);
                    badgeTitleViewHolder.binding.ibRefresh.startAnimation(anim);
                }
                // A click starts the spin at once and sets the flag, so a later rebind keeps
                // spinning until upRefreshStatus(false).
                badgeTitleViewHolder.binding.ibRefresh.setOnClickListener(v -> {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.ykxj_rotate_anim);
                    badgeTitleViewHolder.binding.ibRefresh.startAnimation(anim);
                    isRefresh = true;
                    mItemClickCallback.onRefreshList(v);
                });
                break;
        }
        // Set for every row type; a row whose device is null does nothing on click.
        holder.itemView.setOnClickListener(v -> {
            if (bean != null) {
                mItemClickCallback.onConnectBle(bean.getMac());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type.ordinal();
    }

    @Override
    public int getItemCount() {
        // Counts the differ's current list.
        return super.getItemCount();
    }

    public static class BadgeItemViewHolder extends RecyclerView.ViewHolder {

        private final YkxjItemBadgeBinding binding;

        public BadgeItemViewHolder(@NonNull YkxjItemBadgeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public static class BadgeTitleViewHolder extends RecyclerView.ViewHolder {

        private final YkxjItemBadgeTitleBinding binding;

        public BadgeTitleViewHolder(@NonNull YkxjItemBadgeTitleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Implemented by the host; the adapter calls these from click listeners on the main thread.
     */
    public interface IItemClickCallback {

        void onConnectBle(String address);

        void onRefreshList(View v);

        void onSelectBle(BleDevice bleDevice);
    }
}
