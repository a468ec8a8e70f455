package com.briroria.videoplayer.base;

/**
 * Passed to BasePresenter, which drops its reference in detachView.
 */
public interface BaseView {
    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 隐藏加载
     */
    void hideLoading();

    /**
     * 显示信息
     *
     * @param message 消息内容
     */
    void showMessage(String message, Integer duration, Boolean useToast);
}
