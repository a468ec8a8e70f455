/*
 * Shows and sets the media stream volume with a seek bar that spans the device's own range for
 * that stream. The bar starts at the current media volume. Dragging only updates the number label,
 * and releasing the thumb writes the value to the audio manager. The audio service is looked up
 * from the application instance.
 */
package com.briroria.videoplayer.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseApplication;

public final class VolumeDialog extends DialogFragment {
    private View contentView;
    private AppCompatSeekBar seekBar;
    TextView currentText;
    AudioManager audioManager;

    /**
     * The device-specific top of the media volume scale, used as the seek bar maximum, so bar
     * positions map one to one onto volume steps.
     */
    private int maxVolume;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_change_volume, container);
        View closeButton = contentView.findViewById(R.id.close_dialog);
        seekBar = contentView.findViewById(R.id.volume_seek_bar);
        currentText = contentView.findViewById(R.id.volume_current);

        closeButton.setOnClickListener(v -> dismiss());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seekBarProgress = seekBar.getProgress();
                // A flags value of 0 sets the volume without showing the system volume panel, so
                // only this dialog reflects the change.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBarProgress, 0);
            }
        });

        // Assigned after the listener is registered. This works because the listener uses it only
        // on touch release, which comes after the view has been created.
        audioManager = (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setMax(maxVolume);
        seekBar.setProgress(currentVolume);
        currentText.setText(String.valueOf(currentVolume));

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = SizeUtils.dp2px(300);
        getDialog().getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
