// Stand-in for Google's AdMob SDK (com.google.android.gms.ads), an ad service: no ad ever loads here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, unlike the SDK, which starts itself up.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
