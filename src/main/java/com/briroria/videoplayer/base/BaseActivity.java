/*
 * Sets the screen orientation of each activity on creation: tablets are locked to landscape, and
 * phones get portrait only when no orientation was already requested, for example in the manifest.
 */
package com.briroria.videoplayer.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // isTablet reads the application instance, which BaseApplication sets in its onCreate
        // before activities are created.
        super.onCreate(savedInstanceState);

        //设置横竖屏
        if (BaseApplication.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 横竖屏跟随系统，此时规定竖屏
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
