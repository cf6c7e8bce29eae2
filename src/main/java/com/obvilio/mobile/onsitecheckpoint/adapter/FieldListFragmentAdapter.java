/*
 * Lists fields by their first language text and lets the user toggle a selection capped at four
 * fields. The list can also be reordered by dragging. Touching a row's drag handle asks the
 * SelectFieldListener to start a drag. onItemMove, from ItemTouchHelperAdapter, then applies each
 * move to fieldList itself, so the shared list keeps the order shown on screen. The selection
 * lives in the Field objects.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.helper.ItemTouchHelperAdapter;
import com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders.OneViewHolder;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Field;

import java.util.Collections;
import java.util.List;

public class FieldListFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private SelectFieldListener mListener;
    private List<Field> fieldList;

    public interface SelectFieldListener {
        void onSelectItem();

        void startDrag(RecyclerView.ViewHolder viewHolder);
    }

    public FieldListFragmentAdapter(SelectFieldListener mListener, List<Field> fieldList) {
        this.mListener = mListener;
        this.fieldList = fieldList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_field_list, parent, false);

        return new OneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        OneViewHolder oneHolder = (OneViewHolder) holder;
        final Field field = fieldList.get(position);
        // Only the first entry of the language text list is shown, so that list must not be empty.
        oneHolder.nameTextView.setText(field.getLanguageTextList().get(0).getText());


        View itemView = oneHolder.itemView;
        // The selected look is applied only at bind time, so after a click the row shows the new
        // state once it is bound again.
        itemView.setSelected(field.isSelected());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 3 fields selected, a click on an unselected field makes 4. With 4
                // selected, any click sets the clicked field to false, which either deselects it
                // or leaves it off, so the count never goes above 4.
                if(checkingSelected()){
                    field.setSelected(!field.isSelected());
                }else{
                    field.setSelected(false);
                }

                mListener.onSelectItem();

            }
        });

        // startDrag runs for each touch event the handle receives, and returning true consumes
        // those events.
        oneHolder.dragBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mListener.startDrag(holder);
                Log.d("test", "onTouch: jajaja");
                return true;
            }
        });
    }

    /**
     * Counts the selected fields across the whole fieldList and returns true while the count is
     * below 4.
     */
    private boolean checkingSelected(){
        int selectTimes = 0;
        for(Field field : fieldList){
            if(field.isSelected()){
                selectTimes++;
            }
        }
        if(selectTimes < 4){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return fieldList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping neighbours one step at a time shifts every item in between by one place.
        // Example: moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the item from position 1
        // ends at 4 and the old items at 2 to 4 move up to 1 to 3.
        if(fromPosition < toPosition){
            for(int i = fromPosition;i<toPosition;i++){
                Collections.swap(fieldList,i,i+1);
            }
        }else{
            for(int i = fromPosition ; i > toPosition;i--){
                Collections.swap(fieldList,i,i-1);
            }
        }

        // Reports the move to the RecyclerView only after fieldList already matches the new order.
        notifyItemMoved(fromPosition,toPosition);

    }
}
