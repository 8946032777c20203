/*
 * Supplies object-storage upload settings and a client backed by short-lived STS credentials
 * fetched from the backend. The STS request is signed like the NetWorkUtils requests, with sorted
 * parameters and an Autho-Token header plus an orgcode header. It is made blocking by waiting on a
 * CountDownLatch, so those waits run on worker threads. The fetched OSSConfig lives in a shared
 * static field that getOSSConfigInstance, the upload-URL builder and the client's credential
 * provider all read or overwrite. getHeader builds a separately cached header map, and cleanHeader
 * resets both the header cache and the config so later callers rebuild them.
 */
package com.zalrevio.ykxjlib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.bean.OSSConfig;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.library.net.HttpHelper;
import com.zalrevio.ykxjlib.library.net.rxjava.RetryWithDelay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

public class OSSHelper {
    /**
     * Once built, the header map is returned by getHeader until cleanHeader nulls it.
     */
    private static volatile Map<String, String> headers;
    /**
     * The first client created is reused for every later getOSSClient call.
     */
    private static OSSClient     oss;
    public static volatile OSSConfig ossConfig;

    public static OSSConfig getOSSConfigInstance(Context context) {
        // Null until the STS config is fetched; an invalid one is fetched again.
        if (ossConfig == null || ossConfig.isInvalid()) {
            synchronized (OSSConfig.class) {
                if (ossConfig == null || ossConfig.isInvalid()) {
                    // The fetch runs on a new thread and this call returns at once, so an early
                    // caller gets null or the stale config and sees the result only on a later
                    // call. Each call made while the config is still null or invalid starts its
                    // own fetch thread.
                    new Thread(() -> {
                        try {
                            ossConfig = getOSSConfig(context);
                        }catch (Exception e){
                            // A failed fetch leaves the field null, so the next call tries again.
                            ossConfig=null;
                        }
                    }).start();
                }
            }
        }
        return ossConfig;
    }

    @SuppressLint("CheckResult")
    private static OSSConfig getOSSConfig(Context context) throws Exception {
        // The latch turns the asynchronous request into a blocking call: await returns after one
        // countDown from either the success consumer or the error consumer.
        CountDownLatch latch = new CountDownLatch(1);
        StartParams startParams = PrefsMgr.getStartParams(context);
        Map<String, String> params = new HashMap<>();
        params.put("project_id", startParams.getPid());
        params.put("path", "records");
        Map<String, String> sortParams = NetWorkUtils.sortParams(params);
        Map<String, String> headMap = NetWorkUtils.generateAuthTokenHeaderMap(sortParams);
        // orgcode joins the headers after signing, so it is not part of the hashed string.
        headMap.put("orgcode", startParams.getOrgCode());
        HttpHelper.get()
                  .getOssUploadSts(headMap, sortParams)
                  .retryWhen(new RetryWithDelay(10, 3000))
                  .subscribe(ossConfigBaseResponse -> {
                      // A non-success response leaves the shared field untouched, so the method
                      // then returns whatever config was there before, which may be null or
                      // invalid.
                      if (ossConfigBaseResponse.isSuccess()) {
                          ossConfig = ossConfigBaseResponse.getData();
                      }
                      latch.countDown();
                  }, throwable -> {
                      latch.countDown();
                  });
        // This call blocks the current thread until the request finishes; both callers in this
        // class run it on a worker thread.
        latch.await();
        Timber.d("getOSSConfig() called with: ossConfig = [" + ossConfig + "]");
        return ossConfig;
    }

