/*
 * Holds a growing list of FileItem rows that callers reset with clearFiles and extend with
 * addFile, as the storage explorer's back handling does before it reloads a folder. Binding picks
 * an icon by item type and device class, shows a description only for folders, and hands clicks to
 * the FileClickListener passed in.
 */
package com.briroria.videoplayer.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseApplication;
import com.briroria.videoplayer.common.AppSingletons;
import com.briroria.videoplayer.model.bean.FileItem;

import java.util.ArrayList;
import java.util.List;

public final class FileAdapter extends RecyclerView.Adapter {

    private List<FileItem> files = new ArrayList<>();
    private FileClickListener listener;

    /**
     * One listener is shared by every row, and it receives the FileItem itself rather than its
     * position.
     */
    public FileAdapter(FileClickListener listener) {
        this.listener = listener;
    }

    public final void clearFiles() {
        files.clear();
        notifyDataSetChanged();
    }

    public final void addFile(FileItem file) {
        files.add(file);
        // Only the new last row is announced, so rows already on screen are not rebound as entries
        // arrive.
        notifyItemInserted(files.size() - 1);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_storage_file, viewGroup, false);
        return new FileViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int i) {
        FileViewHolder holder = (FileViewHolder) baseHolder;
        FileItem file = files.get(i);
        // Tablets use separate host and folder icons and load other items from their own path, so
        // Glide decodes an image from the file itself. Phones share one icon for hosts and folders
        // and use a generic video icon for everything else.
        if (BaseApplication.isTablet()) {
            switch (file.getType()) {
                case HOST:
                    Glide.with(holder.icon).load(R.drawable.pad_network).apply(AppSingletons.getPlaceholderOptions()).into(holder.icon);
                    break;
                case DIRECTORY:
                    Glide.with(holder.icon).load(R.drawable.pad_folder).apply(AppSingletons.getPlaceholderOptions()).into(holder.icon);
                    break;
                default:
                    Glide.with(holder.icon).load(file.getPath()).apply(AppSingletons.getPlaceholderOptions()).into(holder.icon);
                    break;
            }
        } else {
            switch (file.getType()) {
                case HOST:
                case DIRECTORY:
                    // The phone folder icon is loaded without the placeholder options that every
                    // other branch applies.
                    Glide.with(holder.icon).load(R.drawable.file).into(holder.icon);
                    break;
                default:
                    Glide.with(holder.icon).load(R.drawable.video).apply(AppSingletons.getPlaceholderOptions()).into(holder.icon);
                    break;
            }
        }
        holder.name.setText(file.getName());
        // The description is cleared for items that are not folders, because a recycled holder may
        // still carry a folder's text.
        holder.info.setText(FileItem.TYPE.DIRECTORY == file.getType() ? file.getDesc() : "");
        holder.bind(file, listener);
    }

    @Override
    public final int getItemCount() {
        return files.size();
    }

    public interface FileClickListener {

        public void onFileClick(FileItem file);
    }

    final class FileViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView info;
        View itemView;

        public FileViewHolder(View view) {
            super(view);
            itemView = view;
            icon = view.findViewById(R.id.file_icon);
            name = view.findViewById(R.id.file_name);
            info = view.findViewById(R.id.sub_file_info);
        }

        public final void bind(FileItem fileItem, FileClickListener onItemClickListener) {
            itemView.setOnClickListener(
                    view -> {
                        onItemClickListener.onFileClick(fileItem);
                    });
            itemView.setOnLongClickListener(
                    view -> {
                        return onItemLongClick(onItemClickListener, fileItem, view);
                    });
        }

        /**
         * Long presses are consumed with no action, which also stops the click listener from
         * firing for that press.
         */
        private boolean onItemLongClick(FileClickListener onItemClickListener, FileItem fileItem, View view) {
            return true;
        }

    }
}
