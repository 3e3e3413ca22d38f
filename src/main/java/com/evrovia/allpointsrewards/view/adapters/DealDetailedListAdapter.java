/*
 * Binds deals to rows of the caller-given layout and reports taps to an optional listener. The
 * constructor keeps the passed list itself without copying it, so changes to that list show once
 * the adapter is notified. Each row's three text views are looked up once, when the row is
 * inflated; after that, each bind only replaces their text.
 */
package com.evrovia.allpointsrewards.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.view.listeners.OnFeaturedDeailClickListener;

import java.util.ArrayList;

/**
 * One row per deal. A click reports the row view, its adapter position and this adapter's list.
 */
public class DealDetailedListAdapter extends RecyclerView.Adapter<DealDetailedListAdapter.ViewHolder> {

    private final Context context;
    private final int itemLayout;
    private final ArrayList<DealDetails> dealList;
    private OnFeaturedDeailClickListener onItemClickListener;

    public DealDetailedListAdapter(Context context, int itemLayout, ArrayList<DealDetails> dealList) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.dealList = dealList;
    }

    public void setOnItemClickListener(OnFeaturedDeailClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
        // The listener is attached once per holder, not on each bind. Both the listener field and
        // the position are read at click time, so a listener set later still receives taps and a
        // reused row reports its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION comes back while the row is being removed or while a data change is
                // not yet laid out. Such taps are dropped instead of being reported with a bad
                // index.
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition(), dealList);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DealDetails deal = dealList.get(position);
        holder.title.setText(deal.getDealTitle());
        holder.description.setText(deal.getDescription());
        holder.placeName.setText(deal.getPlaceName());
    }

    @Override
    public int getItemCount() {
        return dealList == null ? 0 : dealList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * itemLayout must contain dealTitle, dealDescription and placeName views. Otherwise these
         * fields hold null and onBindViewHolder throws.
         */
        final TextView title, description, placeName;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.dealTitle);
            description = (TextView) itemView.findViewById(R.id.dealDescription);
            placeName = (TextView) itemView.findViewById(R.id.placeName);
        }
    }
}
