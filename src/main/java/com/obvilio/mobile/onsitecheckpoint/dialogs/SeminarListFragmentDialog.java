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
import com.obvilio.mobile.onsitecheckpoint.adapter.SeminarListFragmentAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;

import java.util.List;

/**
 * Dialog that shows either the single-seminar list or the multi-seminar list from the hosting
 * ParentActivity, chosen by a type passed to newInstance. The type travels through the fragment
 * arguments to onCreate, picks the list in initData, is handed to the adapter, and is returned
 * with the list to the host's OnDialogDone on OK. This lets one host callback tell which list came
 * back. Cancel dismisses without notifying the host.
 */
public class SeminarListFragmentDialog extends DialogFragment implements SeminarListFragmentAdapter.SelectSeminarListener, View.OnClickListener {

    private static final String ARG_PARAM2 = "lastedSelectPositon";
    private static final String ARG_TYPE = "type";
    private List<Seminar> seminarList;
    private OnDialogDone mListener;
    private int type; //ONE: seminar list, MULTIPLE: multi-seminar list

    private SeminarListFragmentAdapter adapter;
    private TextView dialogTitleTextView;
    private RecyclerView mRecyclerView;
    private Button cancelBtn;
    private Button okBtn;

    /**
     * Storing type in the arguments bundle lets it survive fragment re-creation, since the
     * framework restores arguments.
     */
    public static SeminarListFragmentDialog newInstance(int type) {
        SeminarListFragmentDialog fragment = new SeminarListFragmentDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, type stays 0.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_list, container, false);
        // Must run before initView, because the adapter receives seminarList.
        initData();
        initView(rootView);
        return rootView;
    }

    private void initData() {
        // There is no default branch. A type other than ONE or MULTIPLE leaves seminarList null when
        // the adapter is built.
        switch (type){
            case SeminarListFragmentAdapter.ONE:
                seminarList = ((ParentActivity) getContext()).getSeminarArray();
                break;
            case SeminarListFragmentAdapter.MULTIPLE:
                seminarList = ((ParentActivity) getContext()).getMultiSeminarArray();
                break;
        }
    }

    private void initView(View rootView) {
        dialogTitleTextView = (TextView) rootView.findViewById(R.id.dialogTitleTextView);
        // The title is the same for both types.
        dialogTitleTextView.setText(getString(R.string.seminar));
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        // Passes type along, so the adapter gets the same ONE or MULTIPLE value the dialog was
        // created with.
        adapter = new SeminarListFragmentAdapter(this, seminarList, type);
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
        // The host must implement OnDialogDone, or attaching throws at once.
        if (context instanceof OnDialogDone) {
            mListener = (OnDialogDone) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDialogDone");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // No dialog window exists when the fragment is embedded, so sizing is skipped.
        if (getDialog() == null) return;
        int width = getResources().getDisplayMetrics().widthPixels;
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
                // Returns type with the list, so a host that opened both kinds can tell which one
                // closed.
                mListener.onSeminarDialogDone(seminarList,type);
                dismiss();
                break;
        }
    }

    @Override
    public void onSelectItem() {
        // Redraws every row after the adapter reports a selection.
        adapter.notifyDataSetChanged();
    }

    public interface OnDialogDone {
        void onSeminarDialogDone(List<Seminar> seminarList, int type);
    }
}
