/*
 * Caches the name TextView of a row, found once at construction, so each bind can set its text
 * without searching the view tree again.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;

public class ProspectViewHolder extends RecyclerView.ViewHolder {

    public TextView nameTextView;

    public ProspectViewHolder(View itemView) {
        super(itemView);
        nameTextView = (TextView)itemView.findViewById(R.id.nameTextView);
    }
}
