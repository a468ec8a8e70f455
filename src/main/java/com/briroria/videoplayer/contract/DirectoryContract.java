/*
 * Pairs the directory-browsing view with its presenter; the view receives one FileItem per
 * showDirectory call, and the presenter fills it either with storage roots or with the children of
 * a given directory.
 */
package com.briroria.videoplayer.contract;

import com.briroria.videoplayer.base.BasePresenter;
import com.briroria.videoplayer.base.BaseView;
import com.briroria.videoplayer.model.bean.FileItem;

/**
 * display root directories or subdirectories
 */
public final class DirectoryContract {
    public interface DirectoryView extends BaseView {
        void showDirectory(FileItem directory);
    }


    /**
     * Presenter implementations reach the DirectoryView through the view field inherited from
     * BasePresenter.
     */
    public static abstract class DirectoryPresenter extends BasePresenter<DirectoryView> {
        public DirectoryPresenter(DirectoryView view) {
            super(view);
        }

        public abstract void loadRoots();

        public abstract void loadDirectory(FileItem parent);
    }
}
