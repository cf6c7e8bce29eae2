/*
 * Searches attendees by text and checks one in when a row is picked. Pressing the keyboard's
 * search action sends the typed text through the host's ScanListener, and the returned list
 * replaces the rows in the RecyclerView. Picking a row sends a check-in built from that entry and
 * reports the outcome through the same listener. The header shows the selected project and a
 * seminar label with an IN or OUT marker. One CustomDialog spinner is shown before each request
 * and dismissed in each callback.
 */
package com.obvilio.mobile.onsitecheckpoint.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity;
import com.obvilio.mobile.onsitecheckpoint.adapter.SearchListAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.CheckInData;
import com.obvilio.mobile.onsitecheckpoint.dao.SearchData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.interfaces.ScanListener;
import com.obvilio.mobile.onsitecheckpoint.utils.BasicConverter;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must be a ParentActivity that implements ScanListener; the adapter calls
 * onSelectItem when a row is picked.
 */
public class SearchTextFragment extends Fragment implements SearchListAdapter.SelectItemListener, View.OnClickListener {

    private RecyclerView nameListRecyclerView;
    private EditText searchEditText;
    private SearchListAdapter adapter;
    /**
     * The adapter holds this same list instance, so results are written into it in place and then
     * notified. Assigning a new list would leave the adapter showing the old one.
     */
    private List<SearchData> searchDataList;
    private ScanListener mListener;
    private TextView titleTextView  , checkPointTextView;
    private CustomDialog customDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_search, container, false);
        initView(view);
        initData();
        return view;
    }

    //region ***** private method *********

    private void initView(View view) {
        nameListRecyclerView = (RecyclerView) view.findViewById(R.id.nameListRecycerView);
        searchEditText = (EditText) view.findViewById(R.id.searchEditText);
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        checkPointTextView = (TextView) view.findViewById(R.id.checkPointTextView);

        searchDataList = new ArrayList<>();
        adapter = new SearchListAdapter(this, searchDataList);

        nameListRecyclerView.setAdapter(adapter);
        nameListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        nameListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action sends a request. Returning false also lets the editor's
                // default handling run.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    customDialog.createProgressDialog();
                    mListener.onCallSearch(searchDataCallback(), searchEditText.getText().toString());
                    ((ParentActivity)getActivity()).hideKeyboard();
                }
                return false;
            }
        });

        try{
            // The hint comes from the activity's language JSON, keyed by a string resource. If the
            // key is missing, the JSONException leaves the layout's own hint in place.
            searchEditText.setHint(((ParentActivity)getActivity()).jsonLanguage.getString(getString(R.string.key_inputHere)));
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    private void initData() {
        Project tempProject = (((ParentActivity) getActivity()).getSelectedProject());
        // getSelectedProject must return a project, otherwise view creation throws here.
        titleTextView.setText(tempProject.getNameLong());

        String seminarName = BasicConverter.genSeminarNameParameter(((ParentActivity) getActivity()).getSeminarArray());
        String appendText;
        // Checkout mode adds a bold white " (OUT)", otherwise " (IN)". For example, seminar text
        // "Hall A" becomes "Hall A (IN)".
        if(((ParentActivity) getActivity()).isEnableCheckout())
            appendText = seminarName +  "<font color=\"#FFFFFF\"><B> (OUT)</B></font>";
        else
            appendText = seminarName +  "<font color=\"#FFFFFF\"><B> (IN)</B></font>";

        // The flags overload of Html.fromHtml exists only from API 24 (N).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            checkPointTextView.setText(Html.fromHtml(appendText,Html.FROM_HTML_MODE_LEGACY));

        } else {
            checkPointTextView.setText(Html.fromHtml(appendText));
        }

        // Created after initView, but the editor listener can only fire once the view is shown, so
        // the spinner exists by then.
        customDialog = new CustomDialog(getContext());
    }
    //endRegion

    //region ***** onAttach and onDetach *****

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScanListener) {
            // A host without ScanListener fails at attach time rather than at the first search.
            mListener = (ScanListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ScanListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    //endRegion

    //region ***** SelectItemListener Interface *****

    @Override
    public void onSelectItem(SearchData data) {
        customDialog.createProgressDialog();
        // Passes the entry's getBadgeNoMiddle value and its checked flag; the camera screen passes
        // true in that position.
        mListener.onCallCheckIn(checkInDataCallback(),data.getBadgeNoMiddle(),data.isChecked());
    }

    //endRegion

    //region ***** On Click ********

    @Override
    public void onClick(View view) {
    }

    //endRegion
    //region ***** callApi *****

    private Callback<CheckInData> checkInDataCallback() {
        return new Callback<CheckInData>() {
            @Override
            public void onResponse(Call<CheckInData> call, Response<CheckInData> response) {
                // A fragment that has left its activity has no listener left.
                if (!isAdded()) return;
                customDialog.dismiss();
                // Any code other than 200 only dismisses the spinner, and nothing is shown to the
                // user.
                if (response.code() == 200) {
                    CheckInData data = response.body();
                    mListener.scanResult(data.isSuccessSound(), data.getMessage(), data.getDisplayColor(), ScanListener.TYPE_NORMAL_SCAN);
                }
            }
            @Override
            public void onFailure(Call<CheckInData> call, Throwable t) {
                // Dismisses the spinner only; the failure is not reported.
                customDialog.dismiss();
            }
        };
    }

    private Callback<List<SearchData>> searchDataCallback() {
        return new Callback<List<SearchData>>() {
            @Override
            public void onResponse(Call<List<SearchData>> call, Response<List<SearchData>> response) {
                if (response.code() == 200) {
                    // Results replace the list rather than appending to it, so an empty result
                    // clears the rows.
                    searchDataList.clear();
                    searchDataList.addAll(response.body());
                    adapter.notifyDataSetChanged();
                }
                // Dismissed whether or not the status was 200.
                customDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<SearchData>> call, Throwable t) {
                customDialog.dismiss();
            }
        };
    }

    //endregion
}
