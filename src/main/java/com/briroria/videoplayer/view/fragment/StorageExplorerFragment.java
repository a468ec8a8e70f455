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
import com.briroria.videoplayer.contract.DirectoryContract;
import com.briroria.videoplayer.contract.PathContract;
import com.briroria.videoplayer.model.bean.FileItem;
import com.briroria.videoplayer.model.bean.VideoInfo;
import com.briroria.videoplayer.presenter.DirectoryPresenterImpl;
import com.briroria.videoplayer.view.VideoPlayerActivity;
import com.briroria.videoplayer.view.adapter.FileAdapter;
import com.briroria.videoplayer.view.widget.BreadcrumbView;

import java.util.Stack;

public final class StorageExplorerFragment extends Fragment
        implements DirectoryContract.DirectoryView, FileAdapter.FileClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    public FileAdapter adapter;
    private View loadingView;

    public Stack<FileItem> pathStack = new Stack<>();
    public FileItem currentItem;
    public String currentTitle;
    public BreadcrumbView breadcrumbView;
    public DirectoryContract.DirectoryPresenter presenter;
    public PathContract.PathPresenter navigator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_storage_explorer, container, false);
        setHasOptionsMenu(true);

        // If no navigator has been set when the view is built, the root name is not sent to one.
        if (!BaseApplication.isTablet() && navigator != null) {
            navigator.selectPath(getResources().getString(R.string.nav_directory));
        }

        presenter = new DirectoryPresenterImpl(this);
        loadingView = rootView.findViewById(R.id.loading);
        currentTitle = getResources().getString(R.string.nav_directory);
        // A placeholder for the roots, so the first directory the user opens has a parent to push.
        currentItem = new FileItem(currentTitle, currentTitle, true);
        if (BaseApplication.isTablet()) {
            // Only tablets look up the breadcrumb; on phones it stays null and only the navigator
            // is used.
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

        // Started last, after the adapter is attached, so any entries reported right away have a
        // list to land in.
        presenter.loadRoots();

        return rootView;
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
    public void showDirectory(FileItem item) {
        // Every entry hides the loading view; after the first one this only sets GONE again.
        hideLoading();
        adapter.addFile(item);
    }

    @Override
    public void onFileClick(FileItem item) {
        // Only DIRECTORY items are browsed; every other type, not just videos, goes to the player.
        if (item.getType() == FileItem.TYPE.DIRECTORY) {
            if (currentItem != null) {
                pathStack.push(currentItem);
            }
            currentItem = item;
            if (!BaseApplication.isTablet()) {
                navigator.selectPath(item.getName());
            } else {
                breadcrumbView.addPath(item.getName());
            }
            showLoading();
            // Cleared before the load so the entries of the new directory are not appended after
            // the old ones.
            adapter.clearFiles();
            presenter.loadDirectory(item);
        } else {
            VideoInfo videoInfo = VideoInfo.builder()
                    .schema("file://")
                    .filePath(item.getPath())
                    .videoName(item.getName())
                    .build();

            Intent videoIntent = new Intent(getContext(), VideoPlayerActivity.class);
            videoIntent.putExtra("videoInfo", videoInfo);

            startActivity(videoIntent);
        }
    }
}
