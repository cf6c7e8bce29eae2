/*
 * Shows Seminar rows in a RecyclerView and records the user's picks on the Seminar objects
 * themselves. The mode given at construction, ONE or MULTIPLE, picks the row layout and decides
 * whether a tap clears the other picks first. After every tap the listener is called with no
 * arguments. It learns the result by reading the selected flags from the same list it passed in,
 * which the adapter keeps by reference.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders.OneViewHolder;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;

import java.util.List;

public class SeminarListFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SelectSeminarListener mListener;
    private List<Seminar> seminarList;

    /**
     * Fixed for the adapter's lifetime; onCreateViewHolder switches on it instead of the viewType
     * argument, so all rows share one layout.
     */
    private int type;
    public static final int ONE= 2001;
    public static final int MULTIPLE = 2002;

    public interface SelectSeminarListener {
        void onSelectItem();
    }

    public SeminarListFragmentAdapter(SelectSeminarListener listener, List<Seminar> seminarList, int type) {
        this.mListener = listener;
        this.seminarList = seminarList;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch(type){
            case ONE:
                view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_project_list, parent, false);
                break;
            case MULTIPLE:
                view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_seminar_list, parent, false);
                break;
        }
        return new OneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OneViewHolder oneHolder = (OneViewHolder) holder;
        final Seminar seminar = seminarList.get(position);
        oneHolder.nameTextView.setText(seminar.getSeminarName());
        oneHolder.itemView.setSelected(seminar.isSelected());
        oneHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In ONE mode every flag is cleared first, so the tapped seminar then flips from
                // false to true. It always ends selected, even if it was already selected. In
                // MULTIPLE mode the tap just toggles it, for example from true to false.
                if(type==ONE){
                    clearSelectedSeminar();
                }
                seminar.setSelected(!seminar.isSelected());
                mListener.onSelectItem();
            }
        });
    }

    private void clearSelectedSeminar() {
        for(Seminar seminar:seminarList){
            seminar.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return seminarList.size();
    }
}
