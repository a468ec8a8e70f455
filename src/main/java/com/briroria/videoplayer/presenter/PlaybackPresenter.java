/*
 * Controls playback through one VlcPlayer, the current VideoQueue and a SurfaceView, and reports
 * results to the view. playQueue or playFromPosition must run first, since they create the player
 * and the queue the other methods use. releasePlayer tears the player down, and a later playQueue
 * builds a fresh one. Every change of video goes through playVideo, and brightness and progress
 * are written off the calling thread through addDisposable.
 */
package com.briroria.videoplayer.presenter;

import android.net.Uri;
import android.support.annotation.IntRange;
import android.view.SurfaceView;

import com.blankj.utilcode.util.SPUtils;
import com.briroria.videoplayer.common.AppSetting;
import com.briroria.videoplayer.common.AppSingletons;
import com.briroria.videoplayer.contract.PlayerContract;
import com.briroria.videoplayer.model.bean.VideoInfo;
import com.briroria.videoplayer.model.bean.dao.VideoPlayProgress;
import com.briroria.videoplayer.player.VideoQueue;
import com.briroria.videoplayer.player.VlcPlayer;
import com.briroria.videoplayer.util.LibVlcHolder;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.videolan.libvlc.Media;

/**
 * Drives a single VlcPlayer for the current VideoQueue. The player is created lazily and discarded
 * in releasePlayer(), so most other methods assume a player exists.
 */
public final class PlaybackPresenter extends PlayerContract.PlayerPresenter {
    private VlcPlayer player = null;
    //  播放队列
    private VideoQueue playlist;
    /**
     * Holds the volume read just before muting, which unmuting restores; it starts at 0.
     */
    private int savedVolume = 0;
    private AppSetting settings;
    private SurfaceView surfaceView;
    private boolean viewsAttached = false;

    public PlaybackPresenter(PlayerContract.PlayerView view, AppSetting settings) {
        super(view);
        this.settings = settings;
    }

    @Override
    public void playQueue(String playlistName, List<VideoInfo> playableList,
                          int indexInList, SurfaceView surfaceView) {
        if (player == null) {
            player = new VlcPlayer();
        }
        this.surfaceView = surfaceView;
        playlist = new VideoQueue(playlistName, playableList, indexInList);
        final VideoInfo videoInfo = playlist.getCurrent();
//        如果视频在1秒之内已经播放完成，则从头重新播放
        //noinspection ConstantConditions
        if (videoInfo.getCurrentPosition() != null &&
                videoInfo.getDuration() != null) {
            // A video within one second of its end restarts from zero. For example, duration 60000
            // and position 59500 leave 500, which is at most 1000, so the position is reset.
            if (videoInfo.getDuration() - videoInfo.getCurrentPosition() <= 1000) {
                videoInfo.setCurrentPosition(0L);
            }
        }
        playVideo(videoInfo);
    }


    /**
     * Run a new refreshing to the playlist and immediately play target video
     *
     * @param playlistName target video's playlist name(for player queue name)
     * @param playableList target video's playlist
     * @param indexInList  want to play video index in this list
     * @param time         target video's lastly time to play
     */
    @Override
    public void playFromPosition(String playlistName, List<VideoInfo> playableList,
                                 int indexInList, long time, SurfaceView surfaceView) {
        // The time is written onto the chosen list entry before the queue is built from the same
        // list. That way the end-of-video check in playQueue and the seek in playVideo see it.
        playableList.get(indexInList).setCurrentPosition(time);
        playQueue(playlistName, playableList, indexInList, surfaceView);
    }

    private void playVideo(VideoInfo videoInfo) {
        attachViews();
        Media media = new Media(LibVlcHolder.getLibVlc(), Uri.parse(videoInfo.getSchemaFilePath()));
        // The decoder choice is read from settings each time a video loads, which is how
        // setHwDecoderEnabled takes effect.
        if (settings.isHwDecoderEnabled) {
            media.setHWDecoderEnabled(true, false);
        } else {
            media.setHWDecoderEnabled(false, false);
        }
        player.play(media, view);
        // Volume is set back to 100 for every new video, which also undoes a mute made with
        // setMuted.
        player.setVolume(100);

//       视频跳转
        //noinspection ConstantConditions
        if (videoInfo.getCurrentPosition() != null) {
            player.setPendingSeek(videoInfo.getCurrentPosition());
        }
        // Only this method's Media reference is released; the media was handed to the player in
        // play() above.
        media.release();
        view.showVideo(videoInfo);
    }

    private void attachViews() {
        // viewsAttached stops the surface being attached twice to the same player;
        // releasePlayer() resets it so a new player gets attached.
        if (!viewsAttached){
            player.mediaPlayer.getVLCVout().setVideoView(surfaceView);
            player.mediaPlayer.getVLCVout().attachViews(view);
            viewsAttached = true;
        }

    }

