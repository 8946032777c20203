/*
 * Relays the onResume and onDestroy callbacks of a framework Fragment to one LifeListener.
 * addLifeListener stores the listener and its host activity. removeLifeListener takes the fragment
 * out of that activity's fragment manager and clears the listener, so any later callbacks are
 * dropped.
 */
package com.zalrevio.ykxjlib.ui.activity;

import android.app.Activity;
import android.app.Fragment;

import com.zalrevio.ykxjlib.interf.LifeListener;

public class LifeMonitorFragment extends Fragment {
    private LifeListener mLifeListener;
    private Activity activity;

    public void addLifeListener(LifeListener mLifeListener, Activity activity) {
        this.mLifeListener = mLifeListener;
        this.activity = activity;
    }

    public void removeLifeListener() {
        if (activity != null){
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        this.mLifeListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLifeListener != null) {
            mLifeListener.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLifeListener != null) {
            mLifeListener.onDestroy();
        }
    }
}
