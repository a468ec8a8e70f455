// Stand-in for Google's AdMob SDK (com.google.android.gms.ads), an ad service: no ad ever loads here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
