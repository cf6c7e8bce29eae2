/*
 * Looks up the key and value TextViews once per row view, so each rebind only sets their text;
 * either field is null if the inflated layout lacks its id.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;

/**
 * Caches the key and value views of one lead detail row.
 */
public class LeadDetailViewHolder extends RecyclerView.ViewHolder {

    public TextView keyTextView, valueTextView;

    public LeadDetailViewHolder(View itemView) {
        super(itemView);
        keyTextView = (TextView) itemView.findViewById(R.id.keyTextView);
        valueTextView = (TextView) itemView.findViewById(R.id.valueTextView);
    }
}
