package com.obvilio.mobile.onsitecheckpoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders.OneViewHolder;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;

import java.util.List;

/**
 * Rows map through shownIndexes, indexes into projectList. After a selection the listener receives the
 * whole project list.
 */
public class SelectProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SelectProjectListener mListener;
    private List<Project> projectList;
    private List<Integer> shownIndexes;

    public interface SelectProjectListener {
        void onSelectItem(List<Project> projectList);
    }

    public SelectProjectAdapter(SelectProjectListener mListener, List<Project> projectList, List<Integer> shownIndexes) {
        this.mListener = mListener;
        this.projectList = projectList;
        this.shownIndexes = shownIndexes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_project, parent, false);

        return new OneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OneViewHolder oneHolder = (OneViewHolder) holder;

        // The handler uses the position captured at bind time. If shownIndexes changes without a
        // rebind, the click selects whatever project that position now maps to.
        oneHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears all projects, shown or not, then selects the clicked one, so exactly one
                // is selected after any click.
                clearProjectSelected(projectList);
                projectList.get(shownIndexes.get(position)).setSelected(true);

                mListener.onSelectItem(projectList);

            }
        });

        // Row n shows projectList.get(shownIndexes.get(n)), the same lookup the click uses.
        oneHolder.nameTextView.setText(projectList.get(shownIndexes.get(position)).getNameLong());
    }

    private void clearProjectSelected(List<Project> list) {
        for (Project project : list) {
            project.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return shownIndexes.size();
    }
}
