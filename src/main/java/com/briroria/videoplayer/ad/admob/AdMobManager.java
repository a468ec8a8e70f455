/*
 * Wraps one AdMob interstitial behind the AdManager calls: initialize stores the context and ids
 * and starts the SDK, load creates the interstitial and requests an ad, and show or onPlayerClosed
 * display it only once it has loaded. The listener keeps an ad queued by reloading after each
 * close and retrying failed loads later.
 */
package com.briroria.videoplayer.ad.admob;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.briroria.videoplayer.ad.AdManager;

public final class AdMobManager implements AdManager {
    private Context context;
    private String appId;
    private String adUnitId;
    private String extraUnitId;
    /**
     * Handler() binds to the looper of the thread that constructs this object, so delayed retries
     * run on that thread.
     */
    Handler handler = new Handler();
    InterstitialAd interstitialAd;

    @Override
    public final void initialize(Context context, String appId, String adUnitId, String extraUnitId) {
        this.context = context;
        this.appId = appId;
        this.adUnitId = adUnitId;
        this.extraUnitId = extraUnitId;
        MobileAds.initialize(context, appId);
    }

    @Override
    public final void load() {
        // initialize must have run first, since context and adUnitId come from it.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            private void reloadAd() {
                interstitialAd.loadAd(buildAdRequest());
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                // 延迟重新加载
                handler.postDelayed(() -> reloadAd(), 30000L);
            }

            @Override
            public final void onAdClosed() {
                // 重新加载
                interstitialAd.loadAd(buildAdRequest());
            }
        });

        interstitialAd.loadAd(buildAdRequest());
    }

    @Override
    public final void show() {
        // Does nothing if no ad is ready yet; load must have run before this, because
        // interstitialAd is only set there.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public final void onPlayerClosed() {
        show();
    }

    static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }
}
