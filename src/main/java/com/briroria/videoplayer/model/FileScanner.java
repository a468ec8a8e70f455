package com.briroria.videoplayer.model;

import a.b.f_2;
import a.b.g_2;

import com.a.a.d_2;
import com.blankj.utilcode.util.FileUtils;
import com.briroria.videoplayer.common.VideoExtensions;
import com.briroria.videoplayer.model.bean.FileItem;

import java.io.File;

public final class FileScanner {

    public static f_2<File> listVideoFiles(FileItem directoryInfo) {
        // The File is built when listVideoFiles is called; listing happens later, inside the
        // lambda.
        final File file = new File(directoryInfo.getPath());
        return f_2.a(emitter -> {
            emitFiles(file, emitter);
        });
    }

    private static void emitFiles(File file, g_2 emitter) throws Exception {
        // Lists a single level only. Matching subdirectories are emitted alongside the video
        // files.
        d_2.a(file.listFiles(FileScanner::acceptMediaFile)).a(emitter::a);
        emitter.f_();
    }

    private static boolean acceptMediaFile(File file) {
        if (file.isDirectory()) {
            // Directories are always accepted so the caller can show them.
            return true;
        }
        // SUPPORTED entries are compared with a leading dot, so the dot is prepended here.
        String extension = "." + FileUtils.getFileExtension(file);
        return VideoExtensions.SUPPORTED.contains(extension);
    }
}
