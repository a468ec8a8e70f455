/*
 * Shows a browsable list of network items and lets the user open folders or play videos. A
 * NetworkPresenterImpl created in onCreateView sends its results back through the FileView
 * callbacks. showLoading and hideLoading toggle a progress view, and showItem appends one item at
 * a time to the FileAdapter. On a click, a video starts the player; anything else is recorded on
 * pathStack, shown in the navigator or breadcrumb, and passed to the presenter to open. Tablets
 * get a four-column grid and a breadcrumb, phones a vertical list and the navigator.
 */
package com.briroria.videoplayer.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseApplication;
import com.briroria.videoplayer.contract.FileContract;
import com.briroria.videoplayer.contract.PathContract;
import com.briroria.videoplayer.model.bean.FileItem;
import com.briroria.videoplayer.model.bean.VideoInfo;
import com.briroria.videoplayer.presenter.NetworkPresenterImpl;
import com.briroria.videoplayer.view.VideoPlayerActivity;
import com.briroria.videoplayer.view.adapter.FileAdapter;
import com.briroria.videoplayer.view.widget.BreadcrumbView;

import java.util.Stack;

public final class NetworkExplorerFragment extends Fragment
        implements FileContract.FileView, FileAdapter.FileClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private FileAdapter adapter;
    private View loadingView;

    /**
     * Set from outside and used only on phones, where it shows the name of the current path.
     */
    public PathContract.PathPresenter navigator;
    public String currentTitle;
    public FileItem currentItem;

    public BreadcrumbView breadcrumbView;
    /**
     * Holds the items entered before currentItem, newest on top; this class only pushes onto it.
     */
    public Stack<FileItem> pathStack = new Stack<>();
    public FileContract.FilePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_network_explorer, container, false);
        setHasOptionsMenu(true);
        // On phones the navigator is given the root name, but only when a navigator has already
        // been set.
        if (!BaseApplication.isTablet() && navigator != null) {
            navigator.selectPath(getResources().getString(R.string.nav_local_network));
        }
        currentTitle = getResources().getString(R.string.nav_local_network);
        // A placeholder item for the root, so the first item the user opens still has a parent to
        // push onto pathStack.
        currentItem = new FileItem(currentTitle, currentTitle, true);

        presenter = new NetworkPresenterImpl(this);
        loadingView = rootView.findViewById(R.id.loading);
        if (BaseApplication.isTablet()) {
            // The breadcrumb is looked up only on tablets and stays null on phones; onFileClick
            // touches it only in its tablet branch.
            breadcrumbView = rootView.findViewById(R.id.breadcrumb_view);
        }
        recyclerView = rootView.findViewById(R.id.recycler_view);

        adapter = new FileAdapter(this);
        if (BaseApplication.isTablet()) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
        presenter.loadFiles();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the presenter built in onCreateView; it ends that presenter's link to this
        // view when the fragment is destroyed.
        presenter.detachView();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message, Integer duration, Boolean useToast) {
        // Empty implementation
    }

    @Override
    public void showItem(FileItem fileItem) {
        adapter.addFile(fileItem);
    }

    @Override
    public void onLoadFinished() {
        adapter.clearFiles();
    }

    @Override
    public void onFileClick(FileItem item) {
        if (item.getType() == FileItem.TYPE.VIDEO) {
            VideoInfo videoInfo = VideoInfo.builder()
                    .filePath(item.getPath())
                    .videoName(item.getName())
                    .build();

            Intent videoIntent = new Intent(getContext(), VideoPlayerActivity.class);
            videoIntent.putExtra("videoInfo", videoInfo);

            startActivity(videoIntent);
        } else {
            // Open this item
            if (currentItem != null) {
                // The push comes before currentItem is replaced so the stack keeps the parent; the
                // root placeholder is the first entry pushed.
                pathStack.push(currentItem);
            }
            if (!BaseApplication.isTablet()) {
                navigator.selectPath(item.getName());
            } else {
                breadcrumbView.addPath(item.getName());
            }
            currentItem = item;
            presenter.openItem(item);
        }
    }
}
