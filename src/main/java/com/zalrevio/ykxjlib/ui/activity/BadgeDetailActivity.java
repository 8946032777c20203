/*
 * Shows the details of one badge. It binds the layout that BaseActivity inflated and gets a
 * BadgeDetailViewModel scoped to this activity. It keeps the loading dialog up until the view
 * model's mData first emits, then fills in the name, battery, memory, id and version views. The
 * settings text opens BadgeSettingsActivity.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.databinding.YkxjActivityBadgeDetailBinding;
import com.zalrevio.ykxjlib.viewmodel.BadgeDetailViewModel;

public class BadgeDetailActivity extends BaseActivity {

    public static void start(Context context){
        context.startActivity(new Intent(context,BadgeDetailActivity.class));
    }


    private YkxjActivityBadgeDetailBinding mBinding;

    @Override
    protected int getLayoutId() {
        return R.layout.ykxj_activity_badge_detail;
    }

    @Override
    protected void main() {
        // mContentView is assigned in BaseActivity.onCreate before main() runs, so it is already
        // inflated here.
        mBinding = YkxjActivityBadgeDetailBinding.bind(mContentView);
        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        // Scoped to this activity, so the same view model instance is returned across
        // configuration changes.
        BadgeDetailViewModel model = new ViewModelProvider(this,factory).get(BadgeDetailViewModel.class);
        showLoadingView(null);
        mBinding.tl.setTitle(getResources().getString(R.string.ykxj_smart_badge));
        mBinding.tl.setVisibilityProgressBar(true);
        mBinding.tl.setOnBackButtonClickListener(v -> finish());
        mBinding.tvSettings.setOnClickListener(v -> {
            BadgeSettingsActivity.start(this);
        });
        // With this activity as the lifecycle owner, values arrive only while it is at least
        // started.
        model.mData.observe(this, data ->{
            hideLoadingView();
           mBinding.tvBleName.setText(data.name);
           mBinding.pvBattery.setValue(data.electricity);
           mBinding.pvMemory.setValue(data.memory);
           mBinding.bivId.setValue(data.id);
           mBinding.bivVersion.setValue(data.version);
        });
        // The result comes back only through the mData observer above, which also dismisses the
        // loading dialog.
        model.requestBleDetail();
    }
}
