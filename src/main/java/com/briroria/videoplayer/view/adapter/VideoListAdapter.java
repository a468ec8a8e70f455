/*
 * Shows a list of VideoInfo entries under one summary header in a RecyclerView, using one of three
 * row layouts chosen by viewType. Position 0 is always the header and position n is videos.get(n -
 * 1); getItemCount, getItemViewType, onBindViewHolder and the grid span lookup all keep that
 * one-row offset. videos, videoCount and totalSize are public and read only while binding, so
 * changes show after the next notify; sortBy and setViewType notify on their own. Each row holder
 * passes clicks to the OnVideoActionListener with the video and its index in videos. Grid
 * thumbnails load through Glide and fall back to a decode from VideoRepository when Glide fails.
 */
package com.briroria.videoplayer.view.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.common.AppSingletons;
import com.briroria.videoplayer.util.FormatUtils;
import com.briroria.videoplayer.model.VideoRepository;
import com.briroria.videoplayer.model.bean.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values returned by getItemViewType; TYPE_HEADER is used only for position 0, while the other
     * three are picked through the viewType field.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_GRID = 1;
    public static final int TYPE_DETAIL = 2;
    public static final int TYPE_SIMPLE = 3;

    public interface OnVideoActionListener {
        /**
         * Only detail and simple rows have a more button, so grid rows never call this.
         */
        void onMoreClick(View target, VideoInfo videoInfo);

        /**
         * idx is the video's index in videos, one less than its adapter position.
         */
        void onItemClick(VideoInfo videoInfo, int idx);
    }

    private OnVideoActionListener listener;
    public int viewType = TYPE_GRID;

    /**
     * Shown in the header only when non-zero, e.g. 12 gives "12 Videos"; at 0 the header text
     * stays as inflated or as last bound.
     */
    public int videoCount = 0;

    /**
     * Formatted with FormatUtils.formatFileSize; like videoCount, it is skipped when 0.
     */
    public long totalSize = 0;

    public List<VideoInfo> videos = new ArrayList<>();

    public VideoListAdapter(OnVideoActionListener listener, int viewType) {
        this.viewType = viewType;
        this.listener = listener;
    }

    /**
     * Notifying every row makes RecyclerView ask getItemViewType again, so rows get the holder
     * type for the new layout.
     */
    public final void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }

    public enum SortType {
        NAME,
        DATE,
        SIZE
    }

    public final void sortBy(SortType sortType) {
        // NAME sorts ascending by String.compareTo, so it is case-sensitive. DATE and SIZE pass o2
        // first, so they sort descending, e.g. sizes 10, 30, 20 become 30, 20, 10.
        // Collections.sort is stable, so equal keys keep their earlier relative order.
        Collections.sort(videos, (o1, o2) -> {
            switch (sortType) {
                case NAME:
                    return o1.getVideoName().compareTo(o2.getVideoName());
                case DATE:
                    return Long.compare(o2.getCreateTime(), o1.getCreateTime());
                case SIZE:
                    return Long.compare(o2.getSize().longValue(), o1.getSize().longValue());
            }
            return 0;
        });

        // The header stays at position 0; the idx values bound into click handlers are refreshed
        // by the rebind this triggers.
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any unknown view type falls through to the grid layout.
        switch (viewType) {
            case TYPE_HEADER: {
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video_header, parent, false);
                return new HeaderViewHolder(headerView);
            }
            case TYPE_DETAIL: {
                View detailView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video_linear_detail, parent, false);
                return new DetailViewHolder(detailView);
            }
            case TYPE_SIMPLE: {
                View detailView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video_linear_simple, parent, false);
                return new SimpleViewHolder(detailView);
            }
            case TYPE_GRID:
            default: {
                View gridView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video_grid, parent, false);
                return new GridViewHolder(gridView);
            }
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every position except 0 is a video row, whatever holder type it got.
        if (getItemViewType(position) != TYPE_HEADER) {//video item
            int idx = position - 1;//adjust the position because of the TYPE_HEADER view
            VideoInfo video = videos.get(idx);
            if (holder instanceof GridViewHolder) {//grid type
                GridViewHolder gridHolder = (GridViewHolder) holder;
                gridHolder.nameView.setText(video.getVideoName());
                gridHolder.durationView.setText(video.getVideoDuration());
                // Only videos with a saved current position show the bar; it runs from 0 to the
                // duration with progress at that position, both truncated to int.
                if (video.getCurrentPosition() != null) {
                    gridHolder.progressBar.setMax(video.getDuration().intValue());
                    gridHolder.progressBar.setProgress(video.getCurrentPosition().intValue());
                    gridHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    gridHolder.progressBar.setVisibility(View.GONE);
                }
                // A decode still running for the video this holder showed before is dropped.
                if (gridHolder.thumbnailDecode != null) {
                    gridHolder.thumbnailDecode.dispose();
                }
                // into() replaces any Glide request still pending on this view, which covers the
                // Glide side; the fallback decode is cancelled separately above because Glide does
                // not own it.
                RequestBuilder<Drawable> req = Glide.with(gridHolder.itemView.getContext())
                        .load(video.getFilePath())
                        .apply(AppSingletons.getPlaceholderOptions());
                // when the thumbnail fails to load, decode one with libvlc instead
                req.listener(new RequestListener<Drawable>() {
                    @Override
                    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Runs only after Glide fails to load the file path. It asks for a
                        // thumbnail at the view's current size, decodes on the io scheduler and
                        // sets the bitmap on the main thread. The Disposable is kept so the next
                        // bind of this holder can cancel it.
                        gridHolder.thumbnailDecode = VideoRepository.createThumbnail(video.getSchemaFilePath(), gridHolder.thumbView.getWidth(), gridHolder.thumbView.getHeight())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        bitmap -> gridHolder.thumbView.setImageBitmap(bitmap)
                                );
                        // Returning true tells Glide the failure is handled, so Glide does not put
                        // its error drawable on the target over the decoded bitmap.
                        return true;
                    }

                    @Override
                    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded drawable on the target as
                        // usual.
                        return false;
                    }
                });
                req.into(gridHolder.thumbView);
                // bind receives idx, not position, so listeners index into videos directly.
                gridHolder.bind(listener, video, idx);
            } else if (holder instanceof DetailViewHolder) {//detail type
                DetailViewHolder detailHolder = (DetailViewHolder) holder;
                detailHolder.nameView.setText(video.getVideoName());
                detailHolder.durationView.setText(video.getVideoDuration());
                detailHolder.createDateView.setText(video.getCreateDateHumanReadable());
                detailHolder.fileSizeView.setText(video.getVideoSizeHumanReadable());
                if (video.getCurrentPosition() != null) {
                    detailHolder.progressBar.setMax(video.getDuration().intValue());
                    detailHolder.progressBar.setProgress(video.getCurrentPosition().intValue());
                    detailHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    detailHolder.progressBar.setVisibility(View.GONE);
                }
                // Detail rows use the alternate placeholder options and have no fallback decode,
                // so a failed load is left to Glide alone.
                Glide.with(detailHolder.itemView.getContext())
                        .load(video.getFilePath())
                        .apply(AppSingletons.getAltPlaceholderOptions())
                        .into(detailHolder.thumbView);
                detailHolder.bind(this.listener, video, idx);
            } else if (holder instanceof SimpleViewHolder) {
                // Simple rows have no thumbnail; only the name and the progress bar are bound.
                SimpleViewHolder simpleHolder = (SimpleViewHolder) holder;
                simpleHolder.nameView.setText(video.getVideoName());
                if (video.getCurrentPosition() != null) {
                    simpleHolder.progressBar.setMax(video.getDuration().intValue());
                    simpleHolder.progressBar.setProgress(video.getCurrentPosition().intValue());
                    simpleHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    simpleHolder.progressBar.setVisibility(View.GONE);
                }
                simpleHolder.bind(this.listener, video, idx);
            }
        } else if (holder instanceof HeaderViewHolder) {//header
            // Header rows are filled from the summary fields, not from videos.
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            if (videoCount != 0) {
                headerHolder.videoNumberView.setText(String.valueOf(videoCount) + " Videos");
            }
            if (totalSize != 0) {
                headerHolder.totalSizeView.setText(FormatUtils.formatFileSize(totalSize));
            }
        }
    }

    @Override
    public final int getItemCount() {
        // The extra 1 is the header, so an empty videos list still shows one row.
        return videos.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // The header is fixed at position 0; every other position uses the current viewType, so
        // all video rows share one layout.
        if (position == 0)
            return TYPE_HEADER;
        else {
            return this.viewType;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager already set when the adapter is attached receives this lookup;
        // other layout managers need no spans.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public final int getSpanSize(int position) {
                    // The header takes the full span count so it covers a whole row; each video
                    // takes one column.
                    if (position == 0)
                        return gridLayoutManager.getSpanCount();
                    else {
                        return 1;
                    }
                }
            });
        }
    }

    final class GridViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView thumbView;
        TextView durationView;
        TextView nameView;
        ProgressBar progressBar;
        /**
         * Handle to the fallback thumbnail decode started in onLoadFailed; it is null until this
         * holder first needs that fallback.
         */
        Disposable thumbnailDecode;

        public GridViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbView = itemView.findViewById(R.id.video_thumb);
            nameView = itemView.findViewById(R.id.video_name);
            progressBar = itemView.findViewById(R.id.video_play_progress);
            durationView = itemView.findViewById(R.id.video_duration);
        }

        public final void bind(OnVideoActionListener listener, VideoInfo videoInfo, int idx) {
            itemView.setOnClickListener(v -> onItemClick(listener, videoInfo, idx, v));
            itemView.setOnLongClickListener(v -> onItemLongClick(listener, videoInfo, idx, v));
        }

        private void onItemClick(OnVideoActionListener listener, VideoInfo videoInfo, int idx, View v) {
            listener.onItemClick(videoInfo, idx);
        }

        private boolean onItemLongClick(OnVideoActionListener listener, VideoInfo videoInfo, int idx, View v) {
            // Returning false leaves the long press unconsumed; no holder acts on it.
            return false;
        }
    }

    final class SimpleViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameView;
        ProgressBar progressBar;
        TextView progressText;
        ImageView moreButton;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.video_name);
            progressBar = itemView.findViewById(R.id.video_play_progress);
            progressText = itemView.findViewById(R.id.text_video_progress);
            moreButton = itemView.findViewById(R.id.more);
        }

        public final void bind(OnVideoActionListener listener, VideoInfo videoInfo, int idx) {
            itemView.setOnClickListener(v -> onItemClick(listener, videoInfo, idx, v));
            itemView.setOnLongClickListener(v -> onItemLongClick(listener, videoInfo, idx, v));
            moreButton.setOnClickListener(v -> onMoreClick(listener, videoInfo, idx, v));
        }

        private void onItemClick(OnVideoActionListener listener, VideoInfo videoInfo, int idx, View v) {
            listener.onItemClick(videoInfo, idx);
        }

        private boolean onItemLongClick(OnVideoActionListener listener, VideoInfo videoInfo, int idx, View v) {
            return false;
        }

        private void onMoreClick(OnVideoActionListener listener, VideoInfo videoInfo, int idx, View v) {
            // Passes the more button itself as the target view, while item clicks pass no view to
            // the listener.
            listener.onMoreClick(v, videoInfo);
        }

    }

    final class DetailViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView thumbView;
        TextView nameView;
        ProgressBar progressBar;
        TextView createDateView;
        TextView fileSizeView;
        TextView durationView;
        TextView progressText;
        ImageView moreButton;

        public DetailViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbView = itemView.findViewById(R.id.video_thumb);
            nameView = itemView.findViewById(R.id.video_name);
            progressBar = itemView.findViewById(R.id.video_play_progress);
            createDateView = itemView.findViewById(R.id.video_create_date);
            fileSizeView = itemView.findViewById(R.id.video_file_size);
            durationView = itemView.findViewById(R.id.video_duration);
            progressText = itemView.findViewById(R.id.text_video_progress);
            moreButton = itemView.findViewById(R.id.more);
        }

        public final void bind(OnVideoActionListener listener, VideoInfo videoInfo, int idx) {
            itemView.setOnClickListener(v -> onItemClick(listener, videoInfo, idx, v));
            itemView.setOnLongClickListener(v -> onItemLongClick(listener, videoInfo, idx, v));
            moreButton.setOnClickListener(v -> onMoreClick(listener, videoInfo, idx, v));
        }

        private void onItemClick(OnVideoActionListener listener, VideoInfo videoInfo, int idx, View v) {
            listener.onItemClick(videoInfo, idx);
        }

        private boolean onItemLongClick(OnVideoActionListener listener, VideoInfo videoInfo, int idx, View v) {
            return false;
        }

        private void onMoreClick(OnVideoActionListener listener, VideoInfo videoInfo, int idx, View v) {
            listener.onMoreClick(v, videoInfo);
        }
    }

    /**
     * Holds the two summary texts written in onBindViewHolder; the header has no click handling.
     */
    final class HeaderViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView videoNumberView;
        TextView totalSizeView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            videoNumberView = itemView.findViewById(R.id.video_number);
            totalSizeView = itemView.findViewById(R.id.video_total_size);
        }
    }
}
