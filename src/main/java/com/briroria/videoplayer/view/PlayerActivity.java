/*
 * Hosts the main browsing screen: a list of video folders plus, on demand, a video list, a storage
 * explorer or a network explorer. On phones each detail fragment replaces the folder list in one
 * container and is pushed on the fragment back stack. On tablets the folder list stays in a left
 * pane and details swap in a right pane with no back stack entries. The presenter, built with this
 * activity as its view, is handed to each list and explorer fragment as its navigator. Back
 * presses first let a visible explorer climb its own folder history, then pop the phone back
 * stack, then fall to default handling.
 */
package com.briroria.videoplayer.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseActivity;
import com.briroria.videoplayer.base.BaseApplication;
import com.briroria.videoplayer.contract.PathContract;
import com.briroria.videoplayer.model.bean.DirectoryInfo;
import com.briroria.videoplayer.model.bean.FileItem;
import com.briroria.videoplayer.presenter.PathPresenterImpl;
import com.briroria.videoplayer.util.StatusBarUtils;
import com.briroria.videoplayer.view.fragment.NetworkExplorerFragment;
import com.briroria.videoplayer.view.fragment.PrivacyPolicyFragment;
import com.briroria.videoplayer.view.fragment.StorageExplorerFragment;
import com.briroria.videoplayer.view.fragment.VideoExplorerFragment;
import com.briroria.videoplayer.view.fragment.VideoListFragment;

public class PlayerActivity extends BaseActivity implements PathContract.PathView {

