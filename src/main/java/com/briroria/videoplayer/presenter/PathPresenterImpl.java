package com.briroria.videoplayer.presenter;

import com.briroria.videoplayer.contract.PathContract.PathPresenter;
import com.briroria.videoplayer.contract.PathContract.PathView;

public final class PathPresenterImpl extends PathPresenter {

    public PathPresenterImpl(PathView view) {
        super(view);
    }

    @Override
    public void selectPath(String path){
        // The path is passed through unchanged, and the home option is always shown.
        view.showPath(path, true);
    }
}
