/*
 * Binds a list of strings into rows that each have a text and a drag button. Touching the drag
 * button passes the row's holder to the listener, which can then start a drag. Moves reported
 * through ItemTouchHelperAdapter reorder the backing list by adjacent swaps and then tell the
 * RecyclerView about the move.
 */
package com.obvilio.mobile.onsitecheckpoint.testDragAndDrop;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.helper.ItemTouchHelperAdapter;

import java.util.Collections;
import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder>
        implements ItemTouchHelperAdapter{

    private List<String> dataList;

    private TestAdapterListener mListener;

    public TestAdapter(List<String> stringList, TestAdapterListener mListener) {
        // Keeps the caller's list rather than a copy, so reordering also changes the caller's
        // list.
        this.dataList = stringList;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_test, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.textView.setText(dataList.get(position));

        holder.dragBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every touch event on the button, not only the first one.
                mListener.onDragClick(holder);
                // Returning false leaves the touch unconsumed, so the button still gets its normal
                // handling.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps move one item and shift the items in between by one; for example, moving
        // 1 to 3 in [A,B,C,D] swaps (1,2) and then (2,3), which gives [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(dataList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(dataList, i, i - 1);
            }
        }
        // A single move notification matches the change, because only the moved item changed its
        // relative order.
        notifyItemMoved(fromPosition, toPosition);
    }


    /**
     * Lets the host start a drag when the drag button of a row is touched.
     */
    interface TestAdapterListener {
        void onDragClick(ViewHolder holder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public Button dragBtn;

        public ViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.firstNameTextView);
            dragBtn = (Button) v.findViewById(R.id.dragBtn);
        }
    }
}
