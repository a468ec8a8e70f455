/*
 * Shows a video's file details and stream descriptions in a dialog, colored for a light or a dark
 * theme. onCreateView reads a VideoInfo from the "videoInfo" argument, fills in the name, location
 * and format, hides the size, date and length rows whose text is empty, and inflates one row per
 * stream. Once the streams are added, it walks the whole view tree and recolors every TextView
 * according to themeStyle, and onResume sets the matching background. Set themeStyle before the
 * dialog is shown, since both steps read it; any value other than Theme.LIGHT gets the dark colors
 * and background.
 */
package com.briroria.videoplayer.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.model.bean.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PropertiesDialog extends DialogFragment {

    private ConstraintLayout rootLayout;
    private ConstraintSet constraintSet;

    private ImageView closeButton;
    private TextView fileNameView;
    private TextView locationView;
    private TextView sizeView;
    private TextView dateView;
    private TextView formatView;
    private TextView lengthView;
    private View sizeLabel;
    private View dateLabel;
    private View lengthLabel;
    private LinearLayout streamContainer;

    public int themeStyle;
    private VideoInfo videoInfo;

    /**
     * Holds the values accepted by themeStyle. Only LIGHT is tested for, so DARK and any other
     * number share the default branch.
     */
    public static final class Theme {
        protected Theme() {
        }

        public static final int LIGHT = 1;
        public static final int DARK = 2;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (ConstraintLayout)inflater.inflate(R.layout.dialog_video_properties, container);

        constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);

        closeButton = rootLayout.findViewById(R.id.dialog_close);
        fileNameView = rootLayout.findViewById(R.id.video_file_name);
        locationView = rootLayout.findViewById(R.id.video_file_location);
        sizeLabel = rootLayout.findViewById(R.id.label_size);
        sizeView = rootLayout.findViewById(R.id.video_file_size);
        dateLabel = rootLayout.findViewById(R.id.label_date);
        dateView = rootLayout.findViewById(R.id.video_file_date);
        formatView = rootLayout.findViewById(R.id.video_file_format);
        lengthLabel = rootLayout.findViewById(R.id.label_length);
        lengthView = rootLayout.findViewById(R.id.video_file_length);
        streamContainer = rootLayout.findViewById(R.id.video_stream_container);

        closeButton.setOnClickListener(v -> onCloseClicked(v));

        // Without arguments or a videoInfo entry, the layout is returned as inflated, with its
        // default texts and without the theme text colors.
        Bundle bundle = getArguments();
        if (null == bundle) {
            return rootLayout;
        }

        Serializable data = bundle.getSerializable("videoInfo");
        if (null == data) {
            return rootLayout;
        }

        videoInfo = (VideoInfo)data;
        fileNameView.setText(videoInfo.getVideoName());
        locationView.setText(videoInfo.getFilePath());
        // A row is shown only when its text is non-empty. The value and its label are toggled
        // together, so no label is left on its own.
        if (StringUtils.isEmpty(videoInfo.getVideoSizeHumanReadable())) {
            sizeView.setVisibility(View.GONE);
            sizeLabel.setVisibility(View.GONE);
        } else {
            sizeView.setVisibility(View.VISIBLE);
            sizeLabel.setVisibility(View.VISIBLE);
            sizeView.setText(videoInfo.getVideoSizeHumanReadable());
        }
        if (StringUtils.isEmpty(videoInfo.getCreateDateHumanReadable())) {
            dateLabel.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
        } else {
            dateLabel.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(videoInfo.getCreateDateHumanReadable());
        }
        // The format is the extension of the video name, not of the path; for example, "clip.mp4"
        // shows "mp4".
        formatView.setText(FileUtils.getFileExtension(videoInfo.getVideoName()));
        if (StringUtils.isEmpty(videoInfo.getVideoDuration())) {
            lengthLabel.setVisibility(View.GONE);
            lengthView.setVisibility(View.GONE);
        } else {
            lengthLabel.setVisibility(View.VISIBLE);
            lengthView.setVisibility(View.VISIBLE);
            lengthView.setText(videoInfo.getVideoDuration());
        }
        // Streams are added before the text views are collected, so their titles and details are
        // recolored too.
        Stream.of(videoInfo.getStream()).forEachIndexed((index, stream) -> addStreamItem(index, stream));
        Stream.of(collectTextViews(rootLayout)).forEach(textView -> applyTextColor(textView));

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = SizeUtils.dp2px(300);
        getDialog().getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window background was made transparent just above, so this drawable on the root is
        // what the user sees as the dialog background.
        switch (themeStyle) {
            case Theme.LIGHT:
                rootLayout.setBackgroundResource(R.drawable.dialog_background_video_properties);
                break;
            default:
                rootLayout.setBackgroundResource(R.drawable.dialog_background_player);
                break;
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void addStreamItem(int index, String stream) {
        // Inflated against the container without attaching it, so the container's layout params
        // apply. addView attaches the row once its texts are set.
        View streamItem = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_video_stream_item, streamContainer,false);
        TextView streamTitle = streamItem.findViewById(R.id.label_stream);
        // Stream titles count from one, so the stream at index 0 is labelled 1.
        streamTitle.setText(getResources().getString(R.string.video_property_stream1, index + 1));
        TextView streamDetail = streamItem.findViewById(R.id.video_file_stream);
        streamDetail.setText(stream);
        streamContainer.addView(streamItem);
    }

    private void applyTextColor(TextView textView) {
        switch (themeStyle) {
            case Theme.LIGHT:
                // In both themes, the title label gets a stronger color than every other text
                // view.
                if (textView.getId() == R.id.label_title) {
                    textView.setTextColor(Color.parseColor("#151515"));
                } else {
                    textView.setTextColor(Color.parseColor("#393939"));
                }
                break;
            default:
                if (textView.getId() == R.id.label_title) {
                    textView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textView.setTextColor(Color.parseColor("#c4c2c2"));
                }
                break;
        }
    }

    /**
     * Collects every TextView under root depth-first in child order, searching nested groups
     * recursively. A root that is not a ViewGroup gives an empty list.
     */
    private List<TextView> collectTextViews(View root) {
        List<TextView> textViews = new ArrayList<>();
        try {
            if (root instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup)root;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (child instanceof TextView) {
                        textViews.add((TextView)child);
                    } else if (child instanceof ViewGroup) {
                        textViews.addAll(collectTextViews(child));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textViews;
    }

}
