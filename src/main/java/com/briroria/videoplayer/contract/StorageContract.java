/*
 * Pairs the storage overview view with its presenter; the presenter scans videos and hands back
 * directories and a count of newly added videos.
 */
package com.briroria.videoplayer.contract;

import android.content.Context;

import com.briroria.videoplayer.base.BasePresenter;
import com.briroria.videoplayer.base.BaseView;
import com.briroria.videoplayer.model.bean.DirectoryInfo;

import java.util.List;

/**
 * storage view
 */

public final class StorageContract {

    public interface StorageView extends BaseView {
        void showDirectories(List<DirectoryInfo> directories);

        void showVideoCount(int count);
    }


    /**
     * StoragePresenterImpl keeps the last scan time in shared preferences; updateScanTime
     * overwrites it with the current time.
     */
    public static abstract class StoragePresenter extends BasePresenter<StorageView> {
        public StoragePresenter(StorageView view) {
            super(view);
        }

        public abstract void scanVideos(Context context);

        public abstract void updateScanTime();
    }
}
