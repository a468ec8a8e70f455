/*
 * Scans the device's videos for the storage screen. It groups them by directory, counts those
 * created after the last recorded scan time, and shows both results on the main thread. The scan
 * time and a first-launch flag live in a named SharedPreferences file. They are written after the
 * first launch's scan and again whenever updateScanTime is called.
 */
package com.briroria.videoplayer.presenter;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.briroria.videoplayer.contract.StorageContract.StoragePresenter;
import com.briroria.videoplayer.contract.StorageContract.StorageView;
import com.briroria.videoplayer.model.VideoRepository;
import com.briroria.videoplayer.model.bean.DirectoryInfo;
import com.briroria.videoplayer.model.bean.VideoInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class StoragePresenterImpl extends StoragePresenter {

    public StoragePresenterImpl(StorageView view) {
        super(view);
    }

    /**
     * Both keys, IS_FIRST_LAUNCH and LAST_VIDEO_SCAN_TIME, are read and written through this
     * instance.
     */
    private SPUtils prefs = SPUtils.getInstance("com.briroria.videoplayer");

    @Override
    public void scanVideos(Context context) {
        boolean firstStart = prefs.getBoolean("IS_FIRST_LAUNCH", true);
        // Times are in seconds. On the first launch the baseline is the current time, so no
        // existing video counts as new; otherwise the stored time is used, or -1 if it is absent.
        long lastScanTime = firstStart ? System.currentTimeMillis() / 1000 : prefs.getLong("LAST_VIDEO_SCAN_TIME", -1);
        AtomicInteger newAddedNumber = new AtomicInteger();
        // The query reads on io; counting, list collection and grouping run on computation;
        // results reach the view on the main thread.
        Disposable scan = VideoRepository.queryVideos(context, lastScanTime, null)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                // count the videos created after the last scan
                .doOnNext(video -> countNewerVideo(lastScanTime, newAddedNumber, video))
                .observeOn(Schedulers.computation())
                // collect all videos into one list
                .toList()
                .observeOn(Schedulers.computation())
                .map(VideoRepository::groupByDirectory)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onVideosLoaded(newAddedNumber, firstStart, lastScanTime, list));

        addDisposable(scan);
    }

    private static void countNewerVideo(long lastScanTime, AtomicInteger videoNumber, VideoInfo videoInfo) throws Exception {
        // Example: with lastScanTime 1000, a createTime of 1005 gives an interval of 5 and is
        // counted, while 1000 gives 0 and is not.
        long interval = videoInfo.getCreateTime() - lastScanTime;
        if (interval > 0) {
            videoNumber.getAndIncrement();
        }
    }

    private void onVideosLoaded(AtomicInteger videoNumber, boolean firstStart, long lastScanTime, List<DirectoryInfo> dirs) throws Exception {
        view.showDirectories(dirs);
        view.showVideoCount(videoNumber.get());
        view.hideLoading();
        // The first-launch baseline is saved once, on io, so that later scans compare against it.
        if (firstStart) {
            Completable.fromAction(() -> saveScanTime(lastScanTime))
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    private void saveScanTime(long lastScanTime) throws Exception {
        prefs.put("IS_FIRST_LAUNCH", false);
        prefs.put("LAST_VIDEO_SCAN_TIME", lastScanTime);
    }

    @Override
    public void updateScanTime() {
        // Records the current time in seconds as the new baseline, so only videos created after
        // this moment count as new.
        long lastScanTime = System.currentTimeMillis() / 1000;
        prefs.put("LAST_VIDEO_SCAN_TIME", lastScanTime);
    }
}
