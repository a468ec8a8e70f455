/*
 * Main screen, listing folders that contain videos, with entry points to the storage and network
 * explorers. StoragePresenterImpl scans on each resume once read access to external storage is
 * granted, on pull-to-refresh, and from the refresh menu item. Results come back through
 * showDirectories, showVideoCount and the loading callbacks, which drive the SwipeRefreshLayout
 * spinner. Clicks on the two containers and on folder rows are forwarded to the hosting
 * PlayerActivity; on tablets the container backgrounds also mark which one is selected. The
 * options menu adds refresh, settings and share.
 */
package com.briroria.videoplayer.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.PermissionUtils;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseApplication;
import com.briroria.videoplayer.contract.PathContract;
import com.briroria.videoplayer.contract.StorageContract;
import com.briroria.videoplayer.model.bean.DirectoryInfo;
import com.briroria.videoplayer.presenter.StoragePresenterImpl;
import com.briroria.videoplayer.view.PlayerActivity;
import com.briroria.videoplayer.view.SettingsActivity;
import com.briroria.videoplayer.view.adapter.DirectoryAdapter;

import java.util.List;

public final class VideoExplorerFragment extends Fragment
        implements StorageContract.StorageView, DirectoryAdapter.DirectoryClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private DirectoryAdapter adapter;

    private PlayerActivity playerActivity;
    private StorageContract.StoragePresenter presenter;
    // Set by a denial, so that a resume does not ask again at once.
    private boolean permissionDenied = false;
    public PathContract.PathPresenter navigator;
    private View directoryContainer;
    private View networkContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_explorer, container, false);
        // Needed so that onCreateOptionsMenu is called and the refresh, settings and share items
        // appear.
        setHasOptionsMenu(true);

        presenter = new StoragePresenterImpl(this);
        // Cast once here; the cast throws ClassCastException if any other activity hosts this
        // fragment.
        playerActivity = (PlayerActivity) getActivity();
        recyclerView = rootView.findViewById(R.id.recycler_view);

        adapter = new DirectoryAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        directoryContainer = rootView.findViewById(R.id.directory_container);
        directoryContainer.setOnClickListener(v -> onDirectoryContainerClick(v));
        networkContainer = rootView.findViewById(R.id.network_container);
        networkContainer.setOnClickListener(v -> onNetworkContainerClick(v));
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        // The pull gesture already shows its spinner, so reloadVideos only starts the scan.
        swipeRefresh.setOnRefreshListener(() -> reloadVideos());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Scanning runs on every resume and needs read access to external storage. Without that
        // access the permission is requested, unless it was denied, and scanning starts only once
        // it is granted.
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Set before the scan starts so the spinner shows while it runs; hideLoading turns it
            // off.
            swipeRefresh.setRefreshing(true);
            presenter.scanVideos(getContext());
        } else if (!permissionDenied) {
            // PermissionUtils shows the system dialog and reports the outcome to the callback
            // below.
            PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            // Starts the same way as the granted branch above; without it the
                            // first scan would wait for the next resume.
                            swipeRefresh.setRefreshing(true);
                            presenter.scanVideos(getContext());
                        }

                        @Override
                        public void onDenied() {
                            // A denial only shows a Snackbar and leaves the list as it was. The
                            // permission is not asked for again by this screen.
                            permissionDenied = true;
                            Snackbar.make(recyclerView,
                                    "You denied the permission.",
                                    Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    })
                    .request();
        }
    }

    private void onDirectoryContainerClick(View v) {
        if (BaseApplication.isTablet()) {
            // On tablets the chosen container gets a fixed highlight colour, the other is cleared,
            // and the folder list's selection is dropped, so only one entry looks selected.
            directoryContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
            networkContainer.setBackgroundColor(Color.TRANSPARENT);
            adapter.clearSelection();
        }
        // Called on every device type; only the highlighting above is limited to tablets.
        playerActivity.showStorage();
    }

    private void onNetworkContainerClick(View v) {
        if (BaseApplication.isTablet()) {
            // Mirrors the directory case with the two containers swapped.
            networkContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
            directoryContainer.setBackgroundColor(Color.TRANSPARENT);
            adapter.clearSelection();
        }
        playerActivity.showNetwork();
    }

    private void reloadVideos() {
        // The pull gesture has already shown the spinner, so unlike the menu refresh this does not
        // set it.
        presenter.scanVideos(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.video_explorer, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                swipeRefresh.setRefreshing(true);
                presenter.scanVideos(getContext());
                break;
            case R.id.settings:
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            case R.id.share:
                // share_body is formatted with the app name and the package id, in that order.
                String appName = getResources().getString(R.string.app_name);
                String shareBody = getResources().getString(R.string.share_body,
                        appName, "com.briroria.videoplayer");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent,
                        getResources().getString(R.string.share_via)));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        // Checked first so a spinner that is already running from a refresh is not set again.
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showMessage(String message, Integer duration, Boolean useToast) {
        // Empty implementation
    }

    @Override
    public void showDirectories(List<DirectoryInfo> directoryInfoList) {
        // The scan result arrives as one list and goes to the adapter in a single call.
        adapter.setDirectories(directoryInfoList);
    }

    @Override
    public void showVideoCount(int count) {
        // The first row holds the total video count
        adapter.recentItem.setVideoNumber(count);
        // Only row 0 is redrawn, since only its count changed.
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onDirectoryClick(DirectoryInfo directoryInfo, int index) {
        // On tablets a folder click clears both container highlights, so neither container stays
        // marked while a folder is shown.
        if (BaseApplication.isTablet()) {
            networkContainer.setBackgroundColor(Color.TRANSPARENT);
            directoryContainer.setBackgroundColor(Color.TRANSPARENT);
        }
        // Row 0 holds the total count; opening it tells the presenter to update its scan time
        // before the list is shown.
        if (index == 0) {
            presenter.updateScanTime();
        }
        playerActivity.showVideoList(directoryInfo);
    }
}
