/*
 * Defines the view and presenter for browsing network hosts and their files; the presenter pushes
 * items one at a time through showItem and signals onLoadFinished.
 */
package com.briroria.videoplayer.contract;

import com.briroria.videoplayer.base.BasePresenter;
import com.briroria.videoplayer.base.BaseView;
import com.briroria.videoplayer.model.bean.FileItem;

/**
 * network hosts and their files
 */

public final class FileContract {

    public interface FileView extends BaseView {
        void showItem(FileItem item);

        void onLoadFinished();
    }


    /**
     * Implementations such as NetworkPresenterImpl fill the view through the inherited view field;
     * openItem lists the contents of a chosen host or directory.
     */
    public static abstract class FilePresenter extends BasePresenter<FileView> {
        public FilePresenter(FileView view) {
            super(view);
        }

        public abstract void loadFiles();

        public abstract void openItem(FileItem item);
    }
}
