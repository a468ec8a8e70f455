// Stand-in for LibVLC (org.videolan.libvlc), a native media engine that cannot load on this JVM.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

/**
 * The engine instance every Media, MediaPlayer and MediaDiscoverer is made from.
 */
public class LibVLC {
    final Context context;

    /**
     * The options are ignored here, unlike LibVLC, which passes them to its engine.
     */
    public LibVLC(Context context, List<String> options) {
        this.context = context;
    }
}
