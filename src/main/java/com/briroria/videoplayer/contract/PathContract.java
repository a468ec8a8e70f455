/*
 * Pairs a path display view with a presenter whose selectPath passes a path to the view together
 * with a flag for showing the home entry.
 */
package com.briroria.videoplayer.contract;

import com.briroria.videoplayer.base.BasePresenter;
import com.briroria.videoplayer.base.BaseView;

/**
 * path navigation view
 */
public final class PathContract {

    public interface PathView extends BaseView {
        void showPath(String path, boolean showHome);
    }


    public static abstract class PathPresenter extends BasePresenter<PathView> {
        public PathPresenter(PathView view) {
            super(view);
        }

        public abstract void selectPath(String path);
    }
}
