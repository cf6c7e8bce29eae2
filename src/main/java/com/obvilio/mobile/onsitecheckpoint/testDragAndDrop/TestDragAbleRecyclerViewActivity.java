/*
 * Demo screen that lists twenty generated strings and lets the user reorder them by dragging. It
 * connects the TestAdapter, a TestTouchHelperCallback wrapping that adapter, and an
 * ItemTouchHelper attached to the RecyclerView. When a row's drag button is touched, the adapter
 * calls onDragClick, and the helper starts the drag.
 */
package com.obvilio.mobile.onsitecheckpoint.testDragAndDrop;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.obvilio.mobile.onsitecheckpoint.R;

import java.util.ArrayList;
import java.util.List;

public class TestDragAbleRecyclerViewActivity extends AppCompatActivity
        implements TestAdapter.TestAdapterListener {
    private RecyclerView mRecyclerView;
    private TestAdapter adapter;
    private ItemTouchHelper touchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_drag_able_recycler_view);

        // initView must run first: the drag callback needs the adapter, and the helper needs the
        // RecyclerView.
        initView();
        initDragAction();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleView);
        adapter =  new TestAdapter(genSimpleData(), this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
    }

    private void initDragAction() {
        // The callback forwards each move the helper detects to the adapter, which reorders the
        // list.
        ItemTouchHelper.Callback callback = new TestTouchHelperCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);
    }


    private List<String> genSimpleData() {
        List<String> stringList = new ArrayList<>();
        // Builds twenty rows, numbered 0 to 19 in their text.
        for (int i = 0; i < 20; i++) {
            stringList.add("Hello "+ String.valueOf(i)+" JAJAJA");
        }
        return stringList;
    }

    @Override
    public void onDragClick(TestAdapter.ViewHolder holder) {
        // touchHelper is set in onCreate, before any row can be touched.
        touchHelper.startDrag(holder);
    }
}
