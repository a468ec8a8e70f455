/*
 * Lists the direct children of one directory as an RxJava Observable, keeping subdirectories and
 * any file whose extension is in VideoExtensions.extensions. Nothing is read until a subscriber
 * arrives. Each kept entry is then emitted in the order listFiles returns it, and the stream
 * completes.
 */
package com.briroria.videoplayer.model;

import com.annimon.stream.Stream;
import com.blankj.utilcode.util.FileUtils;
import com.briroria.videoplayer.common.VideoExtensions;
import com.briroria.videoplayer.model.bean.FileItem;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class FileScanner {

    public static Observable<File> listVideoFiles(FileItem directoryInfo) {
        final File file = new File(directoryInfo.getPath());
        return Observable.create(emitter -> {
            emitFiles(file, emitter);
        });
    }

    private static void emitFiles(File file, ObservableEmitter<File> emitter) throws Exception {
        Stream.of(file.listFiles(FileScanner::acceptMediaFile)).forEach(emitter::onNext);
        emitter.onComplete();
    }

    private static boolean acceptMediaFile(File file) {
        // Directories pass without a check and are emitted alongside the videos. The scan itself
        // does not descend into them.
        if (file.isDirectory()) {
            return true;
        }
        // The extensions are compared with a leading dot, so the dot is prepended here.
        String extension = "." + FileUtils.getFileExtension(file);
        return VideoExtensions.extensions.contains(extension);
    }
}
