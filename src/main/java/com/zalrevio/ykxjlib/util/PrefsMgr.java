/*
 * Stores the launch parameters of a StartParams object in a private SharedPreferences file and
 * builds an equal object from that file again. saveStartParams writes the basic fields in one
 * synchronous commit. If an environment config is present, it writes that config in a second
 * commit. getStartParams reads every field back and uses empty strings and a role of 0 for
 * anything never stored. Both sides use the same key constants, so changing a key's text leaves
 * values already saved on the device unreachable.
 */
package com.zalrevio.ykxjlib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalrevio.ykxjlib.bean.StartParams;

/**
 * Func:系统参数管理
 */

@SuppressLint("ApplySharedPref")
public class PrefsMgr {
    private final static String KEY_PID        = "pid";
    private final static String KEY_SELLER_ID  = "seller_id";
    private final static String KEY_ORG_CODE   = "org_code";
    private final static String KEY_ENV        = "env";
    private final static String KEY_ROLE       = "role";
    private final static String KEY_GATEWAY    = "gateway";
    private final static String KEY_H5         = "glb_xsdj_zhxj";
    private final static String KEY_VR         = "glb_xsdj_szzt";
    private final static String KEY_WS         = "gateway_ws";
    /**
     * These two keys are public for callers; nothing in this class reads or writes them.
     */
    public final static String KEY_DECIBEL_THRESHOLD = "decibel_threshold";
    public final static String VR_TRACKS = "vr_tracks";


    /**
     * MODE_PRIVATE keeps the file to this app, and the same name always leads to the same stored
     * file.
     */
    public static SharedPreferences getPrefs(Context context, String name){
        return context.getSharedPreferences(name,Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(Context context){
        // Default file that both saveStartParams and getStartParams use, so the two stay in step.
        return getPrefs(context,"ykxj_prefs");
    }

    public static void saveStartParams(Context context, StartParams startParams){
        // commit writes synchronously and its success flag is ignored; the class-level lint
        // suppression covers this use of commit.
        getPrefs(context).edit()
                .putString(KEY_ORG_CODE,startParams.getOrgCode())
                .putString(KEY_PID,startParams.getPid())
                .putString(KEY_SELLER_ID,startParams.getSellId())
                .putString(KEY_ENV,startParams.getEnv())
                .putInt(KEY_ROLE,startParams.getRole())
                .commit();

        // When the config is null this second edit is skipped, so the gateway and URL keys keep
        // whatever an earlier save stored.
        if(startParams.getEnvironmentConfig() != null){
            getPrefs(context).edit()
                    .putString(KEY_GATEWAY,startParams.getEnvironmentConfig().getGateway())
                    .putString(KEY_H5,startParams.getEnvironmentConfig().getGlb_xsdj_zhxj())
                    .putString(KEY_VR,startParams.getEnvironmentConfig().getGlb_xsdj_szzt())
                    .putString(KEY_WS,startParams.getEnvironmentConfig().getGateway_ws())
                    .commit();
        }
    }

    /**
     * Always returns a non-null object with a non-null EnvironmentConfig, even if nothing was ever
     * saved.
     */
    public static StartParams getStartParams(Context context){
        StartParams startParams = new StartParams();
        SharedPreferences prefs = getPrefs(context);
        startParams.setOrgCode(prefs.getString(KEY_ORG_CODE,""));
        startParams.setPid(prefs.getString(KEY_PID,""));
        startParams.setSellId(prefs.getString(KEY_SELLER_ID,""));
        startParams.setEnv(prefs.getString(KEY_ENV,""));
        // Role reads as 0 when no save has happened, so 0 cannot be told apart from a missing
        // value.
        startParams.setRole(prefs.getInt(KEY_ROLE,0));

        StartParams.EnvironmentConfig environmentConfig = new StartParams.EnvironmentConfig();
        environmentConfig.setGateway(prefs.getString(KEY_GATEWAY,""));
        environmentConfig.setGlb_xsdj_zhxj(prefs.getString(KEY_H5,""));
        environmentConfig.setGlb_xsdj_szzt(prefs.getString(KEY_VR,""));
        environmentConfig.setGateway_ws(prefs.getString(KEY_WS,""));
        startParams.setEnvironmentConfig(environmentConfig);
        return startParams;
    }
}
