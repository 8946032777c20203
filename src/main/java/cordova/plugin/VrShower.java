/*
 * Connects JavaScript calls to the RsVrSdk: the "init" action registers app settings and
 * callbacks, and the "open" action starts a VR view for a URL. Each action reads its settings from
 * a JSON string passed as the first argument. The callbacks registered by init read the token and
 * callback context that open stores in fields, so init must run before open, and each open
 * replaces the ones stored before. JavaScript receives 100 when the SDK asks for a login,
 * "action-" plus the URL for each action URL, and 200 when the VR view exits.
 */
package cordova.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calroto.android.vrsdk.AppInfo;
import com.calroto.android.vrsdk.RsVrSdk;
import com.calroto.android.vrsdk.VrCallBack;
import com.calroto.android.vrsdk.VrEntity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VrShower extends CordovaPlugin {

    private static final String INIT = "init";

    private static final String INIT_PARAM_APP_ID = "appId";
    private static final String INIT_PARAM_APP_SECRET = "appSecret";
    private static final String INIT_PARAM_APP_SCHEME = "scheme";
    private static final String INIT_PARAM_APP_USER_AGENT = "userAgent";

    private static final String OPEN = "open";

    private static final String OPEN_PARAM_URL = "url";
    private static final String OPEN_PARAM_LOGO_URL = "logoUrl";
    private static final String OPEN_PARAM_COVER_URL = "coverUrl";
    private static final String OPEN_PARAM_TOKEN = "token";
    private static final String OPEN_PARAM_HIDE_BOTTOM_LOGO = "hideBottomLogo";

    private final static String TAG = "VrShower";

    /**
     * Given to the SDK through accessToken(). It stays empty until an open call reads the "token"
     * field.
     */
    private String mAccessToken = "";

    /**
     * Holds the callback context of the latest open call, so the SDK callbacks set up during init
     * can report to it. Each open overwrites it, so only the latest caller gets action and exit
     * events.
     */
    private CallbackContext mOpenVrCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // If args is empty, getString throws JSONException out of execute before the action is
        // checked, even for an unknown action.
        String params = args.getString(0);
        switch (action) {
            case INIT:
                doInitVrSdk(params, callbackContext);
                return true;
            case OPEN:
                openVr(params, callbackContext);
                return true;
            default:
                // Returning false tells Cordova that this plugin does not handle the action.
                return false;
        }
    }


    /**
     * Registers the app settings with RsVrSdk. The init callback is answered when the SDK asks for
     * a login, or with an error when an argument is missing.
     */
    private void doInitVrSdk(String params, final CallbackContext callbackContext) {
        try {
            Context context = cordova.getActivity().getApplicationContext();
            // This early return sends no result, so the JavaScript call never gets an answer.
            if (context == null) {
                Log.e(TAG, "execute error: context == null");
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            // getString throws when a key is missing. The catch below then sends the exception
            // message as an error.
            final String appId = jsonObject.getString(INIT_PARAM_APP_ID);
            final String appSecret = jsonObject.getString(INIT_PARAM_APP_SECRET);
            final String appScheme = jsonObject.getString(INIT_PARAM_APP_SCHEME);
            final String appUserAgent = jsonObject.getString(INIT_PARAM_APP_USER_AGENT);
            RsVrSdk.setDebug(false);
            RsVrSdk.init(context, new VrCallBack() {
                @Override
                public AppInfo appInfo() {
                    return new AppInfo() {
                        @Override
                        public String appId() {
                            return appId;
                        }

                        @Override
                        public String appSecret() {
                            return appSecret;
                        }

                        @Override
                        public String scheme() {
                            return appScheme;
                        }

                        @Override
                        public String userAgent() {
                            return appUserAgent;
                        }

                        @Override
                        public String wxShareKey() {
                            // No share key is supplied, so this returns an empty string.
                            return "";
                        }
                    };
                }

                @Override
                public String accessToken() {
                    return mAccessToken;
                }

                @Override
                public void requestLogin(Activity activity, String successAction, int requestCode) {
                    // Sends 100 with keepCallback false, which finishes the init call's callback
                    // at the first login request.
                    if (callbackContext != null) {
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, 100);
                        pluginResult.setKeepCallback(false);
                        callbackContext.sendPluginResult(pluginResult);
                    }
                }

                @Override
                public void onActionUrl(Context context, String actionUrl) {
                    super.onActionUrl(context, actionUrl);
                    if (mOpenVrCallbackContext != null) {
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "action-" + actionUrl);
                        // keepCallback true keeps the open callback alive for later action events
                        // and the final exit status.
                        pluginResult.setKeepCallback(true);
                        mOpenVrCallbackContext.sendPluginResult(pluginResult);
                    }
                }

                @Override
                public void onExitVr() {
                    if (mOpenVrCallbackContext != null) {
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, 200);
                        // Sends 200 with keepCallback false, which finishes the callback of the
                        // open call.
                        pluginResult.setKeepCallback(false);
                        mOpenVrCallbackContext.sendPluginResult(pluginResult);
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "execute error: doInitVrSdk:" + e.toString());
            callbackContext.error(e.getMessage());
        }
    }

    private void openVr(String params, CallbackContext callbackContext) {
        try {
            Activity activity = cordova.getActivity();
            if (activity == null) {
                Log.e(TAG, "execute error: context == null");
                return;
            }
            // The context is stored before parsing, so it stays set for the SDK callbacks even
            // when parsing then fails.
            mOpenVrCallbackContext = callbackContext;
            JSONObject jsonObject = new JSONObject(params);
            // The token is replaced before the URL is checked, so an open call rejected for a bad
            // URL still changes the token the SDK sees.
            mAccessToken = jsonObject.getString(OPEN_PARAM_TOKEN);
            String url = jsonObject.getString(OPEN_PARAM_URL);
            String coverUrl = jsonObject.getString(OPEN_PARAM_COVER_URL);
            String logoUrl = jsonObject.getString(OPEN_PARAM_LOGO_URL);
            // getBoolean needs the key to be present. It accepts a boolean or the strings "true"
            // and "false", and throws otherwise.
            Boolean isHideBottomLogo = jsonObject.getBoolean(OPEN_PARAM_HIDE_BOTTOM_LOGO);
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, "execute error: openVr: url is null");
                callbackContext.error("url is null");
                return;
            }
            VrEntity vrEntity = new VrEntity(url);
            // A cover URL of "" turns on the default cover. Any non-empty value is used as the
            // cover URL instead.
            if (TextUtils.isEmpty(coverUrl)) {
                vrEntity.setShowDefaultCover(true);
            }else{
                vrEntity.setCoverUrl(coverUrl);
            }
            // The logo is set only when logoUrl is non-empty. Otherwise the entity keeps its own
            // default.
            if(!TextUtils.isEmpty(logoUrl)){
                vrEntity.setLogoUrl(logoUrl);
            }
            vrEntity.setHideBottomLogo(isHideBottomLogo);
            RsVrSdk.openVr(activity, vrEntity);
        } catch (JSONException e) {
            Log.e(TAG, "execute error: openVr:" + e.toString());
            callbackContext.error(e.getMessage());
        }

    }
}
