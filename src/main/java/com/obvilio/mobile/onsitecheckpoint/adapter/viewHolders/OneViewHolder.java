/*
 * Holds a row's name label and drag handle, looked up once from the row view so that binding
 * avoids repeated findViewById searches.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;

public class OneViewHolder extends RecyclerView.ViewHolder {

    public TextView nameTextView;
    public ImageView dragBtn;

    public OneViewHolder(View itemView) {
        super(itemView);
        nameTextView = (TextView)itemView.findViewById(R.id.nameTextView);
        // This is null when the inflated layout has no view with the dragBtn id.
        dragBtn=(ImageView)itemView.findViewById(R.id.dragBtn);
    }
}
