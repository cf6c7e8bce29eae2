/*
 * Hosts SettingFragment for the selected project and receives results from the project, printer,
 * field and seminar picker dialogs, storing each list and passing the chosen item to the fragment.
 * The fragment asks this activity, through onCallSeminarAndPrinter and onCallLogin, for server
 * calls made with the stored user and selected project, and supplies the callbacks itself.
 * callServerManager is only assigned in initData, so both server methods need onCreate to have
 * finished.
 */
package com.obvilio.mobile.onsitecheckpoint.activity;

import android.os.Bundle;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.SeminarListFragmentAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData;
import com.obvilio.mobile.onsitecheckpoint.dao.SettingData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Field;
import com.obvilio.mobile.onsitecheckpoint.dao.base.PrintClient;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.SeminarAndPrinterParameter;
import com.obvilio.mobile.onsitecheckpoint.dialogs.FieldListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.dialogs.PrinterListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.dialogs.ProjectListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.dialogs.SeminarListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.fragments.SettingFragment;
import com.obvilio.mobile.onsitecheckpoint.utils.apiconnect.CallServerManager;

import java.util.List;

import retrofit2.Callback;

public class SettingActivity extends ParentActivity implements
		SettingFragment.SettingListener, ProjectListFragmentDialog.OnDialogDone,
		PrinterListFragmentDialog.OnDialogDone, FieldListFragmentDialog.OnDialogDone,
		SeminarListFragmentDialog.OnDialogDone {
	private SettingFragment fragment;
	private Project currentProject;
	private CallServerManager callServerManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		currentProject = getSelectedProject();
		initView();
		initData();
	}

	private void initView() {
		fragment = SettingFragment.newInstance(currentProject, true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.contentLayout, fragment).commit();
	}

	private void initData() {
		callServerManager = new CallServerManager(SettingActivity.this);
	}

	@Override
	public void onPrinterDialogDone(List<PrintClient> printerList) {
		// Each selected client is passed in turn, so if several are marked selected, the fragment
		// ends up showing the last one in list order.
		for (PrintClient client : printerList) {
			if (client.isSelected()) {
				fragment.updateCurrentPrinter(client);
			}
		}
		setPrinterArray(printerList);
	}

	@Override
	public void onProjectDialogDone(List<Project> projectList) {
		setProjectArray(projectList);
		// The selected project is read back from storage after the new list is saved, so the
		// fragment gets whatever getSelectedProject derives from that list.
		fragment.updateCurrentProject(getSelectedProject());
	}

	@Override
	public void onFieldDialogDone(List<Field> fieldList) {
		setFieldArray(fieldList);
		fragment.updateCurrentField(fieldList);
	}

	@Override
	public void onSeminarDialogDone(List<Seminar> seminarList, int requestCode) {
		// ONE means a single choice and MULTIPLE a multiple choice. Any other code is ignored.
		switch (requestCode) {
		// single seminar choice
		case SeminarListFragmentAdapter.ONE:
			setSeminarArray(seminarList);
			Seminar seminar = getSelectedSeminar(seminarList);
			fragment.updateCurrentSeminar(seminar);
			break;
		// multiple seminar choice
		case SeminarListFragmentAdapter.MULTIPLE:
			setMultiSeminarArray(seminarList);
			fragment.updateMultiSeminar(seminarList);
			break;
		}
	}

	// Get current seminar
	private Seminar getSelectedSeminar(List<Seminar> seminarList) {
		// The loop does not stop at a match, so the last selected seminar wins; if none is
		// selected, null is returned and passed to the fragment as is.
		Seminar seminar = null;
		for (Seminar sem : seminarList) {
			if (sem.isSelected()) {
				seminar = sem;
			}
		}
		return seminar;
	}

	@Override
	public void onCallSeminarAndPrinter(Callback<SettingData> callback) {
		Project project = getSelectedProject();
		// The request carries the user's language id and the selected project's id from
		// prepareSettingParameter, plus the project's getFrom value as a separate argument.
		callServerManager.setting(callback, prepareSettingParameter(),
				project.getFrom());
	}

	@Override
	public void onCallLogin(Callback<LoginData> callback) {
		User user = getUserData();
		callServerManager.login(callback, user.getUserName(),
				user.getPassword());
	}

	private SeminarAndPrinterParameter prepareSettingParameter() {
		SeminarAndPrinterParameter parameter = new SeminarAndPrinterParameter();
		User user = getUserData();
		Project project = getSelectedProject();
		parameter.setLanguageId(user.getUserLanguageId());
		parameter.setProjectId(project.getProjectId());
		return parameter;
	}
}
