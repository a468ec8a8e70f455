/*
 * Feeds the folder list: a leading summary row, recentItem, at position 0, followed by the scanned
 * video folders, with public media folders sorted ahead of the rest. setDirectories is the only
 * way rows enter. Before sorting, it lazily collects the absolute paths of the standard public
 * folders that exist on disk. Binding draws row 0 as the summary and the other rows with a count
 * and a new-video badge, and on tablets it paints the selected row. Clicks update the tablet
 * selection and then go to the DirectoryClickListener given at construction.
 */
package com.briroria.videoplayer.view.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseApplication;
import com.briroria.videoplayer.model.bean.DirectoryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DirectoryAdapter extends RecyclerView.Adapter {

    /**
     * Standard public folders whose paths, when present on disk, rank first in the sort.
     */
    private String[] defaultFolders = new String[]{
            Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_PODCASTS
    };
    private List<String> publicPaths = new ArrayList<>();
    private List<DirectoryInfo> directories = new ArrayList<>();
    /**
     * -1 means that no row is highlighted; it is used only on tablets.
     */
    private int selectedPosition = -1;
    private Resources resources = BaseApplication.getInstance().getResources();
    /**
     * Always the first row after setDirectories; onBindViewHolder recognises it by position 0, not
     * by its content.
     */
    public DirectoryInfo recentItem = DirectoryInfo.builder().id("").name(resources.getString(R.string.nav_recent_added)).videoNumber(0).build();

    private DirectoryClickListener listener;

    public DirectoryAdapter(DirectoryClickListener listener) {
        this.listener = listener;
    }

    public final void setDirectories(List<DirectoryInfo> directories) {
        // An empty list is ignored, so the rows shown before stay.
        if (directories.size() > 0) {
            // Paths are gathered only while the list is still empty, so once any public folder has
            // been found the set stays fixed.
            if (publicPaths.size() == 0) {
                Stream.of(defaultFolders).forEach(this::addPublicPath);
            }
            // Sorts the caller's list in place, then copies it in behind recentItem.
            Collections.sort(directories, this::compareDirectories);
            this.directories.clear();
            this.directories.add(recentItem);
            this.directories.addAll(directories);
            notifyDataSetChanged();
        }
    }

    private void addPublicPath(String folder) {
        File file = Environment.getExternalStoragePublicDirectory(folder);
        if (file != null && file.exists()) {
            this.publicPaths.add(file.getAbsolutePath());
        }
    }

    // Public media folders come first, the rest is sorted by name
    private int compareDirectories(DirectoryInfo left, DirectoryInfo right) {
        boolean leftPublic = this.publicPaths.contains(left.getPath());
        boolean rightPublic = this.publicPaths.contains(right.getPath());
        if (leftPublic && !rightPublic) {
            return -1;
        }
        if (rightPublic && !leftPublic) {
            return 1;
        }
        // Example: with DCIM public, DCIM versus Alpha gives -1 and DCIM leads. Two ordinary
        // folders, beta and Alpha, compare by name ignoring case, so Alpha comes first. Two public
        // folders also fall back to comparing names.
        return left.getName().compareToIgnoreCase(right.getName());
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_directory, viewGroup, false);
        return new DirectoryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int i) {
        DirectoryViewHolder holder = (DirectoryViewHolder) baseHolder;
        DirectoryInfo directory = this.directories.get(i);
        holder.name.setText(directory.getName());
        // Each branch sets the visibility of all the count views, because holders are recycled
        // between the summary row and the folder rows.
        if (i == 0) {
            // recent item
            holder.videoCount.setVisibility(View.GONE);
            holder.newVideoBadge.setVisibility(View.GONE);
            if (directory.getVideoNumber() > 0) {
                holder.recentCount.setVisibility(View.VISIBLE);
                // The count picks the plural form and is also passed as the format argument.
                holder.recentCount.setText(resources.getQuantityString( R.plurals.recent_added, directory.getVideoNumber(), directory.getVideoNumber()));
            } else {
                holder.recentCount.setVisibility(View.GONE);
            }
        } else {
            holder.videoCount.setVisibility(View.VISIBLE);
            holder.recentCount.setVisibility(View.GONE);
            if (directory.getVideoNumber() > 0) {
                holder.videoCount.setText(String.valueOf(directory.getVideoNumber()));
            } else {
                // A zero count shows blank text rather than 0.
                holder.videoCount.setText("");
            }
            holder.newVideoBadge.setVisibility(directory.isHasNewVideo() ? View.VISIBLE : View.GONE);
        }
        // Rows that are not selected are reset to transparent, so a recycled holder that was
        // highlighted does not keep its colour.
        if (BaseApplication.isTablet()) {
            if (this.selectedPosition == i) {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        holder.bind(directory, i, listener);
    }

    public final void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.directories.size();
    }

    public interface DirectoryClickListener {

        public void onDirectoryClick(DirectoryInfo directory, int position);
    }

    final class DirectoryViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView videoCount;
        ImageView newVideoBadge;
        TextView recentCount;
        View itemView;

        public DirectoryViewHolder(View view) {
            super(view);
            itemView = view;
            name = view.findViewById(R.id.directory_name);
            videoCount = view.findViewById(R.id.video_number);
            newVideoBadge = view.findViewById(R.id.has_new_video);
            recentCount = view.findViewById(R.id.video_recent_number);
        }

        public final void bind(DirectoryInfo directoryInfo, int position, DirectoryClickListener onItemClickListener) {
            itemView.setOnClickListener(
                    view -> {
                        onItemClick(position, onItemClickListener, directoryInfo, view);
                    });
            itemView.setOnLongClickListener(
                    view -> {
                        return onItemLongClick(onItemClickListener, directoryInfo, view);
                    });
        }

        private void onItemClick(int position, DirectoryClickListener onItemClickListener, DirectoryInfo directoryInfo, View view) {
            // On tablets the old row is rebound so it loses its highlight, and this row is painted
            // directly, so it changes before any rebind.
            if (BaseApplication.isTablet()) {
                int oldPosition = DirectoryAdapter.this.selectedPosition;
                DirectoryAdapter.this.selectedPosition = position;
                DirectoryAdapter.this.notifyItemChanged(oldPosition);
                itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            onItemClickListener.onDirectoryClick(directoryInfo, position);
        }

        private boolean onItemLongClick(DirectoryClickListener onItemClickListener, DirectoryInfo directoryInfo, View view) {
            // Returning true consumes the long press, so the ordinary click does not also fire.
            return true;
        }
    }
}