    public static void getOSSConfig(Context context,RecordParams recordParams, OnGetOSSConfigCallback onGetOSSConfigCallback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Without a valid config yet (the first call after the start), it is fetched here first.
                    OSSConfig ossConfigInstance = ossConfig == null || ossConfig.isInvalid() ? getOSSConfig(context) : ossConfig;
                    if (ossConfigInstance != null) {
                        // The bucket and endpoint form the host and the object key built from
                        // recordParams forms the path. The callback runs on this worker thread and
                        // is not called when no config is obtained or an exception occurs.
                        String key = Utils.createObjectKey(recordParams);
                        String url = MessageFormat.format("http://{0}.{1}/{2}",
                                ossConfigInstance.getBucket(),
                                ossConfigInstance.getEndpoint(),key);
                        if (onGetOSSConfigCallback != null) {
                            onGetOSSConfigCallback.uploadUrl(url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public interface OnGetOSSConfigCallback {
        void uploadUrl(String url);
    }

    public static OSSClient getOSSClient(final Context context, OSSConfig ossConfig) {
        // Once a client exists, later calls return it unchanged and ignore the ossConfig argument,
        // so the endpoint comes from the first call.
        if (oss != null) {
            return oss;
        }

        OSSFederationCredentialProvider federationCredentialProvider=new OSSFederationCredentialProvider() {
            // This field holds the last token obtained; if the code below throws before assigning
            // a new one, the previous token is returned.
            OSSFederationToken token;

            @Override
            @SuppressLint("CheckResult")
            public OSSFederationToken getFederationToken() {
                try {
                    CountDownLatch latch = new CountDownLatch(1);
                    StartParams startParams = PrefsMgr.getStartParams(context);
                    Map<String, String> params = new HashMap<>();
                    params.put("project_id", startParams.getPid());
                    params.put("path", "records");
                    Map<String, String> sortParams = NetWorkUtils.sortParams(params);
                    Map<String, String> headMap = NetWorkUtils.generateAuthTokenHeaderMap(sortParams);
                    headMap.put("orgcode", startParams.getOrgCode());
                    HttpHelper.get()
                              .getOssUploadSts(headMap, sortParams)
                              .retryWhen(new RetryWithDelay(10, 3000))
                              .map(ossConfigBaseResponse -> {
                                  if(ossConfigBaseResponse.isSuccess()) {
                                      OSSConfig data = ossConfigBaseResponse.getData();
                                      String accessKeyId = data.getAccessKeyId();
                                      String accessKeySecret = data.getAccessKeySecret();
                                      String securityToken = data.getSecurity_token();
                                      String expire = data.getExpire();
                                      // Besides producing the token, a successful fetch replaces
                                      // the shared ossConfig, which refreshes what
                                      // getOSSConfigInstance returns.
                                      OSSHelper.ossConfig = data;
                                      return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expire);
                                  }
                                  // A non-success response yields no token, so token ends up null
                                  // and the SDK gets no credentials.
                                  return null;
                              }).subscribe(ossFederationToken -> {
                        this.token=ossFederationToken;
                        latch.countDown();
                    }, throwable -> {
                        this.token=null;
                        latch.countDown();
                    });
                    latch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return token;
            }
        };
        // The endpoint is a bare host, reached over plain HTTP as the upload URL above (the SDK would take https).
        oss = new OSSClient(AppInitImpl.getApplication(), "http://" + ossConfig.getEndpoint(), federationCredentialProvider);
        return oss;
    }

    public static synchronized Map<String, String> getHeader(StartParams startParams, Context context) throws NoSuchAlgorithmException {
        if (headers != null) {
            return headers;
        }
        // A missing org code or pid returns null and also clears the cached config.
        if (TextUtils.isEmpty(startParams.getOrgCode()) || TextUtils.isEmpty(startParams.getPid())) {
            Timber.e("OrgCode or Pid is null");
            OSSHelper.cleanHeader();
            return null;
        }
        headers = new HashMap<>();

        // The timestamp is in seconds with six decimals; for example, 1234567 ms becomes
        // "1234.567000". Locale.US keeps the decimal separator a dot.
        double time = (double) System.currentTimeMillis() / 1000.0;
        String validTime = String.format(Locale.US, "%.6f", time);
        headers.put("yk-data-o", startParams.getOrgCode());
        headers.put("yk-data-p", startParams.getPid());
        headers.put("yk-data-t", validTime);
        // The signature hashes orgCode, pid, the timestamp and a fixed key in that order. Because
        // the map is cached, the timestamp and signature stay as first built until cleanHeader.
        headers.put("yk-data-v", Utils.to32Md5(startParams.getOrgCode() + startParams.getPid() + validTime + "YOUR_OSS_SIGN_KEY"));

        headers.put("orgcode", startParams.getOrgCode());
        headers.put("build_version", "" + Build.VERSION.SDK_INT);
        headers.put("deivce_uuid", Utils.getUUID(context.getApplicationContext()));
        headers.put("deivice_name", SystemPropertiesProxy.get(context.getApplicationContext(), "ro.product.name"));
        headers.put("device_type", SystemPropertiesProxy.get(context.getApplicationContext(), "ro.product.manufacturer"));
        headers.put("org_code", startParams.getOrgCode());
        headers.put("project_id", startParams.getPid());
        // sellId and role are inserted without quotes, so the text is JSON only when both render
        // as JSON values such as numbers.
        headers.put("seller_info", String.format("{\"sellId\":%s,\"role\":%s}", startParams.getSellId(), startParams.getRole()));
        headers.put("system_version", Build.VERSION.RELEASE);
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            // The version name and app label come from the package's own info; the label is
            // URL-encoded as UTF-8 so it can travel as a header value.
            String versionName = pm.getPackageInfo(
                    context.getPackageName(), 0).versionName;
            int labelRes = pm.getPackageInfo(
                    context.getPackageName(), 0).applicationInfo.labelRes;
            String name = context.getResources().getString(labelRes);
            headers.put("app_version", versionName);
            headers.put("app_name", URLEncoder.encode(name, "utf-8"));
            Timber.d("init header getHeader() called with: headers = [" + headers + "]");
        } catch (PackageManager.NameNotFoundException | UnsupportedEncodingException e) {
            e.printStackTrace();
            headers.put("app_name", "undefine");
        }
        return headers;
    }

    /**
     * The cached OSS client is not reset here, so its endpoint and credential provider remain.
     */
    public static void cleanHeader() {
        if (headers != null) {
            headers = null;
        }
        if(ossConfig!=null){
            ossConfig=null;
        }
    }
}
