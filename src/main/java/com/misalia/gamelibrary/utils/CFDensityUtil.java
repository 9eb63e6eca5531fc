/*
 * Screen measures taken from the context's display metrics: half the height and the width in
 * pixels, and dp converted to pixels.
 */
package com.misalia.gamelibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class CFDensityUtil {
    public static int getHalfWindowHeight(Context context) {
        // Integer halving drops an odd pixel: a height of 1921 gives 960.
        return metrics(context).heightPixels / 2;
    }

    public static int getDisplayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 8 dp at density 2.0 is 16.5,
        // which becomes 16, and 8.3 dp at 1.5 is 12.95, which becomes 12.
        return (int) (dp * metrics(context).density + 0.5F);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
