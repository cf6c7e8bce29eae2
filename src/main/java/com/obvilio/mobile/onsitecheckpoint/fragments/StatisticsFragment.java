/*
 * Shows per-person-type attendance statistics for the selected seminar in a pull-to-refresh list.
 * The fragment does not make network calls itself: it hands a Retrofit callback to the host's
 * ScanListener, both on first display and on each swipe refresh. The callback appends a summed
 * Total row, refills the list the adapter already holds, and then checks whether the selected
 * project's end date has passed. Tapping a row opens StatisticDetailActivity with that row's
 * person type and the tapped value. The host must be a ScanListener, a ParentActivity and a
 * MainActivity, because the code casts to all three.
 */
package com.obvilio.mobile.onsitecheckpoint.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.activity.MainActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.StatisticDetailActivity;
import com.obvilio.mobile.onsitecheckpoint.adapter.StatisticAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Statistic;
import com.obvilio.mobile.onsitecheckpoint.interfaces.ScanListener;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatisticsFragment extends Fragment implements StatisticAdapter.SelectStatisticListener  {

    /**
     * Host callback set in onAttach and cleared in onDetach; onAttach runs before onCreateView, so
     * it is set when initData first uses it.
     */
    private ScanListener mListener;
    /**
     * Shows the name of the selected seminar.
     */
    private TextView checkpointTextView;
    private RecyclerView recyclerView;
    /**
     * Same list instance the adapter reads, so it is only ever cleared and refilled, never
     * replaced.
     */
    private List<Statistic> statisticList;
    private StatisticAdapter adapter;
    private CustomDialog customDialog;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Localized captions from the host, keyed by values of string resources.
     */
    private JSONObject jsonLanguage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Must be read before any dialog can be built, because showWarningDialog takes its
        // captions from it.
        jsonLanguage = ((ParentActivity) getActivity()).jsonLanguage;
        initView(root);
        initData();
        return root;
    }

    private void initView(View root) {
        checkpointTextView = (TextView) root.findViewById(R.id.checkpointTextView);
        recyclerView = (RecyclerView) root.findViewById(R.id.statisticRecyclerView);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.statRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull builds a fresh callback that will hide the refresh spinner when the
                // call ends.
                mListener.onCallStatistics(statisticCallback());
            }
        });
        MainActivity mainActivity = (MainActivity) getActivity();

        // The setting item's seminar list decides which name the header shows.
        Seminar selSeminar = getSelectedSeminar(mainActivity.getSettingItem().getSeminarList());
        checkpointTextView.setText(selSeminar.getSeminarName());
    }

    private void initData() {
        statisticList = new ArrayList<Statistic>();
        adapter = new StatisticAdapter(this, statisticList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The dialog is created here and dismissed by whichever of the callback's two paths runs.
        customDialog = new CustomDialog(getContext());
        customDialog.createProgressDialog();
        // Initial load, using the listener set in onAttach.
        mListener.onCallStatistics(statisticCallback());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScanListener) {
            mListener = (ScanListener) context;
        } else {
            // Fails fast at attach time, so every later mListener call can assume the host type.
            throw new RuntimeException(context.toString()
                    + " must implement ScanListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private Callback<List<Statistic>> statisticCallback( ) {
        return new Callback<List<Statistic>>() {
            @Override
            public void onResponse(Call<List<Statistic>> call, Response<List<Statistic>> response) {
                // Both the progress dialog and the refresh spinner are cleared before the status
                // check, so they also stop on a non-200 reply, which leaves the current rows
                // unchanged.
                customDialog.dismiss();
                refreshLayout.setRefreshing(false);
                if (response.code() == 200) {
                    List<Statistic> statistics = response.body();

                    // Summary row; person type -1 marks it as not selectable
                    Statistic total = new Statistic();
                    total.setName("Total");
                    total.setPersonTypeNo(-1);
                    total.setTotal(0);
                    total.setArrived(0);
                    total.setNoShows(0);

                    // Sums every row into the Total row; for example, rows with totals 10 and 5,
                    // arrived 7 and 2, and no-shows 3 and 3 give a Total row of 15, 9 and 6.
                    for (int i = 0; i < statistics.size(); i++) {
                        Statistic statistic = statistics.get(i);
                        total.setTotal(total.getTotal() + statistic.getTotal());
                        total.setArrived(total.getArrived() + statistic.getArrived());
                        total.setNoShows(total.getNoShows() + statistic.getNoShows());

                    }

                    // Appended after the loop so the Total row is not added into itself and
                    // appears last in the list.
                    statistics.add(total);
                    updateRecyclerView(statistics);
                    // The end-date check runs only after a successful load, so the warning can
                    // appear again on each refresh.
                    checkEndDate();
                }
            }

            @Override
            public void onFailure(Call<List<Statistic>> call, Throwable t) {
                customDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }
        };
    }

    private void updateRecyclerView(List<Statistic> statistics) {
        // Clearing and refilling the shared list keeps the adapter's reference valid, so
        // notifyDataSetChanged is enough to redraw.
        statisticList.clear();
        statisticList.addAll(statistics);
        adapter.notifyDataSetChanged();
    }

    private void showWarningDialog(Project selProject) {

        String title = "";
        String warningCaption = "";
        String doneCaption = "";
        // If a key is missing, the JSONException is logged and the captions not yet read keep
        // their initial values.
        try {
            title = jsonLanguage.getString(getString(R.string.key_warning));
            warningCaption =  jsonLanguage.getString(getString(R.string.key_expireWarningMsg));
            doneCaption = jsonLanguage.getString(getString(R.string.key_done));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LayoutInflater inflater = (getActivity()).getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.test, null);
        TextView dialogMessage = (TextView) dialogView.findViewById(R.id.dialogMsgTextView);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.DialogTheme));
        builder.setTitle(title);
        // The warning caption works as a format string that receives the project's end date.
        dialogMessage.setText(String.format(warningCaption, selProject.getEndDate()));
        builder.setView(dialogView);
        // A single button with no listener, so pressing it only closes the dialog.
        builder.setNegativeButton(doneCaption, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B2FFFFFF")));
        alertDialog.show();
    }
    @Override
    public void onSelectItem(int personTypeID, String statisticType, String value) {
        // Tapping the Total row does nothing.
        if (personTypeID == -1) {
            return;
        }
        // Marks the host activity's own intent with an action before the detail screen starts.
        getActivity().getIntent().setAction(getString(R.string.key_intent));
        Intent intent = new Intent(getContext(), StatisticDetailActivity.class);
        // The extras are keyed by string resources, so the detail activity must read them with the
        // same keys.
        intent.putExtra(getString(R.string.key_person_type_id), personTypeID);
        intent.putExtra(getString(R.string.key_information_type), statisticType);
        intent.putExtra(getString(R.string.key_person_value), value);
        startActivity(intent);
    }

    private boolean checkEndDate() {
        //Checking EndDate
        Calendar c = Calendar.getInstance();
        // Sets today to the start of the day; milliseconds are left as they are.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date today = c.getTime();
        // The response can arrive after the fragment has detached, when there is no activity to
        // read the project from or to show a dialog in.
        if (getActivity() != null) {
            Project selProject = ((ParentActivity) getActivity()).getSelectedProject();
            String rightDate = selProject.getEndDate();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
                Date endDay = formatter.parse(rightDate);
                // The parsed end date is midnight, and moving it to 01:00 means that on the end
                // date itself today (00:00) is not after it, so the warning shows only from the
                // following day on.
                endDay.setHours(1);
                if (today.after(endDay))
                {
                    showWarningDialog(selProject);
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    private Seminar getSelectedSeminar(List<Seminar> seminarList) {
        Seminar selSeminar = null;
        // Scans the whole list, so if several seminars are selected the last one wins; if none
        // are, null is returned.
        for (Seminar seminar : seminarList) {
            if (seminar.isSelected()) {
                selSeminar = seminar;
            }
        }
        return selSeminar;
    }
}
