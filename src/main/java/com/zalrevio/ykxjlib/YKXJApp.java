package com.zalrevio.ykxjlib;

import android.content.Context;

import com.calroto.android.vrsdk.RsVrApp;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.Utils;
import com.tencent.mmkv.MMKV;

/**
 * Application that stores fixed start parameters before AppInitImpl sets up the SDK. Its lifecycle
 * also goes to RsVrSdk (as RsVrApp forwards it), which sets up the VR page's own process.
 */
public class YKXJApp extends RsVrApp {
    private AppInitImpl mAppInitImpl;

    public YKXJApp() {
        super();
        // Created in the constructor so it exists when attachBaseContext runs, which is before
        // onCreate.
        mAppInitImpl = new AppInitImpl();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MMKV.initialize(base);
        mAppInitImpl.attachBaseContext(this);
        registerActivityLifecycleCallbacks(mAppInitImpl);
    }

    private void init(Context context) {
        StartParams startParams = new StartParams();
        startParams.setOrgCode("demoadmin_test");
        startParams.setPid("39f4d233-e99a-1ee3-74ff-46d1a4202822");
        startParams.setSellId("39f7caf9-10e6-67a9-beac-9133acf189a4");
        startParams.setEnv("2");
        startParams.setRole(1);
        PrefsMgr.saveStartParams(context, startParams);
        Utils.isStarUp = true;
        Utils.initUrl(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before AppInitImpl.onCreate, so start parameters and URLs are in place for it; not
        // in attachBaseContext, where the application context that the URL set-up's log needs is
        // not there yet.
        init(this);
        mAppInitImpl.onCreate(this);
    }
}
