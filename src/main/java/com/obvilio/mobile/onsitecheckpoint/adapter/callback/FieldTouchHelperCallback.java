package com.obvilio.mobile.onsitecheckpoint.adapter.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.obvilio.mobile.onsitecheckpoint.adapter.FieldListFragmentAdapter;

/**
 * Lets rows of a FieldListFragmentAdapter be dragged up or down to reorder them. Rows cannot be
 * swiped away, since a field is never removed from the list.
 */
public class FieldTouchHelperCallback extends ItemTouchHelper.Callback {

    private FieldListFragmentAdapter mAdapter;

    public FieldTouchHelperCallback(FieldListFragmentAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlag=ItemTouchHelper.UP|ItemTouchHelper.DOWN;
        int swipeFlag=0;
        return makeMovementFlags(dragFlag,swipeFlag);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Passes the adapter positions of the dragged row and the row under it. Returning true
        // reports the move as done.
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target
                .getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

}
