/*
 * Provides a test screen: each `addTestView` call appends a button to a vertical layout and runs
 * its task on click. The first button opens `TestPlanAActivity`; the other buttons only write a
 * log line.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.ui.activity.TestPlanAActivity;
import com.zalrevio.ykxjlib.viewmodel.BadgeListViewModel;

import timber.log.Timber;

public class PlanBTestFragment extends Fragment {


    private static final String TAG = "PlanBTestFragment";


    /**
     * The context argument is not used; the method returns a fresh fragment with no arguments.
     */
    public static Fragment newInstance(Context context) {

        Fragment fragment = new PlanBTestFragment();
        return fragment;
    }

    private BadgeListViewModel mBadgeListViewModel;
    private LinearLayout mContainer;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout's root must be a `LinearLayout`, because it is cast and stored as the parent for
     * the test buttons. It is inflated without a parent.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContainer = (LinearLayout) inflater.inflate(R.layout.ykxj_fragment_planb_test, null
                , false);

        return mContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is rebuilt each time the view is created, using the activity's
        // application, so an activity must be attached.
        mBadgeListViewModel = new BadgeListViewModel(getActivity().getApplication());



        addTestView("A方案测试", new Runnable() {
            @Override
            public void run() {
                Timber.d("run: start scan");
                Intent intent = new Intent(getContext(), TestPlanAActivity.class);
                startActivity(intent);
            }
        });

        addTestView("扫描", new Runnable() {
            @Override
            public void run() {
                Timber.d("run: start scan");
            }
        });

        addTestView("连接", new Runnable() {
            @Override
            public void run() {
                Timber.d("run: connect called");
            }
        });

        addTestView("开始录音", new Runnable() {
            @Override
            public void run() {
                Timber.d("run: start record called");
            }
        });



    }

    /**
     * Buttons appear in the order the method is called. It must run after `onCreateView`, because
     * it adds to `mContainer`, and `requireContext` throws if the fragment is detached.
     */
    private void addTestView(String title, Runnable runnable) {
        Button scanBtn = new Button(requireContext());
        scanBtn.setText(title);
        scanBtn.setOnClickListener((view) -> {
            runnable.run();
        });
        mContainer.addView(scanBtn);
    }
}
