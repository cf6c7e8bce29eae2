/*
 * Shows search results as rows whose text joins each result's non-blank field values, and lets
 * each row be checked and unchecked. A tap flips both the view's selected state and the SearchData
 * checked flag, then hands the SearchData to SelectItemListener.onSelectItem.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders.AttendeeViewHolder;
import com.obvilio.mobile.onsitecheckpoint.dao.SearchData;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SelectItemListener mListener;
    private List<SearchData> searchDataList;

    public interface SelectItemListener {
        void onSelectItem(SearchData searchData);
    }

    public SearchListAdapter(SelectItemListener mListener, List<SearchData> searchDataList) {
        this.mListener = mListener;
        this.searchDataList = searchDataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses AttendeeViewHolder with its own row layout, and only lastNameTextView is filled.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name_list, parent, false);
        return new AttendeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttendeeViewHolder attendeeViewHolder = (AttendeeViewHolder) holder;
        final SearchData searchData = searchDataList.get(position);
        View itemView = attendeeViewHolder.itemView;

        // Every row is bound, so a recycled view never keeps the text, selection or click handler
        // of its previous item. A row with no field values shows an empty text.
        attendeeViewHolder.lastNameTextView.setText(getMsg(searchData.getFieldList()));

        itemView.setSelected(searchData.isChecked());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is flipped directly so its look changes at once without a rebind. Bind
                // sets both flags equal, and the click flips them together.
                v.setSelected(!v.isSelected());
                searchData.setChecked(!searchData.isChecked());
                mListener.onSelectItem(searchData);
            }
        });
    }

    /**
     * Blankness is tested on the trimmed value, but the untrimmed value is what gets appended.
     * Example: the values "Ann", "  " and "Lee" build "Ann, Lee, ", which becomes "Ann, Lee". An
     * empty list, or one where every value is blank, returns "". Every value must be non-null,
     * because trim is called on each one.
     */
    public String getMsg(List<SearchData.FieldValue> fieldValues) {

        String msg = "";
        StringBuilder stringBuilder = new StringBuilder();
        for (SearchData.FieldValue fieldValue : fieldValues) {
            if (fieldValue.getValue().trim().length() != 0) {
                stringBuilder.append(fieldValue.getValue());
                stringBuilder.append(", ");
            }
        }
        msg = stringBuilder.toString();
        // The trailing ", " is cut only when something was appended, since an empty string has no
        // two characters to remove.
        if (!"".equals(msg)) {
            msg = msg.substring(0, msg.length() - 2);
        }
        Log.d("test", "getMsg: " + msg);
        return msg;
    }

    @Override
    public int getItemCount() {
        return searchDataList.size();
    }


}
