/*
 * Reads and sets screen brightness for one window on a 0 to 255 scale. It converts to and from the
 * 0.0 to 1.0 float in WindowManager.LayoutParams.screenBrightness, and falls back to the system
 * setting when the window has no override.
 */
package com.briroria.videoplayer.util;

import android.provider.Settings;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;

public final class BrightnessUtils {

    private static int readSystemBrightness() {
        // Returns 0 when the system brightness setting cannot be found.
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(Utils.getApp().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    public static void setWindowBrightness(@NonNull Window window,
                                           @IntRange(from = 0, to = 255) int brightness) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    public static int getWindowBrightness(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        float f = lp.screenBrightness;
        // A negative screenBrightness means the window follows the system value. Otherwise the
        // float is scaled back, so 0.5 gives (int) 127.5 = 127.
        if (f < 0) {
            return readSystemBrightness();
        } else {
            return (int) (f * 255);
        }
    }
}
