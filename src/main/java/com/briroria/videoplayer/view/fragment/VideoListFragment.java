/*
 * Shows the videos of one directory in a RecyclerView and lets the user switch among grid, detail
 * and simple layouts. onCreateView reads the saved layout type, builds the adapter and layout
 * manager, then asks the presenter to load videos for the directoryId found in the arguments. The
 * presenter reports back through showLoading, hideLoading, showVideo for each video (appended to
 * the adapter's list) and showSummary (which refreshes the first row). Tapping a video starts the
 * player with the adapter's list as the queue, and the play position it returns is written back
 * into that list. The options menu cycles and saves the layout or sorts the list, and each row's
 * popup opens a properties dialog.
 */
package com.briroria.videoplayer.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseApplication;
import com.briroria.videoplayer.contract.PathContract;
import com.briroria.videoplayer.contract.VideoContract;
import com.briroria.videoplayer.model.bean.VideoInfo;
import com.briroria.videoplayer.presenter.VideoPresenterImpl;
import com.briroria.videoplayer.view.VideoPlayerActivity;
import com.briroria.videoplayer.view.adapter.VideoListAdapter;
import com.briroria.videoplayer.view.dialog.PropertiesDialog;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as the view the presenter drives and as the listener the adapter calls for row taps and row
 * menu taps.
 */
public final class VideoListFragment extends Fragment implements VideoContract.VideoView, VideoListAdapter.OnVideoActionListener {

  private View rootView;
  private View loadingView;
  /**
   * The layout type read when the view was created. Cycling the layout changes adapter.viewType
   * but not this field, and onCreateOptionsMenu reads this field for its icon.
   */
  private int listType;
  private String directoryId;
  private String directoryName;
  private VideoListAdapter adapter;
  private VideoContract.VideoPresenter presenter;
  private RecyclerView recyclerView;
  /**
   * Both layout managers are created lazily and kept for reuse, so switching layouts back and
   * forth doesn't allocate new ones. The detail and simple types share the one linear manager.
   */
  private GridLayoutManager gridLayoutManager;
  private LinearLayoutManager linearLayoutManager;
  private PropertiesDialog propertiesDialog;
  private SPUtils spUtils;

  /**
   * Public so the owner can set it; it is read only once, in onCreateView.
   */
  public PathContract.PathPresenter navigator;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
    setHasOptionsMenu(true);

    presenter = new VideoPresenterImpl(this);

    loadingView = rootView.findViewById(R.id.loading);
    recyclerView = rootView.findViewById(R.id.recycler_view);

    // Preferences file and key shared with onOptionsItemSelected; with nothing saved the grid
    // layout is used.
    spUtils = SPUtils.getInstance("com.briroria.videoplayer");
    listType = spUtils.getInt("VIDEO_LIST_TYPE", VideoListAdapter.TYPE_GRID);
    adapter = new VideoListAdapter(this, listType);

