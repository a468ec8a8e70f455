// Stand-in for Fabric (io.fabric.sdk.android), a crash-report service: it reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static final Fabric instance = new Fabric();

    /**
     * Ignores the context and kits, unlike Fabric, which starts each kit it is given.
     */
    public static Fabric with(Context context, Object... kits) {
        return instance;
    }
}
