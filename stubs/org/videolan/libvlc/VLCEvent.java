// Stand-in for LibVLC (org.videolan.libvlc): the base of its events.
package org.videolan.libvlc;

public class VLCEvent {
    public final int type;

    protected VLCEvent(int type) {
        this.type = type;
    }
}