    /**
     * Read once when the activity object is built, and every fragment placement below picks its
     * container from this value.
     */
    private boolean tabletMode = BaseApplication.isTablet();
    private Toolbar toolbar;
    private VideoExplorerFragment navigationFragment;
    /**
     * Both explorers are kept and reused, so their folder history survives switching between them.
     */
    private StorageExplorerFragment storageFragment;
    private NetworkExplorerFragment networkFragment;
    private PathContract.PathPresenter presenter;
    private PrivacyPolicyFragment privacyDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        presenter = new PathPresenterImpl(this);
        // Initialises Fabric with the Crashlytics kit each time the screen is created.
        Fabric.with(this, new Crashlytics());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        StatusBarUtils.setupStatusBar(this, toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        if (navigationFragment == null) {
            navigationFragment = new VideoExplorerFragment();
            navigationFragment.navigator = presenter;
        }
        // Tablets put the folder list in the left pane and phones in the single container. Neither
        // adds a back stack entry, so this is the base that the phone back stack returns to.
        if (tabletMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_left, navigationFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, navigationFragment).commit();
        }
        // The privacy dialog appears until the stored KEY_INIT_PRIVACY_ACCESS flag is true.
        // setCancelable(false) keeps back presses and outside touches from dismissing it.
        if (! SPUtils.getInstance().getBoolean("KEY_INIT_PRIVACY_ACCESS", false)) {
            privacyDialog = PrivacyPolicyFragment.newInstance();
            privacyDialog.listener = new PrivacyPolicyFragment.PrivacyPolicyListener() {
            };
            privacyDialog.setCancelable(false);
            privacyDialog.show(getSupportFragmentManager(), "Privacy");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Let a visible file browser go up one level before leaving the screen
        if (storageFragment != null && storageFragment.isVisible()) {
            StorageExplorerFragment fragment = storageFragment;
            boolean handled;
            // An empty history means the explorer is at its top level, so the press falls through
            // to the back stack handling below.
            if (fragment.pathStack.isEmpty()) {
                handled = false;
            } else {
                // Popping restores the previous folder. The adapter is emptied before reloading,
                // and the phone title or the tablet breadcrumb is updated. A folder whose name
                // matches currentTitle is treated as the root, so the root list is reloaded
                // instead of a directory.
                FileItem item = fragment.pathStack.pop();
                fragment.currentItem = item;
                fragment.adapter.clearFiles();
                if (!BaseApplication.isTablet()) {
                    fragment.navigator.selectPath(item.getName());
                } else {
                    fragment.breadcrumbView.refresh();
                }
                if (fragment.currentTitle.equals(item.getName())) {
                    fragment.presenter.loadRoots();
                } else {
                    fragment.presenter.loadDirectory(item);
                }
                handled = true;
            }
            if (handled) {
                return;
            }
        }
        if (networkFragment != null && networkFragment.isVisible()) {
            NetworkExplorerFragment fragment = networkFragment;
            boolean handled;
            if (fragment.pathStack.isEmpty()) {
                handled = false;
            } else {
                FileItem item = fragment.pathStack.pop();
                fragment.currentItem = item;
                if (!BaseApplication.isTablet()) {
                    fragment.navigator.selectPath(item.getName());
                } else {
                    fragment.breadcrumbView.refresh();
                }
                // Same climb for the network explorer, except that the root test compares the
                // item's path, not its name, with currentTitle, and the list is not cleared here
                // before loading.
                if (fragment.currentTitle.equals(item.getPath())) {
                    fragment.presenter.loadFiles();
                } else {
                    fragment.presenter.openItem(item);
                }
                handled = true;
            }
            if (handled) {
                return;
            }
        }
        // Phone example: after showStorage the back stack holds 1 entry. With an empty explorer
        // history a press pops it, and because the count was 1 the toolbar returns to the app name
        // with no back arrow.
        if (!tabletMode) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                fragmentManager.popBackStack();
                if (backStackEntryCount == 1) {
                    showPath(getResources().getString(R.string.app_name), false);
                }
                return;
            }
        }
        // Tablets, and phones with an empty back stack, get the default handling.
        super.onBackPressed();
    }

    /**
     * Phone-only arrow, shown after a detail fragment is pushed; it behaves like the system back
     * key.
     */
    private void showBackNavigation() {
        toolbar.setNavigationIcon(R.drawable.navigation_bar_back);
        toolbar.setNavigationOnClickListener(
                view -> {
                    onNavigationClick(view);
                }
        );
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * The folder's id and name travel as fragment arguments. A new fragment is built on every
     * call, unlike the reused explorers.
     */
    public final void showVideoList(DirectoryInfo info) {
        VideoListFragment videoListFragment = new VideoListFragment();
        videoListFragment.navigator = presenter;
        Bundle bundle = new Bundle();
        bundle.putString("directoryId", info.getId());
        bundle.putString("directoryName", info.getName());
        videoListFragment.setArguments(bundle);
        if (tabletMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_right, videoListFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, videoListFragment).addToBackStack(null).commit();
            showBackNavigation();
        }
    }

    @Override
    public final void showMessage(String message, Integer duration, Boolean useToast) {

    }

    @Override
    public final void showLoading() {

    }

    @Override
    public final void hideLoading() {

    }

    public final void showStorage() {
        // Created once and then reused, so the navigator is assigned only on first use.
        if (storageFragment == null) {
            storageFragment = new StorageExplorerFragment();
            storageFragment.navigator = presenter;
        }
        if (tabletMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_right, storageFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, storageFragment).addToBackStack(null).commit();
            showBackNavigation();
        }
    }

    public final void showNetwork() {
        if (networkFragment == null) {
            networkFragment = new NetworkExplorerFragment();
            networkFragment.navigator = presenter;
        }
        if (tabletMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_right, networkFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, networkFragment).addToBackStack(null).commit();
            showBackNavigation();
        }
    }

    @Override
    public final void showPath(String title, boolean backVisible) {
        toolbar.setTitle(title);
        if (backVisible) {
            toolbar.setNavigationIcon(R.drawable.navigation_bar_back);
            toolbar.setNavigationOnClickListener(
                    view -> {
                        onBackClick(view);
                    }
            );
        } else {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }
    }
}
