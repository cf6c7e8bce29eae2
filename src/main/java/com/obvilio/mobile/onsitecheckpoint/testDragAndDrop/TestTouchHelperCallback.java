/*
 * Tells ItemTouchHelper that rows may be dragged up and down and swiped sideways. Each move the
 * helper detects is passed to the adapter as a pair of adapter positions, and the adapter reorders
 * its data. A swipe calls onSwiped, which is empty, so swiping does not change the data.
 */
package com.obvilio.mobile.onsitecheckpoint.testDragAndDrop;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.obvilio.mobile.onsitecheckpoint.adapter.helper.ItemTouchHelperAdapter;

public class TestTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchHelperAdapter mAdapter;

    public TestTouchHelperCallback(ItemTouchHelperAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // We only want side swipe (right-left and left-right). No swipe from top (up-down) or
        //  swipe up-down or down-up of the bottom.
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        // Combines both flag sets into the single value that ItemTouchHelper reads.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper the move was applied, so it can keep dragging from the
        // new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
