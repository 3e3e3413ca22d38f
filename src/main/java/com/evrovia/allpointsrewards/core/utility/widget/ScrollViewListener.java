package com.evrovia.allpointsrewards.core.utility.widget;

/**
 * Told each time a CustomScrollView scrolls.
 */
public interface ScrollViewListener {

    void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
}
