/*
 * Lists the audio tracks reported by the VLC media player as radio buttons and switches the
 * player's track when the user picks one. The public player field must be set before the view is
 * created, because onCreateView reads the current track and the track list from it straight away.
 * Each button's view id is its position in the list, and its tag holds the track id;
 * onTrackChecked uses the checked view id to find the button and read that tag. The
 * suppressCallback flag is raised just before the initial programmatic check, so only user choices
 * reach setAudioTrack.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.annimon.stream.Stream;
import com.blankj.utilcode.util.SizeUtils;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.player.VlcPlayer;

import org.videolan.libvlc.MediaPlayer;

public final class AudioTrackDialog extends DialogFragment {
    private View contentView;
    private RadioGroup trackGroup;
    public VlcPlayer player;
    // Skips the check event raised while the current track is being selected programmatically.
    private boolean suppressCallback = false;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_audio_track, container);
        View closeButton = contentView.findViewById(R.id.close_dialog);
        trackGroup = contentView.findViewById(R.id.radio_audio_track);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        trackGroup.setOnCheckedChangeListener((group, checkedId) -> onTrackChecked(group, checkedId));

        // Read before the buttons are built, so the matching button can be checked once every
        // option exists.
        int currentTrackId = player.mediaPlayer.getAudioTrack();
        MediaPlayer.TrackDescription[] trackDescriptions = player.mediaPlayer.getAudioTracks();
        // A null track array gives an empty stream and leaves the group with no buttons.
        Stream.ofNullable(trackDescriptions).forEachIndexed((index, trackDescription) -> {
            addTrackOption(index, trackDescription);
        });

        suppressCallback = true;
        // The button of the current track is found by its tag, the track id.
        View currentTrack = trackGroup.findViewWithTag(currentTrackId);
        // When no button carries the current track id, NO_ID is passed and no button ends up
        // checked.
        trackGroup.check(currentTrack == null ? View.NO_ID : currentTrack.getId());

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

    private void onTrackChecked(RadioGroup group, int checkedId) {
        if (suppressCallback) {
            suppressCallback = false;
            return;
        }

        // checkedId is the list index assigned in addTrackOption, and the tag was set from an int.
        // For example, a button at index 1 tagged 3 selects VLC track 3.
        Integer trackId = (Integer)trackGroup.findViewById(checkedId).getTag();
        player.mediaPlayer.setAudioTrack(trackId);
    }

    private void addTrackOption(int index, MediaPlayer.TrackDescription trackDescription) {
        int trackId = trackDescription.id;
        String name = trackDescription.name;

        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setId(index);
        radioButton.setText(name);
        radioButton.setTextColor(0xFFFFFFFF);

        radioButton.setTextSize(17);
        radioButton.setPadding(SizeUtils.dp2px(15), 0, 0, 0);
        radioButton.setButtonDrawable(R.drawable.decoder_radio_style);
        radioButton.setTag(trackId);
        trackGroup.addView(radioButton);

        radioButton.setPadding(SizeUtils.dp2px(15), 0, 0, 0);
        // The group gives a button layout params only when it is added, so the 10dp top gap has to
        // be set after addView. The first button gets no gap, so the list starts flush.
        if (index != 0) {
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams)radioButton.getLayoutParams();
            params.setMargins(0, SizeUtils.dp2px(10), 0, 0);
            radioButton.setLayoutParams(params);
        }
    }

}
