/*
 * Lets the user change playback speed with a bubble seek bar wired directly to the VLC media
 * player. The bar starts at the player's current rate. Each progress change sets the rate
 * immediately, so the speed follows the thumb while it is dragged. The public player field must be
 * set before onCreateView runs.
 */
package com.briroria.videoplayer.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.blankj.utilcode.util.SizeUtils;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.player.VlcPlayer;
import com.xw.repo.BubbleSeekBar;

public final class SpeedDialog extends DialogFragment {
    private View contentView;
    private BubbleSeekBar speedSeekBar;
    public VlcPlayer player;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_play_speed, container);
        View closeButton = contentView.findViewById(R.id.close_dialog);
        speedSeekBar = contentView.findViewById(R.id.speed_seek_bar);
        closeButton.setOnClickListener(v -> onCloseClicked(v));

        speedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // The float progress is used as the rate, so a bar position of 1.5 plays at one
                // and a half times normal speed.
                player.mediaPlayer.setRate(progressFloat);
                super.onProgressChanged(bubbleSeekBar, progress, progressFloat, fromUser);
            }
        });

        // The bar opens at the rate the player already uses, so opening the dialog on its own does
        // not change the speed.
        float rate = player.mediaPlayer.getRate();
        speedSeekBar.setProgress(rate);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = SizeUtils.dp2px(300);
        getDialog().getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        // The window is 300dp wide and as tall as its content, and its transparent background lets
        // the layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onCloseClicked(View view) {
        dismiss();
    }
}
