package com.briroria.videoplayer.presenter;

import a.b.e.e.b.h;
import a.b.f_2;
import a.b.l;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.briroria.videoplayer.common.AppSingletons;
import com.briroria.videoplayer.contract.StorageContract.StoragePresenter;
import com.briroria.videoplayer.contract.StorageContract.StorageView;
import com.briroria.videoplayer.model.VideoRepository;
import com.briroria.videoplayer.model.bean.DirectoryInfo;
import com.briroria.videoplayer.model.bean.VideoInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scans MediaStore videos, groups them by directory, and counts how many were created after the
 * last scan. Scan times are in seconds.
 */
public final class StoragePresenterImpl extends StoragePresenter {

    public StoragePresenterImpl(StorageView view) {
        super(view);
    }

    private SPUtils prefs = SPUtils.getInstance("com.briroria.videoplayer");

    @Override
    public void scanVideos(Context context) {
        // On first launch the baseline is now, so no existing video counts as new. Later runs read
        // the saved time, or -1 if none is stored.
        boolean firstStart = prefs.getBoolean("IS_FIRST_LAUNCH", true);
        long lastScanTime = firstStart ? System.currentTimeMillis() / 1000 : prefs.getLong("LAST_VIDEO_SCAN_TIME", -1);
        // Shared by the counting callback and onVideosLoaded, which reads the final total.
        AtomicInteger newAddedNumber = new AtomicInteger();
        f_2<VideoInfo> querySource = VideoRepository.queryVideos(context, lastScanTime, null)
                .b(a.b.g.a_2.b())
                .a(a.b.g.a_2.a());
        // count the videos created after the last scan
        a.b.d.d<VideoInfo> onNext = video -> countNewerVideo(lastScanTime, newAddedNumber, video);
        a.b.d.d onError = a.b.e.b.a_2.a();
        a.b.d.a_2 onComplete = a.b.e.b.a_2.c;
        a.b.e.b.b.a(onNext, "onNext is null");
        a.b.e.b.b.a(onError, "onError is null");
        a.b.e.b.b.a(onComplete, "onComplete is null");
        a.b.e.b.b.a(onComplete, "onAfterTerminate is null");
        f_2 countedSource = a.b.f.a_2.a(new a.b.e.e.b.c(querySource, onNext, onError, onComplete, onComplete))
                .a(a.b.g.a_2.a());
        // collect all videos into one list
        a.b.e.b.b.a(16, "capacityHint");
        l videoList = a.b.f.a_2.a(new h(countedSource)).a(a.b.g.a_2.a());
        // The full list is turned into DirectoryInfo entries per directory before it reaches the
        // view.
        a.b.d.e<List, List> groupMapper = VideoRepository::groupByDirectory;
        a.b.e.b.b.a(groupMapper, "mapper is null");
        l directories = a.b.f.a_2.a(new a.b.e.e.c.a_2(videoList, groupMapper)).a(a.b.a.b.a_2.a());
        a.b.d.d<List> onSuccess = list -> onVideosLoaded(newAddedNumber, firstStart, lastScanTime, list);
        a.b.d.d onMissingError = a.b.e.b.a_2.f;
        a.b.e.b.b.a(onSuccess, "onSuccess is null");
        a.b.e.b.b.a(onMissingError, "onError is null");
        a.b.e.d.d observer = new a.b.e.d.d<>(onSuccess, onMissingError);
        directories.a(observer);

        addDisposable(observer);
    }

    private static void countNewerVideo(long lastScanTime, AtomicInteger videoNumber, VideoInfo videoInfo) throws Exception {
        // Only a strictly later time counts. With a baseline of 1000, a video at 1005 counts and
        // one at 1000 does not.
        long interval = videoInfo.getCreateTime() - lastScanTime;
        if (interval > 0) {
            videoNumber.getAndIncrement();
        }
    }

    private void onVideosLoaded(AtomicInteger videoNumber, boolean firstStart, long lastScanTime, List<DirectoryInfo> dirs) throws Exception {
        new StringBuilder("load data: ").append(AppSingletons.getGson().a(dirs));
        ((StorageView) view).showDirectories(dirs);
        view.showVideoCount(videoNumber.get());
        view.hideLoading();
        // Only the first launch saves the baseline here. Later baselines come from updateScanTime.
        if (firstStart) {
            a.b.a_2.a(() -> saveScanTime(lastScanTime))
                    .b(a.b.g.a_2.b())
                    .a();
        }
    }

    private void saveScanTime(long lastScanTime) throws Exception {
        // The flag and the baseline are written together, so the next scan reads the saved time
        // instead of using now.
        prefs.put("IS_FIRST_LAUNCH", false);
        prefs.put("LAST_VIDEO_SCAN_TIME", lastScanTime);
    }

    @Override
    public void updateScanTime() {
        // In seconds, matching the first-launch baseline.
        long lastScanTime = System.currentTimeMillis() / 1000;
        prefs.put("LAST_VIDEO_SCAN_TIME", lastScanTime);
    }
}
