/*
 * Reads facts about the phone for the runtime check at start-up and the product information
 * screen: API level, CPU, device name, Android version, RAM and internal storage. Memory and
 * storage are returned in GB; callers add the "GB" suffix.
 */
package com.cyralix.link.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

public class SystemUtil {
    /**
     * Lowest API level the app runs on (its minSdk, Android 6.0); SplashActivity compares getSdk()
     * with it.
     */
    public static final int SDK = Build.VERSION_CODES.M;

    private static final double BYTES_PER_GB = 1024.0 * 1024.0 * 1024.0;

    public static int getSdk() {
        return Build.VERSION.SDK_INT;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Total RAM in GB with one decimal, e.g. "3.7".
     */
    public static String getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return toGB(memoryInfo.totalMem);
    }

    /**
     * Size of the internal data partition in GB with one decimal.
     */
    public static String getInternalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return toGB(statFs.getTotalBytes());
    }

    private static String toGB(long bytes) {
        return String.format(Locale.ENGLISH, "%.1f", bytes / BYTES_PER_GB);
    }
}
