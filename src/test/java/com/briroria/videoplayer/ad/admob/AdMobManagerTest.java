/*
 * Checks the ad manager's start-up load and its retry timing on Robolectric's paused main looper,
 * where the failure callback and each 30 s retry are only seen by idling the looper step by step.
 * The ad is read from the application object, so it must already exist once the application is
 * created.
 */
package com.briroria.videoplayer.ad.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.briroria.videoplayer.base.BaseApplication;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Ads load at start-up and a failed load is tried again 30 s later.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobManagerTest {
    @Test
    public void startUpLoadsAndEachFailedLoadIsRetriedThirtySecondsLater() {
        AdMobManager ads = (AdMobManager) ((BaseApplication) RuntimeEnvironment.getApplication()).adManager;
        InterstitialAd loading = ads.interstitialAd;
        assertNotNull("loaded at start-up", loading);
        for (int attempt = 0; attempt < 2; attempt++) {
            // the ad service answers that nothing loaded
            shadowOf(Looper.getMainLooper()).idle();
            // The next queued task must be due exactly 30000 ms after the current uptime; at
            // uptime 100, for example, it expects 30100.
            assertEquals(SystemClock.uptimeMillis() + 30000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
            // Advancing the clock by 30 s runs the retry, so the second round checks that a
            // retried load that fails is scheduled again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
        assertEquals("retries reuse the ad", loading, ads.interstitialAd);
        // nothing is loaded, so closing the player shows nothing
        ads.onPlayerClosed();
    }
}
