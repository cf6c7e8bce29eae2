/*
 * Lists exhibitor users by their real name and passes the tapped user to an OnItemClickListener.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders.SelectExistingUserViewHolder;
import com.obvilio.mobile.onsitecheckpoint.dao.base.ExhibitorUser;

import java.util.List;

public class SelectExhibitorUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ExhibitorUser> exhibitorUserList;
    private OnItemClickListener<ExhibitorUser> listener;

    /**
     * The callback is generic in the item type, and this adapter uses it with ExhibitorUser.
     */
    public interface OnItemClickListener<T> {
        void onItemClickListener(T item);
    }

    public SelectExhibitorUserAdapter(List<ExhibitorUser> exhibitorUserList, OnItemClickListener<ExhibitorUser> listener) {
        this.exhibitorUserList = exhibitorUserList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_existing_user, parent, false);
        return new SelectExistingUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row at position n shows exhibitorUserList.get(n), so the list must hold at least
        // getItemCount entries when rows are bound.
        final ExhibitorUser exhibitorUser = exhibitorUserList.get(position);

        SelectExistingUserViewHolder selectExistingUserViewHolder = (SelectExistingUserViewHolder) holder;
        selectExistingUserViewHolder.nameTextView.setText(exhibitorUser.getRealname());

        // The handler captures the user from this bind. A recycled row gets a new handler the next
        // time it is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickListener(exhibitorUser);
            }
        });
    }

    @Override
    public int getItemCount() {
        return exhibitorUserList.size();
    }

}
