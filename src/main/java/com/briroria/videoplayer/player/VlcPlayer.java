/*
 * Wraps a libVLC MediaPlayer and keeps its own record of playback state, time, length and the
 * seekable and pausable flags, updated from player events. play installs this object as the
 * player's listener, and each event is forwarded to the caller's listener after the fields are
 * updated. A seek requested before the media can seek is kept in pendingSeek and applied when the
 * SeekableChanged event arrives.
 */
package com.briroria.videoplayer.player;

import com.briroria.videoplayer.util.LibVlcHolder;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public final class VlcPlayer implements IVLCVout.Callback, MediaPlayer.EventListener {

    /**
     * Built once for each VlcPlayer from the LibVLC instance returned by LibVlcHolder.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer(LibVlcHolder.getLibVlc());
    /**
     * Replaced on every play call; it receives each non-null event after this class has updated
     * its fields.
     */
    private MediaPlayer.EventListener eventListener;
    private boolean surfaceReady;

    private boolean seekable = false;
    public boolean pausable = false;

    public VlcPlayer() {
        seekable = false;
        pausable = false;

        // Starts in the stopped state (1) with zero time and length.
        state = 1;
        time = 0;
        length = 0;
    }

    @Override
    public void onSurfacesCreated(IVLCVout ivlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout ivlcVout) {
        surfaceReady = false;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        // Null events are neither recorded nor forwarded.
        if (event!=null) {
            switch (event.type) {
                case MediaPlayer.Event.EncounteredError:
                    // A playback error returns the fields to stopped with zero time and length;
                    // the event is still forwarded afterwards.
                    reset();
                    break;
                case MediaPlayer.Event.TimeChanged:
                    time = event.getTimeChanged();
                    break;
                case MediaPlayer.Event.SeekableChanged:
                    seekable = event.getSeekable();
                    // perform the pending seek request once the media can seek
                    if (pendingSeek > 0) {
                        // seekTo acts only when the event reported seekable, and pendingSeek is
                        // cleared in either case; a value of 0 or less is never applied.
                        seekTo(pendingSeek);
                        pendingSeek = 0;
                    }
                    break;
                case MediaPlayer.Event.PausableChanged:
                    pausable = event.getPausable();
                    break;
                case MediaPlayer.Event.LengthChanged:
                    length = event.getLengthChanged();
                    break;
                case MediaPlayer.Event.Playing:
                    state = 3;
                    break;
                case MediaPlayer.Event.Paused:
                    state = 2;
                    break;
                case MediaPlayer.Event.Stopped:
                case MediaPlayer.Event.EndReached:
                    state = 1;
                    break;
                default:
                    break;
            }
            if (eventListener !=null) {
                eventListener.onEvent(event);
            }
        }
    }

    /**
     * Optimistically marks the media as seekable and pausable and takes the initial length from
     * media.getDuration, until later events correct these values.
     */
    public void play(Media media, MediaPlayer.EventListener eventListener) {
        this.eventListener = eventListener;
        seekable = true;

        pausable = true;
        time = 0;
        length = media.getDuration();
        // The listener is detached while the new media is set and reattached before play, so this
        // object receives events from the new media.
        mediaPlayer.setEventListener(null);

        // Parsing runs only when parseOnPlay is set, and it is false in this class.
        if (parseOnPlay)
            media.parse();
        mediaPlayer.setMedia(media);
        mediaPlayer.setEventListener(this);
        mediaPlayer.setVideoTitleDisplay(MediaPlayer.Position.Disable, 0);
        mediaPlayer.play();
    }

    public void seekTo(Long time) {
        // libVLC's setTime takes milliseconds; the request is dropped when the media is not
        // seekable.
        if (seekable) mediaPlayer.setTime(time);
    }

    /**
     * Zero means no seek is pending.
     */
    private long pendingSeek = 0;

    public void setPendingSeek(Long time) {
        this.pendingSeek = time;
    }

    public void setScale(float scale) {
        mediaPlayer.setScale(scale);
    }

    public void setAspectRatio(String aspectRatio) {
        mediaPlayer.setAspectRatio(aspectRatio);
    }

    /**
     * Clears only the fields kept here; the underlying MediaPlayer is not stopped.
     */
    public void reset() {
        state = 1;
        time = 0;
        length = 0;
    }

    // 1: stopped, 2: paused, 3: playing
    public int state;
    public long time;
    public long length;
    private boolean parseOnPlay = false;

    public void setVolume(int volume) {
        mediaPlayer.setVolume(volume);
    }

    public void stop() {
        mediaPlayer.stop();
    }

}
