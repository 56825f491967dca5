package com.huawei.agconnect.appmessaging.internal.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for the message SDK's screen helper, from the system's resources.
 */
public class ScreenUtils {
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(float dp) {
        return dp * getDisplayMetrics().density;
    }
}
