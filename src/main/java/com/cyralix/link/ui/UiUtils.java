/*
 * Screen helpers: converts dp to pixels with the display density and reads the screen width in
 * pixels.
 */
package com.cyralix.link.ui;

import android.content.Context;

public class UiUtils {

    /**
     * Rounds to the nearest pixel, so 10 dp at density 3 gives 30 px; negative values are allowed.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
