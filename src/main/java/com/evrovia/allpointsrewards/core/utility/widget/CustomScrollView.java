/*
 * Lets one listener observe horizontal scrolling: onScrollChanged first lets HorizontalScrollView
 * do its own handling, then forwards the same offsets, along with this view, to whichever listener
 * setScrollViewListener last stored.
 */
package com.evrovia.allpointsrewards.core.utility.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that reports its scroll changes to a ScrollViewListener.
 */
public class CustomScrollView extends HorizontalScrollView {

    /**
     * Null until a listener is set, and onScrollChanged skips the callback while it is null;
     * passing null to the setter stops the callbacks.
     */
    private ScrollViewListener scrollViewListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls the attribute-set constructor when the view is declared in XML.
     */
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
