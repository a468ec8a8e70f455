/*
 * Lets the user choose between hardware and software decoding with two radio buttons and passes
 * the choice to the presenter. No button is checked from code, so any initial selection comes from
 * the layout. The public presenter field must be set before a button is checked.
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
import android.widget.RadioGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.contract.PlayerContract;

public final class DecoderDialog extends DialogFragment {
    private View contentView;
    private RadioGroup decoderGroup;
    public PlayerContract.PlayerPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_decoder, container);
        View closeButton = contentView.findViewById(R.id.close_dialog);
        decoderGroup = contentView.findViewById(R.id.radio_decoder_type);
        closeButton.setOnClickListener(this::onCloseClicked);
        decoderGroup.setOnCheckedChangeListener((group, checkedId) -> onDecoderChanged(group, checkedId));

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window is sized on each resume: 300dp wide, as tall as its content, with a
        // transparent background so the layout's own background gives the visible shape.
        int width = SizeUtils.dp2px(300);
        getDialog().getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onDecoderChanged(RadioGroup group, int checkedId) {
        // Only the two decoder buttons reach the presenter. Any other id, such as -1 when the
        // selection is cleared, is ignored.
        switch (checkedId) {
            case R.id.hw_decoder:
                presenter.setHwDecoderEnabled(true);
                break;
            case R.id.sw_decoder:
                presenter.setHwDecoderEnabled(false);
                break;
        }
    }
}
