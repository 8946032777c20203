package com.cydetec.common.vr.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.format.Formatter;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.base.VrSdkManager;

import java.util.HashMap;
import java.util.Map;

public class MemoryUtil {
    /**
     * Raw total memory in bytes as a decimal string, unformatted unlike formatAvailableMemory.
     */
    public static String formatTotalMemory(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem + "";
    }

    /**
     * Returns -1 for a null context. Byte counts above 1024 become GiB, e.g. 4294967296 gives 4.0.
     * Smaller values are returned unchanged as bytes.
     */
    public static float getTotalMemoryGb(Context context) {
        if (context == null) {
            return -1;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        float totalGb = info.totalMem;
        if(totalGb > 1024) {
            totalGb = (totalGb / 1024 / 1024 / 1024);
            return totalGb;
        }
        return totalGb;
    }

    /**
     * Locale-formatted, human-readable size. Returns "" for a null context.
     */
    public static String formatAvailableMemory(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return Formatter.formatFileSize(context, info.availMem);
    }

    public static long getAvailableMemoryBytes(Context context) {
        if (context == null) {
            // 0 for a null context cannot be told apart from a real reading of 0.
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }


    /**
     * 注意os版本访问
     * @param context
     * @return
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public static Map<String,Double> getProcessMemoryMap(Context context){
        // Stays null when no info is returned or anything throws.
        Map<String,Double> memMap = null;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if(memoryInfoArray.length > 0){
                String java_heap  = memoryInfoArray[0].getMemoryStat("summary.java-heap");
                String native_heap = memoryInfoArray[0].getMemoryStat("summary.native-heap");
                String graphics = memoryInfoArray[0].getMemoryStat("summary.graphics");
                String stack = memoryInfoArray[0].getMemoryStat("summary.stack");
                String code = memoryInfoArray[0].getMemoryStat("summary.code");
                String system = memoryInfoArray[0].getMemoryStat("summary.system");
                Double sumVal = null;
                Double javaVal = null;
                Double nativeVal = null;
                Double graphicsVal = null;
                Double stackVal = null;
                Double codeVal = null;
                Double systemVal = null;
                // Stats are kB strings. For example, "20480" gives 20.0 MB. A missing stat counts
                // as 0.
                javaVal = parseIntOrDefault(java_heap,0)/1024.0;//kb转mb
                nativeVal = parseIntOrDefault(native_heap,0)/1024.0;
                graphicsVal = parseIntOrDefault(graphics,0)/1024.0;
                stackVal = parseIntOrDefault(stack,0)/1024.0;
                codeVal = parseIntOrDefault(code,0)/1024.0;
                systemVal = parseIntOrDefault(system,0)/1024.0;
                // "total" is the sum of these six parts only.
                sumVal = javaVal + nativeVal + graphicsVal + stackVal + codeVal + systemVal;
                memMap = new HashMap<>();
                memMap.put("total",sumVal);
                memMap.put("java",javaVal);
                memMap.put("native",nativeVal);
                memMap.put("graphics",graphicsVal);
                memMap.put("stack",stackVal);
                memMap.put("code",codeVal);
                // The "summary.system" stat is exposed under the key "other".
                memMap.put("other",systemVal);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return memMap;
    }

    /**
     * Blank input gives defVal. Decimal text such as "12.7" falls through to the Double parse and
     * truncates to 12. Anything else unparsable gives defVal.
     */
    private final static int parseIntOrDefault(Object obj,int defVal){
        int ret = 0;
        if((obj == null) || ("".equals(obj.toString().trim()))){
            ret = defVal;
        }
        else{
            try {
                ret = Integer.valueOf(obj.toString());
            } catch (Exception e) {
                try {
                    ret = Integer.valueOf(String.valueOf(obj));
                } catch (Exception e2) {
                    try {
                        ret = Double.valueOf(obj.toString()).intValue();
                    } catch (Exception e3) {
                        ret = defVal;
                    }
                }
            }
        }
        return ret;
    }


    /**
     * SDK > 28 时读取当前进程的 Debug 内存信息，否则通过 ActivityManager 获取
     * 出错时返回 null
     */
    @Nullable
    public static Debug.MemoryInfo getMemoryInfo(Context context) {
        Debug.MemoryInfo memoryInfo = null;
        try {
            // From API 29 the current process is read through Debug. Earlier versions use
            // ActivityManager by pid.
            if (Build.VERSION.SDK_INT > 28) {
                memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);
            } else {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memoryInfoArray != null && memoryInfoArray.length > 0) {
                    memoryInfo = memoryInfoArray[0];
                }
            }
            return memoryInfo;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the plugin's application context until VrSdkManager is initialized.
     */
    public static double getTotalPssMb(){
        Context context = null;
        if(!VrSdkManager.isInitialized()){
            context = VrSdk.getApplicationContext();
        }
        else{
            context = VrSdkManager.getApplicationContext();
        }
        Debug.MemoryInfo memoryInfo = getMemoryInfo(context);
        // Total PSS is in kB. For example, 153600 gives 150.0 MB.
        return 1.0*memoryInfo.getTotalPss()/1024.0;
    }
    public static String getAvailableMemoryText(){
        Context context = null;
        if(!VrSdkManager.isInitialized()){
            context = VrSdk.getApplicationContext();
        }
        else{
            context = VrSdkManager.getApplicationContext();
        }
        String memoryTxt = formatAvailableMemory(context);
        return memoryTxt;
    }
}
