/*
 * Shows a filtered set of projects by their long name. A tap makes the tapped project the only
 * selected one and then calls SelectProjectListener.onSelectItem. Selection is stored on the
 * Project objects across all of projectList, so it also covers projects missing from shownIndexes.
 */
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
 * Shows a subset of projects. shownIndexes holds indexes into projectList, one per visible row, which
 * is why the row count comes from shownIndexes.
 */
public class ProjectListFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SelectProjectListener mListener;
    private List<Project> projectList;
    private List<Integer> shownIndexes;

    public interface SelectProjectListener {
        void onSelectItem();
    }

    public ProjectListFragmentAdapter(SelectProjectListener mListener, List<Project> projectList, List<Integer> shownIndexes) {
        this.mListener = mListener;
        this.projectList = projectList;
        this.shownIndexes = shownIndexes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_project_list, parent, false);

        return new OneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OneViewHolder oneHolder = (OneViewHolder) holder;
        // Example: shownIndexes [4, 1] shows projectList item 4 in row 0 and item 1 in row 1.
        final Project project = projectList.get(shownIndexes.get(position));
        oneHolder.nameTextView.setText(project.getNameLong());


        View itemView = oneHolder.itemView;
        // The selected look is applied only at bind time.
        itemView.setSelected(project.isSelected());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears every project in projectList, not only the shown rows, so a project
                // selected while filtered out is deselected as well. Example: if project 2 is
                // selected but hidden, tapping the row for project 4 leaves only project 4
                // selected.
                clearProjectSelected(projectList);
                project.setSelected(true);

                mListener.onSelectItem();

            }
        });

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
