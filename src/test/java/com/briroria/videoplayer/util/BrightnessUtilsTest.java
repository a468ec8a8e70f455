/*
 * Checks under Robolectric that the window brightness helpers convert between the 0 to 255 scale
 * and the window's 0.0 to 1.0 screenBrightness in both directions. It also checks that reading an
 * unset window brightness falls back to the system brightness setting.
 */
package com.briroria.videoplayer.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrightnessUtilsTest {
    @Test
    public void windowBrightnessRoundTripsAndFollowsTheSystemWhenUnset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();
        // A value of 255 maps to 1.0 and reads back as exactly 255.
        BrightnessUtils.setWindowBrightness(window, 255);
        assertEquals(255, BrightnessUtils.getWindowBrightness(window));
        // 51 / 255 = 0.2 goes into screenBrightness. Reading it back allows a difference of 1,
        // because 0.2f times 255 may round to 50 or 51.
        BrightnessUtils.setWindowBrightness(window, 51);
        assertEquals(0.2f, window.getAttributes().screenBrightness, 0.0001f);
        assertEquals(51, BrightnessUtils.getWindowBrightness(window), 1);

        // With the window override set to BRIGHTNESS_OVERRIDE_NONE, the getter is expected to
        // return the system setting of 90 that is stored here.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
        assertEquals(90, BrightnessUtils.getWindowBrightness(window));
    }
}
