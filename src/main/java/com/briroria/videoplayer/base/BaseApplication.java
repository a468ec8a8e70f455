/*
 * Runs process-wide setup once at start: it publishes the instance for static access, installs an
 * RxJava error handler, starts utilities and Crashlytics, then creates the ad manager that screens
 * reach through adManager and begins loading an ad.
 */
package com.briroria.videoplayer.base;


import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.blankj.utilcode.util.Utils;
import io.fabric.sdk.android.Fabric;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import com.crashlytics.android.Crashlytics;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.ad.AdManager;
import com.briroria.videoplayer.ad.admob.AdMobManager;

public class BaseApplication extends MultiDexApplication {

    private static volatile BaseApplication instance;
    public AdManager adManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // reading the field forces its class to initialize
        com.b.a.a_2 sharedInstance = com.b.a.a_2.a;
        // Set early so that getInstance and isTablet, which read it, work during the later setup
        // steps and in activities.
        instance = this;
        initRxJava();
        Utils.init(this);
        Fabric.with(this, new Crashlytics());
        initAd();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Reads the isTablet boolean resource through instance, so it must not be called before
     * onCreate has set instance.
     */
    public static boolean isTablet() {
        return instance.getResources().getBoolean(R.bool.isTablet);
    }

    private void initRxJava() {
        // undeliverable errors are swallowed
        Consumer<Throwable> errorHandler = error -> {
        };
        // Plugin settings can't change after lockdown, so this checks first and throws a clear
        // message.
        if (RxJavaPlugins.isLockdown()) {
            throw new IllegalStateException("Plugins can't be changed anymore");
        }
        RxJavaPlugins.setErrorHandler(errorHandler);
    }

    private void initAd() {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // Without the package info no ad manager is created, and adManager stays null.
            return;
        }
        applicationInfo.metaData.getString("CHANNEL_VALUE");
        adManager = new AdMobManager();
        adManager.initialize(this, "ADMOB_APP_ID", "ADMOB_INTERSTITIAL_UNIT_ID", "ADMOB_EXTRA_UNIT_ID");
        adManager.load();
    }
}
