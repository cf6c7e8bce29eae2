/*
 * Finds both name TextViews once, when the row view is built, so binding a recycled row only sets
 * text and never searches the view tree again; an id missing from the row layout leaves its field
 * null.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;

/**
 * Caches the two name views of an attendee or search result row.
 */
public class AttendeeViewHolder extends RecyclerView.ViewHolder {

    public TextView firstNameTextView, lastNameTextView;

    public AttendeeViewHolder(View itemView) {
        super(itemView);
        firstNameTextView = (TextView) itemView.findViewById(R.id.firstNameTextView);
        lastNameTextView = (TextView) itemView.findViewById(R.id.lastNameTextView);
    }
}
