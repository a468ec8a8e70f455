// Stand-in for LibVLC (org.videolan.libvlc): service discovery; its "dsm" discoverer finds the LAN
// hosts that the system property libvlc.dsm.hosts names (comma-separated URIs; none by default).
package org.videolan.libvlc;

import android.net.Uri;

public class MediaDiscoverer {
    public static final class Category {
        public static final int Lan = 1;
    }

    public static class Description {
        public final String name;
        public final String longName;
        public final int category;

        Description(String name, String longName, int category) {
            this.name = name;
            this.longName = longName;
            this.category = category;
        }
    }

    public static final String HOSTS_PROPERTY = "libvlc.dsm.hosts";

    private final String name;
    private final MediaList mediaList = new MediaList();

    public MediaDiscoverer(LibVLC libVLC, String name) {
        this.name = name;
    }

    /**
     * Only the Lan category lists anything here, and only the dsm entry, unlike LibVLC, which asks
     * its modules.
     */
    public static Description[] list(LibVLC libVLC, int category) {
        if (category != Category.Lan) {
            return new Description[0];
        }
        return new Description[]{new Description("dsm", "Network shares", Category.Lan)};
    }

    public MediaList getMediaList() {
        return mediaList;
    }

    /**
     * Adds each named host to the media list as Directory media.
     */
    public boolean start() {
        if (!"dsm".equals(name)) {
            return false;
        }
        for (String host : System.getProperty(HOSTS_PROPERTY, "").split(",")) {
            if (!host.trim().isEmpty()) {
                mediaList.add(new Media(Uri.parse(host.trim()), Media.Type.Directory));
            }
        }
        return true;
    }

    public void release() {
    }
}
