/*
 * Shows lead details as rows of key and value text, read from leadDetailList by position. The
 * listener passed to the constructor is only stored in the field.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders.LeadDetailViewHolder;
import com.obvilio.mobile.onsitecheckpoint.dao.base.LeadDetail;

import java.util.List;

public class LeadDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<LeadDetail> leadDetailList;
    /**
     * Typed with LeadDetail through the generic OnItemClickListener declared below.
     */
    private OnItemClickListener<LeadDetail> listener;

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public LeadDetailAdapter(List<LeadDetail> leadDetailList, OnItemClickListener<LeadDetail> listener) {
        this.leadDetailList = leadDetailList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lead_detail, parent, false);
        return new LeadDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row at position n shows the key and value of leadDetailList.get(n), so the list must
        // hold at least getItemCount entries when rows are bound.
        final LeadDetail leadDetail = leadDetailList.get(position);

        LeadDetailViewHolder leadDetailViewHolder = (LeadDetailViewHolder) holder;
        leadDetailViewHolder.keyTextView.setText(leadDetail.getKey());
        leadDetailViewHolder.valueTextView.setText(leadDetail.getValue());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return leadDetailList.size();
    }

}
