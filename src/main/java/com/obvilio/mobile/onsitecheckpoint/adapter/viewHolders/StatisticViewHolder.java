/*
 * Caches the four TextViews of a statistics row, the type label and the three counts.
 * StatisticAdapter can then fill them and attach click handlers without repeated lookups.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;

public class StatisticViewHolder extends RecyclerView.ViewHolder {

    public TextView typeTextView,totalTextView,arrivedtextView,noShowTextView;

    public StatisticViewHolder(View itemView) {
        super(itemView);
        typeTextView = (TextView)itemView.findViewById(R.id.typeTextView);
        totalTextView = (TextView)itemView.findViewById(R.id.totalTextView);
        arrivedtextView = (TextView)itemView.findViewById(R.id.arrivedtextView);
        noShowTextView = (TextView)itemView.findViewById(R.id.noShowTextView);

    }
}
