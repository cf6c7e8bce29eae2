/*
 * Shows the stored projects in a searchable list and passes the user's choice on to the settings
 * screen. onCreate fills projectList from stored data and builds shownIndexes, the positions of
 * visible projects, and both lists are handed to the adapter. searchProject sets each project's
 * hide flag by a case-insensitive substring match, then rebuilds shownIndexes in place so the
 * adapter keeps the same list objects. A swipe to refresh logs in again with the stored user,
 * saves the returned projects, refills projectList and reapplies the current search text. A choice
 * made in the adapter arrives in onSelectItem, which stores the list and starts SettingActivity as
 * a new task.
 */
package com.obvilio.mobile.onsitecheckpoint.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.SelectProjectAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.obvilio.mobile.onsitecheckpoint.utils.apiconnect.CallServerManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectProjectActivity extends ParentActivity implements
		SelectProjectAdapter.SelectProjectListener {
	private RecyclerView mRecyclerView;
	private SelectProjectAdapter adapter;
	private List<Project> projectList;
	/**
	 * Ascending positions in projectList of projects whose hide flag is false; for example, hide
	 * flags [false, true, false] give [0, 2].
	 */
	private List<Integer> shownIndexes;
	private EditText searchEditText;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	// Dialog
	private ProgressDialog mProgressDialog;
	private CallServerManager callServerManager;
	private TextView pleaseChooseProjectTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_project);
		// initData must run before initView, because the adapter is built from projectList and
		// shownIndexes.
		initData();
		initView();

	}

	private void initData() {
		projectList = getProjectArray();
		updateShownIndexes(projectList);

	}

	private void initView() {
		mProgressDialog = new ProgressDialog(this);
		callServerManager = new CallServerManager(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		adapter = new SelectProjectAdapter(this, projectList, shownIndexes);
		RecyclerView.LayoutManager lm = new LinearLayoutManager(
				SelectProjectActivity.this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(lm);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(adapter);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		pleaseChooseProjectTextView = (TextView) findViewById(R.id.pleaseChooseProjectTextView);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is lowercased here and each name is lowercased in searchProject,
				// so matching ignores case. Empty text matches every project.
				searchProject(s.toString().toLowerCase());

			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
				}
				// Returning false does not consume the action, so the default editor handling
				// still runs after the keyboard is hidden.
				return false;
			}
		});
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();

			}
		});
		// If either language key is missing, the exception is only printed and the layout's own
		// hint or text stays.
		try {
			searchEditText
					.setHint(jsonLanguage.getString(getString(R.string.key_search)));
			pleaseChooseProjectTextView.setText(jsonLanguage
					.getString(getString(R.string.key_pleaseChooseProject)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void refreshData() {
		// Both the dialog and the swipe indicator are cleared in each branch of loginCallback, so
		// neither stays on screen after a reply or a failure.
		mProgressDialog.show();
		onCallLogin(loginCallback());
	}

	private void onCallLogin(Callback<LoginData> callback) {
		User user = getUserData();
		callServerManager.login(callback, user.getUserName(),
				user.getPassword());
	}

	private Callback<LoginData> loginCallback() {
		return new Callback<LoginData>() {

			@Override
			public void onFailure(Call<LoginData> call, Throwable t) {
				mProgressDialog.dismiss();
				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onResponse(Call<LoginData> call,
					Response<LoginData> response) {
				mProgressDialog.dismiss();
				mSwipeRefreshLayout.setRefreshing(false);
				// Only status 200 counts as success; any other code, such as 401, shows the wrong
				// username message and leaves the list unchanged.
				if (response.code() == 200) {
					LoginData loginData = response.body();
					// The projects are saved first and then read back through getProjectArray, so
					// the screen shows what storage returns rather than the raw response list.
					updateProjectArray(loginData.getProjects());
					// The list on screen is refilled in place and filtered by the current search text.
					projectList.clear();
					projectList.addAll(getProjectArray());
					// Reapplying the filter also recomputes shownIndexes and notifies the adapter;
					// without it the new list would be drawn with indexes from the old one.
					searchProject(searchEditText.getText().toString().toLowerCase());

				} else {
					AlertDialog.Builder ab = new AlertDialog.Builder(
							new ContextThemeWrapper(SelectProjectActivity.this,
									R.style.DialogTheme));
					ab.setMessage(getString(R.string.wrong_username))
							.setNegativeButton("Done", null).show();
				}
			}
		};
	}

	@Override
	public void onSelectItem(List<Project> projectArray) {
		setProjectArray(projectArray);
		selectedProject();
		setFristTime(true);
		Intent mainIntent = new Intent(SelectProjectActivity.this,
				SettingActivity.class);
		// Clearing the task removes this screen from the back stack, so pressing back in
		// SettingActivity cannot return to project selection.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mainIntent);
	}

	private void searchProject(String projectText) {
		for (Project pro : projectList) {
			// For example, the text "ware" matches "Warehouse A" because both sides are
			// lowercased, and empty text is contained in every name, so all projects show.
			if (pro.getNameLong().toLowerCase().contains(projectText)) {
				pro.setHide(false);
			} else {
				pro.setHide(true);
			}
		}
		updateShownIndexes(projectList);
		adapter.notifyDataSetChanged();
	}

	private void updateShownIndexes(List<Project> list) {
		List<Integer> indexList = new ArrayList<Integer>();
		for (int index = 0; index < list.size(); index++) {
			if (!list.get(index).isHide()) {
				indexList.add(index);
			}
		}
		// On the first call, from initData, the list does not exist yet and is created; later
		// calls clear and refill the same object that the adapter was given.
		if (shownIndexes != null) {
			shownIndexes.clear();
		} else {
			shownIndexes = new ArrayList<Integer>();
		}
		shownIndexes.addAll(indexList);
	}
}
