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
import com.obvilio.mobile.onsitecheckpoint.adapter.PrinterListFragmentAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.base.PrintClient;

import java.util.List;

/**
 * Dialog that lists print clients from the hosting ParentActivity in a vertical RecyclerView and,
 * on OK, returns printClientList to the host through OnDialogDone. The flow is attach (the host
 * must implement OnDialogDone), then onCreateView, which loads the list before building the
 * adapter on it. The adapter calls onSelectItem so every row is redrawn. Cancel dismisses without
 * calling the host. It shares layout, sizing and button handling with the field and seminar
 * dialogs, but has no drag support.
 */
public class PrinterListFragmentDialog extends DialogFragment implements PrinterListFragmentAdapter.SelectPrinterListener, View.OnClickListener {

    private static final String ARG_PARAM1 = "projectList";
    private static final String ARG_PARAM2 = "lastedSelectPositon";
    private List<PrintClient> printClientList;
    private OnDialogDone mListener;

    private PrinterListFragmentAdapter adapter;
    private TextView dialogTitleTextView;
    private RecyclerView mRecyclerView;
    private Button cancelBtn;
    private Button okBtn;

    /**
     * Arguments are set to an empty bundle; onCreate reads nothing from it.
     */
    public static PrinterListFragmentDialog newInstance() {
        PrinterListFragmentDialog fragment = new PrinterListFragmentDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_list, container, false);
        // Runs before initView, because the adapter is built from printClientList.
        initData();
        initView(rootView);
        return rootView;
    }

    private void initData() {
        // Casts the host to ParentActivity; a host that implements OnDialogDone but is not a
        // ParentActivity throws ClassCastException here.
        printClientList = ((ParentActivity) getContext()).getPrinterArray();
    }

    private void initView(View rootView) {
        dialogTitleTextView = (TextView) rootView.findViewById(R.id.dialogTitleTextView);
        // Reuses the project-list layout and only changes the title text.
        dialogTitleTextView.setText(getString(R.string.printer));
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        adapter = new PrinterListFragmentAdapter(this, printClientList);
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
        // Rejects a host without OnDialogDone at attach time, before any view is built.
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
        // Skips window sizing when the fragment is not shown as a dialog, because getDialog() is
        // null then.
        if (getDialog() == null) return;
        int width = getResources().getDisplayMetrics().widthPixels;
        // Width is the display's full pixel width; height wraps the list and buttons.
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
                // Hands back printClientList, the list the adapter was built with, then closes the
                // dialog.
                mListener.onPrinterDialogDone(printClientList);
                dismiss();
                break;
        }
    }

    /**
     * The host activity implements this to receive the list when OK is pressed.
     */
    public interface OnDialogDone {
        void onPrinterDialogDone(List<PrintClient> printClientList);
    }

    @Override
    public void onSelectItem() {
        // Called by the adapter after a selection; redraws every row instead of only the changed
        // ones.
        adapter.notifyDataSetChanged();
    }
}
