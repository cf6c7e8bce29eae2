/*
 * Shows the host activity's stored projects in a RecyclerView inside a dialog and returns them to
 * the host when OK is pressed. The host must be a ParentActivity, which supplies the list in
 * initData, and must also implement OnDialogDone, which onAttach checks. The adapter reports each
 * tap through onSelectItem, which redraws the list. Cancel closes the dialog without calling back.
 */
package com.obvilio.mobile.onsitecheckpoint.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity;
import com.obvilio.mobile.onsitecheckpoint.adapter.ProjectListFragmentAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that lists the host activity's stored projects for a single choice. OK hands the list
 * back through OnDialogDone.
 */
public class ProjectListFragmentDialog extends DialogFragment implements ProjectListFragmentAdapter.SelectProjectListener, View.OnClickListener {

    /**
     * Kept as it was read from the host and handed back as the same object on OK; no copy is made
     * here.
     */
    private List<Project> projectList;
    /**
     * Positions in projectList of the rows to show; initData fills it with 0 up to size minus 1,
     * so three projects give 0, 1, 2.
     */
    private List<Integer> shownIndexes;
    private OnDialogDone mListener;

    private ProjectListFragmentAdapter adapter;
    private TextView dialogTitleTextView;
    private RecyclerView mRecyclerView;
    private Button cancelBtn;
    private Button okBtn;

    /**
     * The arguments bundle stays empty because the project list comes from the host activity.
     */
    public static ProjectListFragmentDialog newInstance() {
        ProjectListFragmentDialog fragment = new ProjectListFragmentDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_list, container, false);
        // initData must run before initView, which builds the adapter from projectList.
        initData();
        initView(rootView);
        return rootView;
    }

    private void initData() {
        // The cast assumes the host is a ParentActivity, and any other host fails here with a
        // ClassCastException.
        projectList = ((ParentActivity) getContext()).getProjectArray();
        // Every stored project is shown, since the stored hide flags are always cleared.
        shownIndexes = new ArrayList<>();
        for (int i = 0; i < projectList.size(); i++) {
            shownIndexes.add(i);
        }
    }

    private void initView(View rootView) {
        dialogTitleTextView = (TextView) rootView.findViewById(R.id.dialogTitleTextView);
        dialogTitleTextView.setText(getString(R.string.project));
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        // The adapter gets this dialog as its selection listener, so taps come back through
        // onSelectItem.
        adapter = new ProjectListFragmentAdapter(this, projectList, shownIndexes);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        cancelBtn = (Button) rootView.findViewById(R.id.cancelBtn);
        okBtn = (Button) rootView.findViewById(R.id.okBtn);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails when the dialog attaches, not at the first OK click, if the host cannot receive
        // the result.
        if (context instanceof OnDialogDone) {
            mListener = (OnDialogDone) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDialogDone");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that this fragment no longer holds the detached host.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog is null when the fragment is shown embedded rather than as a dialog, and then
        // there is no window to size.
        if (getDialog() == null) return;
        int width = getResources().getDisplayMetrics().widthPixels;
        // Sets the full screen width and a wrapped height, and the transparent background lets the
        // layout's own background give the dialog its look.
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.okBtn:
                // Called before dismiss, while the fragment is still attached and mListener is
                // still set.
                mListener.onProjectDialogDone(projectList);
                dismiss();
                break;
        }
    }

    public interface OnDialogDone {
        void onProjectDialogDone(List<Project> projectList);
    }

    @Override
    public void onSelectItem() {
        // Redraws every row rather than one, so any row whose look changed with the new choice is
        // refreshed.
        adapter.notifyDataSetChanged();
    }
}