    // Any stored value other than detail or simple falls through to the grid case.
    switch (listType) {
      case VideoListAdapter.TYPE_DETAIL:
        if (linearLayoutManager == null) {
          linearLayoutManager = new LinearLayoutManager(getContext());
          linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setViewType(VideoListAdapter.TYPE_DETAIL);
        break;
      case VideoListAdapter.TYPE_SIMPLE:
        if (linearLayoutManager == null) {
          linearLayoutManager = new LinearLayoutManager(getContext());
          linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setViewType(VideoListAdapter.TYPE_SIMPLE);
        break;
      case VideoListAdapter.TYPE_GRID:
      default:
        if (gridLayoutManager == null) {
          // Grid width is 4 columns on tablets and 3 on phones.
          if (BaseApplication.isTablet()) {
            gridLayoutManager = new GridLayoutManager(getContext(), 4);
          } else {
            gridLayoutManager = new GridLayoutManager(getContext(), 3);
          }
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.setViewType(VideoListAdapter.TYPE_GRID);
        break;
    }
    recyclerView.setAdapter(adapter);

    // Without arguments no load starts and directoryName stays null, so onItemClick would pass
    // null as the title.
    Bundle bundle = getArguments();
    if (bundle != null) {
      directoryId = bundle.getString("directoryId");
      directoryName = bundle.getString("directoryName");


      // The path title is pushed only on phones. navigator must be assigned before this view
      // is created, or the title is skipped.
      if (!BaseApplication.isTablet() && navigator != null) {
        navigator.selectPath(directoryName);
      }
      // Results arrive asynchronously through showVideo and showSummary rather than as a return
      // value.
      presenter.loadVideos(this.getContext(), directoryId);
    }

    return rootView;
  }

  @Override
  public void setArguments(@Nullable Bundle args) {
    super.setArguments(args);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.video_list, menu);

    MenuItem modeItem = menu.findItem(R.id.show_mode);
    // The icon names the layout now in use, matching the cycle in onOptionsItemSelected.
    switch (listType) {
      case VideoListAdapter.TYPE_DETAIL:
        modeItem.setIcon(R.drawable.navigation_bar_list);
        break;
      case VideoListAdapter.TYPE_SIMPLE:
        modeItem.setIcon(R.drawable.navigation_bar_listcross);
        break;
      case VideoListAdapter.TYPE_GRID:
      default:
        modeItem.setIcon(R.drawable.navigation_bar_9list);
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The reused layout manager leaves this view, so a new view can take it.
    recyclerView.setLayoutManager(null);
    // Detaching lets the presenter stop calling back into a view that no longer exists.
    presenter.detachView();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.show_mode:
        // Cycle grid -> list -> list with cross -> grid and remember the choice
        switch (adapter.viewType) {
          case VideoListAdapter.TYPE_GRID:
            item.setIcon(R.drawable.navigation_bar_list);
            if (linearLayoutManager == null) {
              linearLayoutManager = new LinearLayoutManager(getContext());
              linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            }
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter.setViewType(VideoListAdapter.TYPE_DETAIL);
            // Saving the type makes the next onCreateView open in this layout.
            spUtils.put("VIDEO_LIST_TYPE", VideoListAdapter.TYPE_DETAIL);
            break;
          case VideoListAdapter.TYPE_DETAIL:
            item.setIcon(R.drawable.navigation_bar_listcross);
            if (linearLayoutManager == null) {
              linearLayoutManager = new LinearLayoutManager(getContext());
              linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            }
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter.setViewType(VideoListAdapter.TYPE_SIMPLE);
            spUtils.put("VIDEO_LIST_TYPE", VideoListAdapter.TYPE_SIMPLE);
            break;
          // Covers TYPE_SIMPLE and any unexpected value, returning to the grid.
          default:
            item.setIcon(R.drawable.navigation_bar_9list);
            if (gridLayoutManager == null) {
              if (BaseApplication.isTablet()) {
                gridLayoutManager = new GridLayoutManager(getContext(), 4);
              } else {
                gridLayoutManager = new GridLayoutManager(getContext(), 3);
              }
            }
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter.setViewType(VideoListAdapter.TYPE_GRID);
            spUtils.put("VIDEO_LIST_TYPE", VideoListAdapter.TYPE_GRID);
            break;
        }
        break;
      case R.id.sort_name:
        // Sorting is left to the adapter, which reorders its own videos list.
        adapter.sortBy(VideoListAdapter.SortType.NAME);
        break;
      case R.id.sort_size:
        adapter.sortBy(VideoListAdapter.SortType.SIZE);
        break;
      case R.id.sort_date:
        adapter.sortBy(VideoListAdapter.SortType.DATE);
        break;
      default:
        break;
    }

    // The super result is returned even when an item was handled here.
    return super.onOptionsItemSelected(item);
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
  public void showVideo(VideoInfo video) {
    // After the append, getItemCount() - 1 is the adapter row of the new video, so only that row
    // is inserted and not the whole list.
    adapter.videos.add(video);
    adapter.notifyItemInserted(adapter.getItemCount() - 1);
  }

  @Override
  public void showSummary(int videoCount, long totalSize) {
    // The adapter keeps these totals and draws them when row 0 is rebound.
    adapter.videoCount = videoCount;
    adapter.totalSize = totalSize;
    // The summary is shown in the first row of the list
    adapter.notifyItemChanged(0);
  }

  @Override
  public void showMessage(String message, Integer duration, Boolean useToast) {

  }

  @Override
  public void onItemClick(VideoInfo video, int position) {
    Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
    // The adapter's list is passed in its current sort order, so the queue matches what is on
    // screen, and position picks the first entry to play.
    List<VideoInfo> playQueue = adapter.videos;
    intent.putExtra("title", directoryName);
    intent.putExtra("playQueue", (Serializable) playQueue);
    intent.putExtra("initialIndex", position);
    // Request code 1 is the one onActivityResult checks for.
    startActivityForResult(intent, 1);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      // The -1 defaults make a missing extra fail the check below.
      int itemPosition = data.getIntExtra("itemPosition", -1);
      long playPosition = data.getLongExtra("playPosition", -1);
      // Example: itemPosition 2 and playPosition 15000 store 15000 on videos.get(2) and refresh
      // adapter row 3. A playPosition of 0 stores nothing.
      if (itemPosition >= 0 && playPosition > 0) {
        // Returns early when the list is empty, for example after the view was rebuilt and the
        // videos had not loaded again yet.
        if (adapter.videos == null || adapter.videos.size() == 0) {
          return;
        }
        adapter.videos.get(itemPosition).setCurrentPosition(playPosition);
        // Adapter rows are shifted by one because of the summary row
        adapter.notifyItemChanged(itemPosition + 1);
      }
    }
  }

  @Override
  public void onMoreClick(View anchor, final VideoInfo video) {
    PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
    MenuInflater inflater = popupMenu.getMenuInflater();
    inflater.inflate(R.menu.video_popup, popupMenu.getMenu());
    // The lambda captures the row's video, so the handler acts on the item whose menu was opened.
    popupMenu.setOnMenuItemClickListener(item -> handlePopupItem(video, item));
    popupMenu.show();
  }

  private boolean handlePopupItem(VideoInfo video, MenuItem item) {
    switch (item.getItemId()) {
      case R.id.video_info:
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", video);
        // One dialog instance is kept and reused. Only its arguments are replaced on each request,
        // while the light theme is set once.
        if (propertiesDialog == null) {
          propertiesDialog = new PropertiesDialog();
          propertiesDialog.themeStyle = PropertiesDialog.Theme.LIGHT;
        }
        propertiesDialog.setArguments(bundle);
        propertiesDialog.show(getFragmentManager(), "VideoPropertiesDialog");
        break;
      default:
        break;
    }
    // Returns true for every item, so each popup click counts as consumed, including ones this
    // code ignores.
    return true;
  }

}
