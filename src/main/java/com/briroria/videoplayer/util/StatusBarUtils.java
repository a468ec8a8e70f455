/*
 * Colours an activity's status bar and moves a view down by the status bar's height.
 */
package com.briroria.videoplayer.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.briroria.videoplayer.R;

/**
 * StatusBar helper methods
 */
public final class StatusBarUtils {

    public static void setupStatusBar(Activity activity, View targetView) {
        // Colours the status bar with the primary colour.
        int statusBarColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        BarUtils.setStatusBarColor(activity, statusBarColor);
        // A top margin equal to the status bar height keeps targetView's content from sitting
        // under the bar.
        BarUtils.addMarginTopEqualStatusBarHeight(targetView);
    }
}
