/*
 * Subclass of AppCompatTextView with no behaviour of its own; the three constructors pass straight
 * through to the superclass, and the two-argument one lets layouts inflate it from XML.
 */
package com.evrovia.allpointsrewards.core.utility.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text view used in layouts for section headers.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
