/*
 * Feeds every touch to a GestureDetector, which classifies the first scroll movement of a stroke
 * as brightness, volume or seek and then sends every later move of that stroke to the same
 * callback. scrollMode is the shared state: the first scroll sets it, each following scroll reads
 * it, and onTouchEvent resets it when the finger lifts or the stroke is cancelled. onGestureStart
 * fires once per drag, before the first drag callback. onGestureEnd fires only for strokes that
 * actually scrolled, so taps never produce it.
 */
package com.briroria.videoplayer.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Turns touches over the player into gestures: a vertical drag on the left half is brightness, on
 * the right half volume, a horizontal drag is seek, and a tap is a single tap. Each drag is
 * bracketed by onGestureStart and onGestureEnd.
 */
public class VideoGestureLayout extends FrameLayout {

    public interface GestureListener {
        void onBrightnessGesture(MotionEvent firstTouch, MotionEvent moveEvent);

        void onVolumeGesture(MotionEvent firstTouch, MotionEvent moveEvent);

        void onSeekGesture(MotionEvent firstTouch, MotionEvent moveEvent);

        void onSingleTap();

        void onGestureStart();

        void onGestureEnd();
    }

    /**
     * Values of scrollMode; NONE means no drag has been classified in the current stroke.
     */
    private static final int NONE = 0, BRIGHTNESS = 1, VOLUME = 2, SEEK = 3;

    private GestureListener listener;
    private int scrollMode = NONE;
    private final GestureDetector detector;

    public VideoGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent firstTouch, MotionEvent moveEvent, float distanceX, float distanceY) {
                // The detector can pass a null first event, and without it no offset can be
                // measured, so the move is skipped and left unconsumed.
                if (listener == null || firstTouch == null) {
                    return false;
                }
                // The direction of the first move decides the gesture until the finger lifts.
                if (scrollMode == NONE) {
                    float dx = moveEvent.getX() - firstTouch.getX();
                    float dy = moveEvent.getY() - firstTouch.getY();
                    // A tie counts as vertical, so dx 10 with dy 10 is not a seek; a vertical move
                    // whose first touch is at x 300 on a view 1080 wide is a brightness gesture,
                    // since 300 < 540.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        scrollMode = SEEK;
                    } else if (firstTouch.getX() < getWidth() / 2f) {
                        scrollMode = BRIGHTNESS;
                    } else {
                        scrollMode = VOLUME;
                    }
                    listener.onGestureStart();
                }
                switch (scrollMode) {
                    case BRIGHTNESS:
                        listener.onBrightnessGesture(firstTouch, moveEvent);
                        break;
                    case VOLUME:
                        listener.onVolumeGesture(firstTouch, moveEvent);
                        break;
                    default:
                        // Default covers SEEK; scrollMode is never NONE here, because the block
                        // above always assigns a mode.
                        listener.onSeekGesture(firstTouch, moveEvent);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * The listener may be null; every callback site checks for it, and scrolls are then left
     * unconsumed.
     */
    public void setVideoGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs before the reset below, so any callback it raises for this event still
        // sees the stroke's mode.
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A tap leaves scrollMode at NONE, so onGestureEnd is paired only with strokes that called
        // onGestureStart.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrollMode != NONE) {
            scrollMode = NONE;
            if (listener != null) {
                listener.onGestureEnd();
            }
        }
        // Consuming every event keeps the moves and the final up coming to this view, and the
        // reset above depends on receiving that up.
        return true;
    }
}
