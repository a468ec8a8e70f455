/*
 * Touch listener for a RecyclerView that reads the activity's handler and hide runnable on every
 * event, so both must be set before the first touch.
 */
package com.briroria.videoplayer.view;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Holds the control auto-hide while a finger is down on the strip and re-arms the 3 s hide on
 * lift or cancel. It returns false so item touches still reach the strip.
 */
final class ControlTouchListener extends RecyclerView.SimpleOnItemTouchListener {

    final VideoPlayerActivity activity;

    ControlTouchListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // getAction is not masked, so secondary-pointer actions such as ACTION_POINTER_DOWN fall
        // into default and change nothing.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removes only the pending posts of this runnable, so other work on the handler
                // continues.
                activity.handler.removeCallbacks(activity.hideControlsRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The delay restarts at the lift, so the controls stay up for 3 s after the last
                // touch.
                activity.handler.postDelayed(activity.hideControlsRunnable, 3000);
                break;
            default:
                break;
        }
        return false;
    }
};
