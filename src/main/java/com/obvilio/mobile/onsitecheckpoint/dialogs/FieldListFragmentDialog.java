/*
 * Dialog that lists the fields from the hosting ParentActivity in a vertical RecyclerView, lets
 * rows be reordered by dragging, and on OK hands fieldList back to the host through OnDialogDone.
 * onAttach requires the host to implement OnDialogDone. onCreateView must run initData, initView
 * and initDragAction in that order, because the adapter is built from fieldList and the touch
 * helper needs both the adapter and the RecyclerView. The adapter calls back into onSelectItem and
 * startDrag. Cancel only dismisses, and the host is not told.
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
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity;
import com.obvilio.mobile.onsitecheckpoint.adapter.FieldListFragmentAdapter;
import com.obvilio.mobile.onsitecheckpoint.adapter.callback.FieldTouchHelperCallback;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Field;

import java.util.List;

public class FieldListFragmentDialog extends DialogFragment implements FieldListFragmentAdapter.SelectFieldListener, View.OnClickListener {

    private static final String ARG_PARAM1 = "projectList";
    private static final String ARG_PARAM2 = "lastedSelectPositon";
    private List<Field> fieldList;
    public static final int TYPE_FIELD = 1003;
    private OnDialogDone mListener;

    private FieldListFragmentAdapter adapter;
    private TextView dialogTitleTextView;
    private RecyclerView mRecyclerView;
    private Button cancelBtn;
    private Button okBtn;
    /**
     * The arguments bundle is always empty; nothing is read from it later.
     */
    public static FieldListFragmentDialog newInstance() {
        FieldListFragmentDialog fragment = new FieldListFragmentDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ItemTouchHelper touchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_list, container, false);
        // Must run before initView, because the adapter is built from fieldList.
        initData();
        initView(rootView);
        // Needs adapter and mRecyclerView, so it runs after initView.
        initDragAction();
        return rootView;
    }

    private void initView(View rootView) {
        dialogTitleTextView = (TextView) rootView.findViewById(R.id.dialogTitleTextView);
        dialogTitleTextView.setText(getString(R.string.fields));
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        adapter = new FieldListFragmentAdapter(this, fieldList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        cancelBtn = (Button) rootView.findViewById(R.id.cancelBtn);
        okBtn = (Button) rootView.findViewById(R.id.okBtn);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    private void initData() {
        // Assumes the host is a ParentActivity; onAttach checks only for OnDialogDone, so any
        // other host fails here with a ClassCastException.
        fieldList = ((ParentActivity) getContext()).getFieldArray();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so onClick can call mListener without checking its type.
        if (context instanceof OnDialogDone) {
            mListener = (OnDialogDone) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDialogDone");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the reference so the dialog keeps no hold on a detached host.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, and
        // window sizing is skipped then.
        if (getDialog() == null) return;
        int width = getResources().getDisplayMetrics().widthPixels;
        // Full screen width and content height; the transparent window background lets the
        // layout's own background show.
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
                // Reports the list before dismissing, so the host gets it while the dialog is
                // still attached.
                mListener.onFieldDialogDone(fieldList);
                dismiss();
                break;
        }
    }

    public interface OnDialogDone {
        void onFieldDialogDone(List<Field> fieldList);
    }

    private void initDragAction() {
        // The callback wraps the adapter so drag gestures go to it.
        FieldTouchHelperCallback callback = new FieldTouchHelperCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void onSelectItem() {
        // Redraws every row, so selection state the adapter changed shows on all items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter to start a drag; touchHelper exists only once initDragAction has
        // run in onCreateView.
        touchHelper.startDrag(viewHolder);
    }
}
