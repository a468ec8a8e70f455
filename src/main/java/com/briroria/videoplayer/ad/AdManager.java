package com.briroria.videoplayer.ad;

import android.content.Context;

/**
 * Implementations expect initialize, then load, then show; AdMobManager follows that order.
 */
public interface AdManager {

    void initialize(Context context, String appId, String adUnitId, String extraUnitId);

    void load();

    void show();

    /**
     * Called when the player screen closes; the interstitial shows then.
     */
    void onPlayerClosed();
}
