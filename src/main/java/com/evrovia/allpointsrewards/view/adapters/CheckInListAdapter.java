/*
 * Feeds a RecyclerView one header row followed by a row for each place. The place rows reuse
 * PlaceDetailedListAdapter's row holder and its bind, and adapter positions are one ahead of list
 * indexes.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrovia.allpointsrewards.model.PlaceDetails;

import java.util.ArrayList;

/**
 * Nearby places under a header row: position 0 is the header and position p shows list item p - 1.
 */
public class CheckInListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PLACE = 1;

    private final Context context;
    private final int itemLayout;
    private final ArrayList<PlaceDetails> placeList;

    public CheckInListAdapter(Context context, int itemLayout, ArrayList<PlaceDetails> placeList) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.placeList = placeList;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_PLACE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            // RecyclerView.ViewHolder is abstract, so the header gets an empty anonymous subclass,
            // and that subclass is never bound.
            return new RecyclerView.ViewHolder(inflater.inflate(com.evrovia.pitstop.R.layout.checkin_list_header, parent, false)) {
            };
        }
        // itemLayout must hold the placeName, placeAddress and placeDistance views that
        // PlaceDetailedListAdapter.ViewHolder looks up.
        return new PlaceDetailedListAdapter.ViewHolder(inflater.inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position != 0) {
            ((PlaceDetailedListAdapter.ViewHolder) holder).bind(placeList.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // The +1 keeps the header even for a null or empty list. With 3 places the count is 4, and
        // position 3 binds place index 2.
        return (placeList == null ? 0 : placeList.size()) + 1;
    }
}