    @Override
    public void releasePlayer() {
        // Precondition: a player must exist, since it is used here without a check. The event
        // listener is cleared first so that no player events reach the presenter during teardown.
        VlcPlayer releasing = player;
        releasing.mediaPlayer.setEventListener(null);
        // Views are detached only if they are still attached. The player is then stopped before
        // its native media player is released.
        if (releasing.mediaPlayer.getVLCVout().areViewsAttached()) {
            releasing.mediaPlayer.getVLCVout().detachViews();
        }
        releasing.stop();
        releasing.mediaPlayer.release();
        player = null;
        viewsAttached = false;
    }

    @Override
    public void play() {
        // Does nothing when no media has been loaded yet.
        if (player.mediaPlayer.hasMedia()) {
            player.mediaPlayer.play();
        }
    }

    @Override
    public void replay() {
        VideoInfo nextVideo = playlist.getCurrent();
        nextVideo.setCurrentPosition(0L);
        playVideo(nextVideo);
    }

    @Override
    public void pause() {
        // 3 is libvlc's playing state
        if (player.state == 3 && player.mediaPlayer.hasMedia() && player.pausable) {
            player.mediaPlayer.pause();
        }
    }

    @Override
    public boolean playPrevious() {
        // With no queue, or at the start of the queue where move(-1) returns false, a message is
        // shown for 1000 ms and false is returned. True means the previous video is now loading.
        if (playlist == null) {
            view.showMessage("没有上一个视频", 1000, true);
            return false;
        }
        if (playlist.move(-1)) {
            playVideo(playlist.getCurrent());
        } else {
            view.showMessage("没有上一个视频", 1000, true);
            return false;
        }
        return true;
    }

    @Override
    public boolean playNext() {
        if (playlist == null) {
            view.showMessage("没有下一个视频", 1000, true);
            return false;
        }
        if (playlist.move(1)) {
            playVideo(playlist.getCurrent());
        } else {
            view.showMessage("没有下一个视频", 1000, true);
            return false;
        }
        return true;
    }

    @Override
    public void rememberBrightness(@IntRange(from = 0, to = 255) int brightness) {
        // Nothing is stored when isRememberBrightness is off. One thread keeps a drag's saves in
        // order, so the last brightness is the one stored.
        if (settings.isRememberBrightness) {
            addDisposable(Completable.fromAction(() -> saveBrightness(brightness))
                    .subscribeOn(Schedulers.single())
                    .subscribe());
        }
    }

    private static void saveBrightness(@IntRange(from = 0, to = 255) int brightness) throws Exception {
        // Stores the brightness, from 0 to 255, under PLAY_BRIGHTNESS in a named preferences file.
        SPUtils.getInstance("com.briroria.videoplayer").put("PLAY_BRIGHTNESS", brightness);
    }

    @Override
    public void setMuted(boolean muted) {
        // Muting first stores the current volume so that unmuting can restore it. For example, at
        // volume 80, muting saves 80 and sets 0, and unmuting sets 80 again.
        if (muted) {
            savedVolume = player.mediaPlayer.getVolume();
        }
        player.setVolume(muted ? 0 : savedVolume);
    }

    @Override
    public void seekTo(Long time) {
        player.seekTo(time);
    }

    @Override
    public VlcPlayer getPlayer() {
        return player;
    }

    @Override
    public VideoQueue getQueue() {
        return playlist;
    }


    @Override
    public void saveProgress() {
        // Time and length are read from the player on the calling thread, so the write on the io
        // thread stores their values at the moment of this call.
        final VideoInfo videoInfo = this.playlist.getCurrent();
        final long time = player.time;
        final long duration = player.length;
        addDisposable(Completable.fromAction(() -> saveProgressToDb(videoInfo, duration, time))
            .subscribeOn(Schedulers.io())
            .subscribe());
        if (playlist != null) {
            view.showProgress(playlist.index, time);
        }
    }
    private static void saveProgressToDb(VideoInfo videoInfo, long duration, long time) throws Exception {
        // Progress is keyed by the file path with its schema prefix, the same string playVideo
        // parses into the media Uri.
        final VideoPlayProgress progress = VideoPlayProgress.builder()
                .videoFilePath(videoInfo.getSchemaFilePath())
                .videoDuration(duration)
                .currentPosition(time)
                .build();
        AppSingletons.getDatabase()
                .videoPlayProgressDao()
                .insert(progress);
    }

    @Override
    public void setHwDecoderEnabled(boolean enable) {
        // An unchanged setting returns early. Otherwise the current video is reloaded at the
        // player's present time, so the new decoder setting applies without losing the position.
        if (settings.isHwDecoderEnabled == enable) {
            return;
        }
        settings.isHwDecoderEnabled = enable;
        final VideoInfo current = playlist.getCurrent();
        current.setCurrentPosition(player.time);
        playVideo(current);
    }

}
