/*
 * Keeps the seek bar, the time label and playback in step while the user drags: the label follows
 * the thumb, periodic refreshes stop during the drag, and the player seeks on release.
 */
package com.briroria.videoplayer.view;

import android.widget.SeekBar;

import com.briroria.videoplayer.util.FormatUtils;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerActivity activity;

    SeekBarListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.currentTimeText.setText(FormatUtils.formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the one-second refresh so it cannot move the thumb back to the playing position
        // during the drag.
        activity.handler.removeCallbacks(activity.progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        activity.presenter.seekTo(Long.valueOf(progress));
    }
};
