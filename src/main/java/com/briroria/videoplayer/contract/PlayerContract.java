/*
 * Defines the player screen's view and presenter. The view also takes libVLC video layout changes
 * and media player events, and the presenter drives queued playback, seeking, pausing, muting,
 * progress saving and decoder settings. It also exposes the VideoQueue and VlcPlayer it uses.
 */
package com.briroria.videoplayer.contract;

import android.view.SurfaceView;

import com.briroria.videoplayer.base.BasePresenter;
import com.briroria.videoplayer.base.BaseView;
import com.briroria.videoplayer.model.bean.VideoInfo;
import com.briroria.videoplayer.player.VideoQueue;
import com.briroria.videoplayer.player.VlcPlayer;

import java.util.List;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

/**
 * video player window
 */

public final class PlayerContract {

    /**
     * Because it extends MediaPlayer.EventListener, a PlayerView can be passed to VlcPlayer.play,
     * which forwards every non-null player event to it.
     */
    public interface PlayerView extends BaseView, IVLCVout.OnNewVideoLayoutListener , MediaPlayer.EventListener {

        void showVideo(VideoInfo video);

        void showProgress(int position, long lastPosition);
    }


    public static abstract class PlayerPresenter extends BasePresenter<PlayerView> {
        public PlayerPresenter(PlayerView view) {
            super(view);
        }

        public abstract void playQueue(String title, List<VideoInfo> videoQueue, int position, SurfaceView surfaceView);

        /**
         * Takes the same arguments as playQueue plus an extra lastPosition value.
         */
        public abstract void playFromPosition(String title, List<VideoInfo> videoQueue, int position, long lastPosition, SurfaceView surfaceView);

        public abstract boolean playNext();

        public abstract boolean playPrevious();

        public abstract void pause();

        public abstract void replay();

        public abstract void play();

        public abstract void saveProgress();

        public abstract void setHwDecoderEnabled(boolean enable);

        public abstract void releasePlayer();

        public abstract void setMuted(boolean muted);

        public abstract void seekTo(Long value);

        public abstract VideoQueue getQueue();

        public abstract VlcPlayer getPlayer();

        public abstract void rememberBrightness(int brightness);
    }
}
