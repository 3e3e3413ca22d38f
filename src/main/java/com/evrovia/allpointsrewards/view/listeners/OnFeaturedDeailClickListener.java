/*
 * Callback for a tap on a featured deal, given the tapped view, its position and the deal list.
 */
package com.evrovia.allpointsrewards.view.listeners;

import android.view.View;

import com.evrovia.allpointsrewards.model.DealDetails;

import java.util.ArrayList;

public interface OnFeaturedDeailClickListener {
    void onItemClick(View v, int position, ArrayList<DealDetails> alist);
}
