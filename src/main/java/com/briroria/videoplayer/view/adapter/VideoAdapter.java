/*
 * Shows a play list of videos with thumbnail, name and duration, and draws the title of the row at
 * highlightPosition in a distinct colour.
 */
package com.briroria.videoplayer.view.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.common.AppSingletons;
import com.briroria.videoplayer.model.bean.VideoInfo;

import java.util.List;

public final class VideoAdapter extends RecyclerView.Adapter {

    /**
     * The constructor keeps a reference to the caller's list rather than a copy, so later changes
     * to that list need a notify call before they appear.
     */
    private List<VideoInfo> videos;
    /**
     * Public so the owner can move the highlight. After changing it, the old and new rows must be
     * rebound for their colours to follow.
     */
    public int highlightPosition = 0;

    public VideoAdapter(List<VideoInfo> videos, int highlightPosition) {
        this.videos = videos;
        this.highlightPosition = highlightPosition;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_play_list, viewGroup, false);
        return new VideoViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int i) {
        VideoViewHolder holder = (VideoViewHolder) baseHolder;
        VideoInfo video = videos.get(i);
        // Thumbnails load asynchronously through Glide, with the alternate placeholder shown in
        // the meantime.
        Glide.with(holder.itemView).load(video.getThumb()).apply(AppSingletons.getAltPlaceholderOptions()).into(holder.thumb);
        holder.title.setText(video.getVideoName());
        holder.duration.setText(video.getVideoDuration());
        // Both colours are set explicitly, because a recycled holder may have been the highlighted
        // row.
        if (i == highlightPosition) {
            holder.title.setTextColor(Color.parseColor("#26b70a"));
        } else {
            holder.title.setTextColor(Color.parseColor("#bfbfbf"));
        }
    }

    @Override
    public final int getItemCount() {
        return videos.size();
    }

    final class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumb;
        TextView duration;
        TextView title;
        View itemView;

        public VideoViewHolder(View view) {
            super(view);
            itemView = view;
            thumb = view.findViewById(R.id.video_thumb);
            duration = view.findViewById(R.id.video_duration);
            title = view.findViewById(R.id.video_name);
        }

    }
}
