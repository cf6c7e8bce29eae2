/*
 * Lists prospects by name and passes the tapped prospect to an OnItemClickListener.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders.ProspectViewHolder;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Prospect;

import java.util.List;

public class ProspectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Prospect> prospectList;
    private OnItemClickListener<Prospect> listener;

    /**
     * The callback is generic in the item type, and this adapter uses it with Prospect.
     */
    public interface OnItemClickListener<T> {
        void onItemClickListener(T item);
    }

    public ProspectsAdapter(List<Prospect> prospectList, OnItemClickListener<Prospect> listener) {
        this.prospectList = prospectList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_lead, parent, false);
        return new ProspectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Prospect prospect = prospectList.get(position);

        ProspectViewHolder prospectViewHolder = (ProspectViewHolder) holder;
        prospectViewHolder.nameTextView.setText(prospect.getName());

        // The handler captures the prospect from this bind. A recycled row gets a new handler the
        // next time it is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickListener(prospect);
            }
        });
    }

    @Override
    public int getItemCount() {
        return prospectList.size();
    }

}
