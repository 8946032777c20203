/*
 * Hosts a single test screen: it inflates the view-binding layout and, on first creation only,
 * places a PlanBTestFragment into the fg container.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.databinding.YkxjActivityTestEntryBinding;
import com.zalrevio.ykxjlib.ui.view.PlanBTestFragment;

public class TestEntryActivity extends FragmentActivity {
    private YkxjActivityTestEntryBinding mBinding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding's root must become the content view before the transaction, because the fg
        // container it targets lives in that layout.
        mBinding = YkxjActivityTestEntryBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // This runs only on first creation; on recreation the restored fragment in fg is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fg, PlanBTestFragment.newInstance(this)).commit();
        }
    }
}
