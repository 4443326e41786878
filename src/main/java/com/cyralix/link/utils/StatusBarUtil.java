/*
 * Status-bar styling shared by the screens: a transparent status bar with the layout drawn under
 * it, dark or light status-bar text, and hiding or showing the system bars while the program list
 * of HomeActivity is open. The first two follow MainActivity's private versions.
 */
package com.cyralix.link.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * On API 21+ the layout extends under a transparent status bar; on 19–20 only the translucent
     * flag is set.
     */
    public static void setStatusBarFullTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Acts only on API 23+. Like MainActivity.setStatusBar it replaces the visibility flags: dark
     * text (for light screens) sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light text clears all flags,
     * so a caller that still wants the layout under the bar sets that flag again afterwards.
     */
    public static void setStatusTextColor(boolean darkText, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (darkText) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(0);
            }
        }
    }

    /**
     * show false hides the status bar in immersive mode, and with withNavigationBar also the
     * navigation bar; show true brings the bars back, keeping the layout under the status bar.
     */
    public static void showStatusBarNavigationBar(Activity activity, boolean show, boolean withNavigationBar) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!show) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            if (withNavigationBar) {
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
