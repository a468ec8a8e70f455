/*
 * Creates one LibVLC instance on first request and returns it to every later caller. The method is
 * synchronized so that concurrent first callers share a single instance.
 */
package com.briroria.videoplayer.util;

import com.briroria.videoplayer.base.BaseApplication;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.util.VLCUtil;

public final class LibVlcHolder {

    private static LibVLC libVlc;

    public static synchronized LibVLC getLibVlc() throws IllegalStateException {
        if (libVlc == null) {
            final BaseApplication application = BaseApplication.getInstance();

            // On an unsupported CPU nothing is cached, so each later call checks again and throws
            // again.
            if (!VLCUtil.hasCompatibleCPU(application)) {
                final String errMsg = VLCUtil.getErrorMsg();
                throw new IllegalStateException("LibVLC initialisation failed: " + errMsg);
            }
            libVlc = new LibVLC(application, null);
        }
        return libVlc;
    }
}
