/*
 * Lists one row per Statistic with its name and three counts (registered, arrived, no-shows), and
 * makes each count a tap target. A tap calls the listener with three values: the row's person type
 * number, one of the three column tags defined here, and the count exactly as displayed. The
 * adapter keeps the caller's list by reference and only reads it.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders.StatisticViewHolder;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Statistic;

import java.util.List;

public class StatisticAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SelectStatisticListener mListener;
    private List<Statistic> statisticList;

    /**
     * These tags are sent as the statisticType argument and tell the listener which of the three
     * counts was tapped.
     */
    public static String TOTAL="Registered";
    public static String ARRIVED="Arrived";
    public static String NO_SHOW="NoShowsPersonType";

    public interface SelectStatisticListener {
        void onSelectItem(int userTypeNo,String statisticType,String value);
    }

    public StatisticAdapter(SelectStatisticListener listener, List<Statistic> statisticList) {
        this.mListener = listener;
        this.statisticList = statisticList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistic, parent, false);

        return new StatisticViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       final StatisticViewHolder viewHolder = (StatisticViewHolder) holder;
        // Each bind installs fresh click listeners that capture this statistic, so a recycled
        // holder reports the item it was last bound to.
        final Statistic statistic = statisticList.get(position);
        viewHolder.typeTextView.setText(statistic.getName());
        viewHolder.totalTextView.setText(String.valueOf(statistic.getTotal()));
        viewHolder.arrivedtextView.setText(String.valueOf(statistic.getArrived()));
        viewHolder.noShowTextView.setText(String.valueOf(statistic.getNoShows()));

        // The value passed is read back from the TextView, so it is the String.valueOf text set
        // above; for a row whose total is 40, a tap sends (personTypeNo, "Registered", "40").
        viewHolder.totalTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelectItem(statistic.getPersonTypeNo(),StatisticAdapter.TOTAL,viewHolder.totalTextView.getText().toString());
            }
        });
        viewHolder.arrivedtextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelectItem(statistic.getPersonTypeNo(),StatisticAdapter.ARRIVED,viewHolder.arrivedtextView.getText().toString());
            }
        });
        viewHolder.noShowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelectItem(statistic.getPersonTypeNo(),StatisticAdapter.NO_SHOW,viewHolder.noShowTextView.getText().toString());
            }
        });
    }


    @Override
    public int getItemCount() {
        return statisticList.size();
    }
}
