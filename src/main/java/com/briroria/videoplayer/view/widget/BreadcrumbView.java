/*
 * Horizontal row of TextViews used as a stack: addPath pushes a label and refresh pops the last
 * one, so the calls must mirror the browser's forward and back steps.
 */
package com.briroria.videoplayer.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tablet path bar of the browsers: one label per opened level.
 */
public class BreadcrumbView extends LinearLayout {

    public BreadcrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds a level for an opened folder or host.
     */
    public void addPath(String name) {
        TextView level = new TextView(getContext());
        // The first label has no separator and later labels start with " > ", so opening A then B
        // shows "A > B".
        level.setText(getChildCount() == 0 ? name : " > " + name);
        addView(level);
    }

    /**
     * Shows the path one level up, after the browser went back.
     */
    public void refresh() {
        // When no labels are left, going back does nothing instead of failing on a missing index.
        if (getChildCount() > 0) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
