/*
 * Plain data row for saved playback progress; Lombok generates its getters, setters, constructors
 * and builder.
 */
package com.briroria.videoplayer.model.bean.dao;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class VideoPlayProgress {
    private Integer id;

    private String videoFilePath;

    private long videoDuration;

    private long currentPosition;
}
