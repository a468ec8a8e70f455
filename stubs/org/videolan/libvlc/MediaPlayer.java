// Stand-in for LibVLC (org.videolan.libvlc): a player whose clock runs on the main looper and that
// reports its events there; it decodes and draws nothing.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {
    public static final class Position {
        public static final int Disable = -1;
    }

    public static class Event extends VLCEvent {
        public static final int Playing = 1;
        public static final int Paused = 2;
        public static final int Stopped = 3;
        public static final int EndReached = 4;
        public static final int EncounteredError = 5;
        public static final int TimeChanged = 6;
        public static final int SeekableChanged = 7;
        public static final int PausableChanged = 8;
        public static final int LengthChanged = 9;

        private final long value;

        Event(int type, long value) {
            super(type);
            this.value = value;
        }

        public long getTimeChanged() {
            return value;
        }

        public long getLengthChanged() {
            return value;
        }

        public boolean getSeekable() {
            return value != 0;
        }

        public boolean getPausable() {
            return value != 0;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final long TICK_MS = 250;
    private static final int STOPPED = 0, PLAYING = 1, PAUSED = 2, ENDED = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoOutput vout = new VideoOutput();
    private EventListener listener;
    private Media media;
    private int state = STOPPED;
    private long time;
    private long length;
    private long lastTick;
    private float rate = 1f;
    private int volume = 100;
    private int audioTrack = -1;
    private final Runnable tick = this::tick;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        halt();
        if (this.media != null) {
            this.media.release();
        }
        this.media = media;
        media.retain();
        state = STOPPED;
        time = 0;
        audioTrack = getAudioTracks() == null ? -1 : 0;
    }

    public Media getMedia() {
        return media;
    }

    public boolean hasMedia() {
        return media != null;
    }

    public void setVideoTitleDisplay(int position, int timeout) {
    }

    /**
     * Starts the media from 0, or resumes it after pause.
     */
    public void play() {
        if (media == null || state == PLAYING) {
            return;
        }
        boolean resume = state == PAUSED;
        state = PLAYING;
        lastTick = SystemClock.uptimeMillis();
        post(Event.Playing, 0);
        if (!resume) {
            time = 0;
            length = media.getDuration();
            post(Event.LengthChanged, length);
            post(Event.SeekableChanged, 1);
            post(Event.PausableChanged, 1);
            post(Event.TimeChanged, 0);
            vout.reportLayout();
        }
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state == PLAYING) {
            advance();
            halt();
            state = PAUSED;
            post(Event.Paused, 0);
        }
    }

    public void stop() {
        if (state != STOPPED) {
            halt();
            state = STOPPED;
            time = 0;
            post(Event.Stopped, 0);
        }
    }

    /**
     * Takes any time without a check, even while stopped or past the length; while playing, a time
     * at or past a known length ends play at the next tick.
     */
    public void setTime(long time) {
        this.time = time;
        lastTick = SystemClock.uptimeMillis();
        post(Event.TimeChanged, time);
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        advance();
        this.rate = rate;
    }

    public int getVolume() {
        return volume;
    }

    public int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    /**
     * Scale, aspect ratio and title display change nothing here, as nothing is drawn.
     */
    public void setScale(float scale) {
    }

    public void setAspectRatio(String aspectRatio) {
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    /**
     * One entry per audio track of the media; null where it has none.
     */
    public TrackDescription[] getAudioTracks() {
        // Unlike LibVLC, the list has no entry with id -1 for disabling audio, so each id equals
        // its index and setAudioTrack takes that index.
        List<TrackDescription> descriptions = new ArrayList<>();
        if (media != null) {
            for (Media.Track track : media.tracks()) {
                if (track.type == Media.Track.Type.Audio) {
                    int id = descriptions.size();
                    descriptions.add(new TrackDescription(id, "Track " + (id + 1)
                            + (track.language == null ? "" : " - [" + track.language + "]")));
                }
            }
        }
        return descriptions.isEmpty() ? null : descriptions.toArray(new TrackDescription[0]);
    }

    public boolean setAudioTrack(int index) {
        TrackDescription[] descriptions = getAudioTracks();
        if (descriptions == null || index < 0 || index >= descriptions.length) {
            return false;
        }
        audioTrack = index;
        return true;
    }

    public Media.VideoTrack getCurrentVideoTrack() {
        if (media != null) {
            for (Media.Track track : media.tracks()) {
                if (track instanceof Media.VideoTrack) {
                    return (Media.VideoTrack) track;
                }
            }
        }
        return null;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void release() {
        halt();
        listener = null;
        state = STOPPED;
        if (media != null) {
            media.release();
            media = null;
        }
    }

    private void halt() {
        handler.removeCallbacks(tick);
    }

    /**
     * Moves the clock on by the time passed since the last tick, at the current rate.
     */
    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (state == PLAYING) {
            time += (long) ((now - lastTick) * rate);
        }
        lastTick = now;
    }

    private void tick() {
        if (state != PLAYING) {
            return;
        }
        advance();
        // With length 0, when the file gives no duration, play never reaches EndReached here,
        // since the clock is wall time and not decoding.
        if (length > 0 && time >= length) {
            time = length;
            state = ENDED;
            dispatch(new Event(Event.TimeChanged, time));
            dispatch(new Event(Event.EndReached, 0));
            return;
        }
        dispatch(new Event(Event.TimeChanged, time));
        handler.postDelayed(tick, TICK_MS);
    }

    private void post(int type, long value) {
        Event event = new Event(type, value);
        handler.post(() -> dispatch(event));
    }

    private void dispatch(Event event) {
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    /**
     * Takes the SurfaceView and reports the video layout of the current video track.
     */
    private final class VideoOutput implements IVLCVout {
        private SurfaceView view;
        private OnNewVideoLayoutListener layoutListener;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            view = videoSurfaceView;
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
            layoutListener = onNewVideoLayoutListener;
            reportLayout();
        }

        @Override
        public void detachViews() {
            layoutListener = null;
        }

        @Override
        public boolean areViewsAttached() {
            return view != null && layoutListener != null;
        }

        @Override
        public void setWindowSize(int width, int height) {
        }

        void reportLayout() {
            Media.VideoTrack track = getCurrentVideoTrack();
            if (track == null || track.width * track.height == 0) {
                return;
            }
            handler.post(() -> {
                if (areViewsAttached()) {
                    layoutListener.onNewVideoLayout(this, track.width, track.height,
                            track.width, track.height, track.sarNum, track.sarDen);
                }
            });
        }
    }
}
