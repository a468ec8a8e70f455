/*
 * Shows the window brightness on a 0 to 255 seek bar and applies a new value when the user
 * releases the thumb. The bar starts at the current brightness of the host activity's window.
 * While the user drags, only the number label changes. On release, the value is written to that
 * window and handed to the presenter to remember. The public presenter field must be set before
 * the user finishes a drag.
 */
package com.briroria.videoplayer.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.briroria.videoplayer.contract.PlayerContract;
import com.briroria.videoplayer.util.BrightnessUtils;

public final class BrightnessDialog extends DialogFragment {
    private View contentView;
    private AppCompatSeekBar seekBar;
    TextView currentText;
    public PlayerContract.PlayerPresenter presenter;

    /**
     * Upper end of the seek bar range, matching the 0 to 255 scale that brightness is read and
     * written on.
     */
    private int maxBrightness = 255;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_change_brightness, container);
        View closeButton = contentView.findViewById(R.id.close_dialog);
        seekBar = contentView.findViewById(R.id.dialog_seek_bar);
        currentText = contentView.findViewById(R.id.dialog_current);

        closeButton.setOnClickListener(this::onCloseClicked);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, so the label follows the thumb during a drag
                // before anything is applied.
                currentText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seekBarProgress = seekBar.getProgress();
                // Brightness changes only here, once per drag, rather than on each progress step.
                BrightnessUtils.setWindowBrightness(getActivity().getWindow(), seekBarProgress);
                presenter.rememberBrightness(seekBarProgress);
            }
        });

        int brightness = BrightnessUtils.getWindowBrightness(getActivity().getWindow());
        seekBar.setMax(maxBrightness);
        seekBar.setProgress(brightness);
        currentText.setText(String.valueOf(brightness));

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = SizeUtils.dp2px(300);
        getDialog().getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onCloseClicked(View view) {
        dismiss();
    }
}
