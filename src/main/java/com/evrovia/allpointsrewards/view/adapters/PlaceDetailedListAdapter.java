/*
 * Binds places to rows of the caller-given layout and reports taps by position only. The listener
 * therefore looks the place up in the list it gave the constructor, which this adapter keeps
 * without copying. The ViewHolder's bind is package-visible and is also used by
 * CheckInListAdapter, whose positions are offset by one.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;

import java.util.ArrayList;

/**
 * One row per place, without a header: position p shows list item p.
 */
public class PlaceDetailedListAdapter extends RecyclerView.Adapter<PlaceDetailedListAdapter.ViewHolder> {

    private final Context context;
    private final int itemLayout;
    private final ArrayList<PlaceDetails> placeList;
    private OnItemClickListener onItemClickListener;

    public PlaceDetailedListAdapter(Context context, int itemLayout, ArrayList<PlaceDetails> placeList) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.placeList = placeList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
        // Attached once per holder. The listener field and the adapter position are read when the
        // tap happens, so a listener set after the rows exist still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a removal, or before a pending data change is laid out, give
                // NO_POSITION and are ignored.
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(placeList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for an index into it.
        return placeList == null ? 0 : placeList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, address, distance;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.placeName);
            address = (TextView) itemView.findViewById(R.id.placeAddress);
            distance = (TextView) itemView.findViewById(R.id.placeDistance);
        }

        /**
         * Writes the name, address and distance into the held views. CheckInListAdapter shares
         * this method, so the three view ids must exist in both adapters' row layouts.
         */
        void bind(PlaceDetails place) {
            name.setText(place.getPlaceName());
            address.setText(place.getAddress());
            distance.setText(place.getDistance());
        }
    }
}
