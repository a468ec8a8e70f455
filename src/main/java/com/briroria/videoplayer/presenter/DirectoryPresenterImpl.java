/*
 * Fills a directory view from local storage. loadRoots shows internal storage and then each
 * writable removable SD card synchronously. loadDirectory lists a directory's video files and
 * subdirectories off the main thread and builds an item for each with counts of its visible
 * children, then delivers the items on the main thread. The load ends with hideLoading when it
 * completes, or with a message if it fails.
 */
package com.briroria.videoplayer.presenter;

import android.os.Environment;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.briroria.videoplayer.common.VideoExtensions;
import com.briroria.videoplayer.contract.DirectoryContract.DirectoryPresenter;
import com.briroria.videoplayer.contract.DirectoryContract.DirectoryView;
import com.briroria.videoplayer.model.FileScanner;
import com.briroria.videoplayer.model.bean.FileItem;
import com.briroria.videoplayer.model.bean.FileItem.TYPE;

import java.io.File;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class DirectoryPresenterImpl extends DirectoryPresenter {

    public DirectoryPresenterImpl(DirectoryView view) {
        super(view);
    }

    @Override
    public void loadRoots() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // The root is shown as TYPE.VIDEO if the storage path is not a directory.
        FileItem internalRootItem = FileItem.builder()
                .name("Internal Storage")
                .path(externalStorageDirectory.getAbsolutePath())
                .type(externalStorageDirectory.isDirectory() ? TYPE.DIRECTORY : TYPE.VIDEO)
                .build();
        view.showDirectory(internalRootItem);

        // Only removable cards are kept, in the order SDCardUtils reports them.
        List<String> sdCardPaths = Stream.of(SDCardUtils.getSDCardInfo()).filter(SDCardUtils.SDCardInfo::isRemovable).map(SDCardUtils.SDCardInfo::getPath).toList();
        for (int i = 0; i < sdCardPaths.size(); i++) {
            String path = sdCardPaths.get(i);
            File file = new File(path);
            if (file.canWrite()) {
                FileItem rootItem = FileItem.builder()
                        .name("extSdCard" + (i + 1))
                        .path(file.getAbsolutePath())
                        .type(file.isDirectory() ? TYPE.DIRECTORY : TYPE.VIDEO)
                        .build();
                view.showDirectory(rootItem);
            }
        }
    }

    @Override
    public void loadDirectory(FileItem parent) {
        // A non-directory item makes no view call at all, so any loading indicator is left
        // unchanged.
        if (parent.getType() != TYPE.DIRECTORY) return;
         // Listing and item building run on the io scheduler, and each item is delivered on the
         // main thread; the subscription is added so that the base presenter can dispose it.
         addDisposable(
                 FileScanner.listVideoFiles(parent)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(file -> buildFileItem(file))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileItem -> onItemLoaded(fileItem), error -> onLoadError(error), () -> onLoadComplete())
        );
    }

    /**
     * Item for this file with the numbers of its child directories and videos
     */
    private static FileItem buildFileItem(File file) throws Exception {
        // Both counts stay 0 for a file, an empty directory, or a directory that cannot be listed.
        long childDirs = 0, childVideos = 0;
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            // Visible children are grouped by isDirectory and counted. For example, 2 folders, 3
            // .mp4 files and 1 .txt file give true→2 and false→3.
            Map<Boolean, Long> counterMap = Stream.of(files)
                    .filter(child -> isVisibleFile(child))
                    .collect(Collectors.groupingBy(File::isDirectory, Collectors.counting()));
            // A group absent from the map means that kind had no children, so the count is 0.
            childDirs = counterMap.containsKey(true) ? counterMap.get(true) : 0;
            childVideos = counterMap.containsKey(false) ? counterMap.get(false) : 0;
        }

        return FileItem.builder()
                .name(file.getName())
                .path(file.getAbsolutePath())
                .type(file.isDirectory() ? TYPE.DIRECTORY : TYPE.VIDEO)
                .videoNumber((int) childVideos)
                .childNumber((int) childDirs)
                .build();
    }

    /**
     * Directories always count; files count only when their extension, prefixed with a dot, is in
     * VideoExtensions.extensions.
     */
    private static boolean isVisibleFile(File file) {
        return file.isDirectory()
                || VideoExtensions.extensions.contains("." + FileUtils.getFileExtension(file));
    }

    private void onItemLoaded(FileItem fileItem) throws Exception {
        view.showDirectory(fileItem);
    }

    private void onLoadError(Throwable error) throws Exception {
        // Errors do not call hideLoading; only completion does.
        view.showMessage(error.getMessage(), 1000, true);
    }

    private void onLoadComplete() throws Exception {
        view.hideLoading();
    }

}
