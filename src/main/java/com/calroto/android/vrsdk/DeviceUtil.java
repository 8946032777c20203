/*
 * Helpers, nearly all static, that read device, app, network, location and hardware facts from
 * Android services, Build fields and the file system, and return them as strings, booleans or
 * ints. Many methods catch exceptions and fall back to a default ("", "-1", null, 0, false or 1)
 * instead of throwing. checkPermissions gates several network and location queries at runtime, on
 * top of their annotations. getSystemService wraps service lookup for the telephony methods. The
 * hash helpers turn MD5 and SHA-1 digests into lowercase hex.
 */
package com.calroto.android.vrsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();
    public Context context;
    public static final String ANDROID_OS_TYPE = "1";
    private static final String CONFIG = "config";


    /**
     * 检查权限
     */
    public static boolean checkPermissions(Context context, String permission) {
        // Queries PackageManager for this app's own package. Any exception leaves granted false,
        // so a failed check reads as denied.
        PackageManager localPackageManager = context.getPackageManager();
        boolean granted = false;
        try {
            int result = localPackageManager.checkPermission(permission, context.getPackageName());
            granted = result == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
        }
        return granted;
    }


    /**
     * 判断当前使用的网络类型是否为wifi
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean currentNetworkTypeIsWIFI(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetWork = null;
        try {
            activeNetWork = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // False when no network is active or the lookup failed. Only TYPE_WIFI counts, so mobile
        // or other active types give false.
        return !(activeNetWork == null) && activeNetWork.getType() == ConnectivityManager.TYPE_WIFI;
    }


    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static String currentNetworkWifiName(Context context) {
        // This empty string is what every early exit returns: no active network, a non-Wi-Fi one,
        // or a null Wi-Fi service or connection info.
        String ssid = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetWork = null;
        try {
            activeNetWork = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activeNetWork == null
                || activeNetWork.getType() != ConnectivityManager.TYPE_WIFI) {
            return ssid;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null) {
            return ssid;
        }

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return ssid;
        }

        // getSSID usually wraps the name in double quotes, e.g. "Home" with its quotes. Removing
        // every quote character below yields Home.
        ssid = connectionInfo.getSSID();
        if (!TextUtils.isEmpty(ssid)) {
            ssid = ssid.replace("\"", "");
        }

        if (!TextUtils.isEmpty(ssid)) {
            try {
                // URL-encodes the name so that spaces and non-ASCII bytes fit in a query string,
                // e.g. My Wifi becomes My+Wifi. If encoding throws, the unencoded name is
                // returned.
                ssid = URLEncoder.encode(ssid, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return ssid;
    }

    /**
     * 检查wifi是否可用
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isWiFiActive(Context context) {
        // Besides the annotated permission, this needs ACCESS_WIFI_STATE granted at runtime.
        // Without it the result is false.
        if (checkPermissions(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = null;
                try {
                    // getAllNetworkInfo lists every network, not only the active one. The result
                    // is therefore true whenever any Wi-Fi entry is connected. A failed call
                    // leaves info null and gives false.
                    info = connectivity.getAllNetworkInfo();
                } catch (Exception e) {
                }
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        // The type name match is exact and case-sensitive against "WIFI".
                        if (info[i].getTypeName().equals("WIFI")
                                && info[i].isConnected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检查网络是否可用
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkAvailable(Context context) {
        if (checkPermissions(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = null;
            try {
                activeInfo = connectivity.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // isAvailable reports whether a connection is possible, which is not the same as being
            // connected.
            return activeInfo != null && activeInfo.isAvailable();
        }
        return false;
    }


    // 获取当前时间
    public static String getTime() {
        Date d = new Date();
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. The HH pattern gives a 24-hour clock in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = sdf.format(d);
        return str;
    }

    // 格式化指定时间
    public static String getTime(long time) {
        Date d = new Date(time);
        // Same pattern as getTime(), applied to the given epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = sdf.format(d);
        return str;
    }


    public static String md5(String data) {
        // Stays "" only if MD5 is unavailable; otherwise the result is 32 lowercase hex
        // characters.
        String key = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the default charset, unlike SHA1 below, which fixes UTF-8.
            md.update(data.getBytes());
            byte[] bytes = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255, e.g. byte -1 becomes 255,
                // which prints as "ff". Values under 16 get a leading 0 so that each byte is two
                // digits, e.g. 10 becomes "0a".
                int val = ((int) bytes[i]) & 0xff;
                if (val < 16) {
                    sb.append("0");
                }
                //小写
                sb.append(Integer.toHexString(val));
            }
            key = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();

    }


    public static String getSysVersion(Context context) {
        String version = Build.VERSION.RELEASE;
        return version;
    }

    public static String getSysModel(Context context) {
        // Brand and model are joined by a single space.
        String model = Build.BRAND + " " + Build.MODEL;
        return model;
    }

    public static String getCurVersion(Context context) {
        String ver = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            ver = packageInfo.versionName;
            // A null or empty versionName, or any lookup failure, gives "".
            if (ver != null && ver.length() > 0) {
                return ver;
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean isHaveGravity(Context context) {
        boolean flag;
        SensorManager senmng = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        // True whenever a SensorManager service exists; no particular sensor is queried.
        flag = senmng != null;
        return flag;
    }

    /**
     * 检查wifi的连接状态 已连上wifi：2；其他：1
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static int getNetWorkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            // Asks for the Wi-Fi network directly, not the active one, so a connected Wi-Fi gives
            // 2 even while another network is active. A null result or an exception gives 1.
            info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
        }
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * 检测wifi是否可用
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkTypeWifi(Context context) {
        // The runtime gate here is the INTERNET permission; without it the result is false.
        if (checkPermissions(context, android.Manifest.permission.INTERNET)) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            try {
                info = connectivity.getActiveNetworkInfo();
            } catch (Exception e) {
            }
            // Requires an active network that is available and whose type name is exactly "WIFI".
            return info != null && info.isAvailable() && info.getTypeName().equals("WIFI");
        } else {
            return false;
        }
    }

    public static String getAppName(Context context) {
        String strAppName = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    0);
            // When the label lookup throws, the result is null rather than "".
            strAppName = pm.getApplicationLabel(ai).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAppName;
    }

    public static String getVersionName(Context context) {
        String ver = "";
        try {
            // A null context returns "" before any lookup. A null or empty versionName also falls
            // through to "".
            if (context == null) {
                return "";
            }
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            ver = packageInfo.versionName;
            if (ver != null && ver.length() > 0) {
                return ver;
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Any failure, including a null context, returns 0.
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取sim卡运营商
     *
     * @return sim卡运营商代码，未知时为-1
     */
    public static String getCarrier(Context context) {
        // Uses the catching getSystemService below, so a lookup error yields null here and then
        // "-1".
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "-1";
        }
        // getSimOperator gives the SIM's MCC+MNC digits. It is empty when no SIM is ready, which
        // also maps to "-1".
        String operator = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return "-1";
        }
        return operator;
    }

    /**
     * 获取硬件分辨率
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        // Width comes first in portrait. For any other orientation the two values swap. Example: a
        // landscape display 1920 wide and 1080 high reports "1080x1920".
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        } else {
            return displayMetrics.heightPixels + "x" + displayMetrics.widthPixels;
        }

    }

    /**
     * 判断移动网络的类型
     *
     * @return true表示3G及以上, false表示2G或者2.5G
     */
    public static boolean isFastMobileNetwork(Context context) {

        // With no telephony service, the result is false.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }

        // NETWORK_TYPE_UNKNOWN and any type not listed here fall to false, the same as the slow
        // types.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true; // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true; // ~ 400-7000 kbps
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true; // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false; // ~25 kbps
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true; // ~ 10+ Mbps
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
        }

    }

    /**
     * 获取不含中文的型号名称
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备厂商(如Xiaomi)
     */
    public String getFactory() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取固件的生成时间
     */
    public String getManuTime() {
        // Build.TIME is in epoch milliseconds and is returned as its decimal string.
        return String.valueOf(Build.TIME);
    }


    /**
     * 获取固件的生成ID
     */
    public String getManuID() {
        return Build.ID;
    }

    /**
     * 获取手机系统的语言
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取用户当前时区
     */
    public String getTimeZone() {
        // Short display name without daylight time, in the default locale, e.g. "GMT+08:00" or a
        // zone abbreviation.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 判断设备是否存在su文件(是否已root)
     */
    public boolean isRooted() {
        String binPath = "/system/bin/";
        String xBinPath = "/system/xbin/";
        String sBinPath = "/system/sbin/";
        String aBinPath = "/sbin/";
        String vBinPath = "/vendor/bin/";
        try {
            // Checks five fixed directories for a file named su. Any one existing gives true; any
            // exception during the checks gives false.
            if (new File(binPath + "su").exists()
                    || new File(xBinPath + "su").exists()
                    || new File(sBinPath + "su").exists()
                    || new File(aBinPath + "su").exists()
                    || new File(vBinPath + "su").exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取设备CPU型号
     */
    public String getCpuName() {
        String str1 = "/proc/cpuinfo";
        String str2;
        String[] arrayOfString;
        FileReader fr = null;
        BufferedReader localBufferedReader;
        try {
            fr = new FileReader(str1);
            localBufferedReader = new BufferedReader(fr);
            // Reads only the first line of /proc/cpuinfo. Splitting on a colon followed by
            // whitespace, into at most two parts, returns the text after the first such colon.
            // Example: "Key\t: value text" gives "value text".
            str2 = localBufferedReader.readLine();
            arrayOfString = str2.split(":\\s+", 2);
            return arrayOfString[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the FileReader in finally also ends the BufferedReader that wraps it. After
            // an IO error the method returns null.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public String byteToHex(byte[] hash) {
        StringBuffer sha1 = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // %02x prints a byte as two lowercase hex digits of its unsigned value, e.g. byte -1
            // gives "ff" and 5 gives "05".
            sha1.append(String.format("%02x", hash[i]));
        }
        return sha1.toString();
    }

    public static byte[] SHA1(String data) {
        try {
            // Encodes as UTF-8 explicitly. Returns null instead of throwing if SHA-1 or UTF-8 is
            // unavailable.
            byte[] strTemp = data.getBytes("utf-8");
            MessageDigest mdTemp = MessageDigest.getInstance("SHA-1");
            mdTemp.update(strTemp);
            return mdTemp.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String SHA1ToString(String data) {
        String key = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // Uses the default charset, unlike SHA1 above, which fixes UTF-8.
            byte[] bytes = data.getBytes();
            md.update(bytes);
            bytes = md.digest();
            int i;
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < bytes.length; offset++) {
                i = bytes[offset];
                // Adding 256 to a negative byte gives its unsigned value, e.g. -16 becomes 240,
                // which prints as "f0". The leading 0 pads values under 16 to two digits.
                if (i < 0) i += 256;
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            key = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * 判断SD卡是否已经准备就绪
     */
    public boolean getSdcardState() {
        // True only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static Object getSystemService(Context context, String serviceName) {
        Object service = null;
        try {
            // Catches Throwable, errors included, so callers see null on any lookup failure.
            service = context.getSystemService(serviceName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return service;
    }

    @RequiresPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public static Location getLocation(Context context) {
        boolean hasFine = checkPermissions(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasCoarse = checkPermissions(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both fine and coarse permissions must be granted; either one missing gives null.
        if (!hasFine || !hasCoarse) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        Location location = null;
        // Returns the first provider's last-known fix, in getAllProviders order, skipping
        // providers that throw. No new fix is requested, so the result can be old, or null when no
        // provider has one.
        for (String provider : providers) {
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (Exception e) {
            }
            if (location != null) {
                break;
            }
        }
        return location;
    }

    @RequiresPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public static String getLatitude(Context context) {
        Location location = getLocation(context);
        if (location == null) {
            return "";
        }
        return String.valueOf(location.getLatitude());
    }

    @RequiresPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    public static String getLongitude(Context context) {
        Location location = null;
        try {
            // Exceptions from getLocation are caught here and give "", unlike in getLatitude.
            location = getLocation(context);
        } catch (Exception e) {
        }
        if (location == null) {
            return "";
        }
        return String.valueOf(location.getLongitude());
    }

    public static int dipToPx(int dip, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. Example: 10 dip at density 1.5
        // is 15.0 + 0.5, which gives 15. Example: 3 dip at density 1.5 is 4.5 + 0.5, which gives
        // 5.
        return (int) ((float) dip * density + 0.5F);
    }

    public static boolean isVivo() {
        String brand = Build.BRAND;
        // Lower-casing with Locale.ROOT keeps the match independent of the device language. The
        // fixed substring may appear anywhere in the brand.
        return !TextUtils.isEmpty(brand) && brand.toLowerCase(Locale.ROOT).contains("vivo");
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE})
    public static String getIPAddress(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            if (nwInfo != null && nwInfo.isConnected()) {
                // On mobile data this scans every interface and returns the first non-loopback
                // IPv4 address, whichever interface it belongs to. On Wi-Fi it uses the address
                // WifiManager reports.
                if (nwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enIpAddress = networkInterface.getInetAddresses(); enIpAddress.hasMoreElements(); ) {
                            InetAddress ipAddress = enIpAddress.nextElement();
                            if (!ipAddress.isLoopbackAddress() && (ipAddress instanceof Inet4Address)) {
                                return ipAddress.getHostAddress();
                            }
                        }
                    }
                } else if (nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    // getIpAddress packs the IPv4 address into an int, which intIP2StringIP
                    // converts.
                    return intIP2StringIP(wifiManager.getConnectionInfo().getIpAddress());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" when no network is connected, for other network types, when no matching
        // address is found, or after any exception.
        return "";
    }

    public static String intIP2StringIP(int ip) {
        // Reads the lowest byte first, e.g. 0x0100A8C0 gives 192.168.0.1. The & 0xFF after each
        // shift also strips sign bits from >>, e.g. a top byte of 0xC0 shifts to -64 and masks to
        // 192.
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }


}
