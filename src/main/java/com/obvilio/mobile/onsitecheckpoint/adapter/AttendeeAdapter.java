/*
 * Shows attendees as rows of first and last name and hands the tapped row's attendee to the
 * AttendeeListener. Hidden attendees stay in attendeeList and in getItemCount, but they are bound
 * as zero-size, gone views. getItemViewType gives hidden and shown rows separate view types.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders.AttendeeViewHolder;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Attendee;

import java.util.List;

public class AttendeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types only keep separate recycling pools, because onCreateViewHolder ignores
     * viewType and inflates the same layout for both. A holder made for a hidden row is therefore
     * reused only for hidden rows.
     */
    private static final int TYPE_HIDE = 0;
    private static final int TYPE_SHOW = 1;
    private AttendeeListener mListener;
    private List<Attendee> attendeeList;

    public interface AttendeeListener{
        void onItemClick(Attendee attendee);
    }

    public AttendeeAdapter(AttendeeListener mListener,List<Attendee> list){
        this.mListener=mListener;
        this.attendeeList=list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendee,parent,false);

        return new AttendeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttendeeViewHolder attendeeHolder=(AttendeeViewHolder) holder;
        final Attendee attendee=attendeeList.get(position);
        // Each bind writes the width, the height and the visibility in both branches, so a rebound
        // view never keeps the size or visibility of an earlier state. The row still occupies its
        // adapter position, which is why hiding it needs both a zero size and GONE.
        RecyclerView.LayoutParams layoutParams=(RecyclerView.LayoutParams) attendeeHolder.itemView.getLayoutParams();
        if(attendee.isHide()){
            layoutParams.width=0;
            layoutParams.height=0;
            attendeeHolder.itemView.setVisibility(View.GONE);
        }else{
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            attendeeHolder.itemView.setVisibility(View.VISIBLE);
        }

        attendeeHolder.firstNameTextView.setText(attendee.getPersonFirstName());
        attendeeHolder.lastNameTextView.setText(attendee.getPersonLastName());

        // The listener receives the attendee captured at this bind, not one looked up again at
        // click time.
        attendeeHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(attendee);
            }
        });

    }

    @Override
    public int getItemCount() {
        return attendeeList.size();
    }

    /**
     * Example: an attendee whose isHide() is true gives TYPE_HIDE (0), and any other attendee
     * gives TYPE_SHOW (1).
     */
    @Override
    public int getItemViewType(int position) {
        Attendee attendee=attendeeList.get(position);
        if(attendee.isHide()){
            return TYPE_HIDE;
        }else{
            return TYPE_SHOW;
        }
    }
}
