/*
 * Bean for one video: Lombok writes the accessors and a builder, while the hand-written getters
 * derive display strings and the playable URI from the raw fields. They return null where the
 * underlying value is unknown rather than a placeholder text.
 */
package com.briroria.videoplayer.model.bean;

import com.briroria.videoplayer.util.FormatUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One video, from the MediaStore or from a browsed folder or network share. Travels in Intent
 * extras and Bundles, so it is Serializable.
 */
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class VideoInfo implements Serializable {
    private int id;

    private String videoName;

    /**
     * DATE_ADDED, in seconds.
     */
    private long createTime;

    /**
     * In ms; null where unknown.
     */
    private Long duration;

    private int height;

    private int width;

    private String resolution;

    private Long size;

    /**
     * Such as "file://"; null where filePath already is a whole URI.
     */
    private String schema;

    private String filePath;

    private String directoryId;

    private String directoryName;

    private boolean isNewVideo;

    /**
     * Saved playback position in ms; null where none is stored.
     */
    private Long currentPosition;

    private String thumb;

    /**
     * Descriptions of the audio and video streams, filled by the player.
     */
    private List<String> stream;

    /**
     * Creates the list on first access, so addStream and other callers never see null, even when
     * the builder or a deserialized object left the field unset.
     */
    public List<String> getStream() {
        if (stream == null) {
            stream = new ArrayList<>();
        }
        return stream;
    }

    public void addStream(String description) {
        getStream().add(description);
    }

    public String getSchemaFilePath() {
        return schema == null ? filePath : schema + filePath;
    }

    public String getVideoDuration() {
        return duration == null ? null : FormatUtils.formatDuration(duration);
    }

    public String getVideoSizeHumanReadable() {
        return size == null ? null : FormatUtils.formatFileSize(size);
    }

    public String getCreateDateHumanReadable() {
        // A zero or negative DATE_ADDED counts as no date, so null is returned instead of a
        // formatted epoch start.
        if (createTime <= 0) {
            return null;
        }
        // The stored seconds are scaled to the milliseconds Date expects, and the pattern is
        // applied in the JVM's default time zone, with an English locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(createTime * 1000));
    }
}
