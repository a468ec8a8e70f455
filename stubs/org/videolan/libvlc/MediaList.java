// Stand-in for LibVLC (org.videolan.libvlc): a list of media that reports each added item.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MediaList {
    public static class Event extends VLCEvent {
        public static final int ItemAdded = 1;
        public static final int EndReached = 2;

        public final Media media;
        public final int index;

        Event(int type, Media media, int index) {
            super(type);
            this.media = media;
            this.index = index;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final List<Media> items = new ArrayList<>();
    private EventListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Events arrive through handler, or on the main looper when it is null.
     */
    public void setEventListener(EventListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    /**
     * Items are only ever added here; LibVLC also removes them and reports ItemDeleted.
     */
    void add(Media media) {
        items.add(media);
        post(new Event(Event.ItemAdded, media, items.size() - 1));
    }

    /**
     * Reports that a parse has added all its items.
     */
    void end() {
        post(new Event(Event.EndReached, null, items.size()));
    }

    private void post(Event event) {
        handler.post(() -> {
            if (listener != null) {
                listener.onEvent(event);
            }
        });
    }

    /**
     * Drops the caller's reference; the list and its listener stay with their owner.
     */
    public void release() {
    }
}
