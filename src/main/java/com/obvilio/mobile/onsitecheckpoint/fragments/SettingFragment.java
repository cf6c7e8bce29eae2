/*
 * Shows and edits the checkpoint settings for one project: printer, badge fields, a single
 * seminar, multiple seminars, the checkout and multiple-entry switches, and logout. All shared
 * state lives on the host activity, which must be a ParentActivity that implements
 * SettingListener. The fragment reads that state in initData and writes switch changes back
 * through the host's setters. On first use, initData only asks the host to fetch seminars,
 * printers and fields. settingCallback then builds the lists, stores them on the host and runs
 * initData again, which now fills the labels from the stored setting. Pull-to-refresh and a
 * project change first run a login call through loginCallback, which chains into the same settings
 * fetch; the public update methods let other code push a new choice into the labels.
 */
package com.obvilio.mobile.onsitecheckpoint.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.activity.LoginActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.MainActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity;
import com.obvilio.mobile.onsitecheckpoint.adapter.SeminarListFragmentAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData;
import com.obvilio.mobile.onsitecheckpoint.dao.SettingData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Field;
import com.obvilio.mobile.onsitecheckpoint.dao.base.PrintClient;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Setting;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.obvilio.mobile.onsitecheckpoint.dialogs.FieldListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.dialogs.PrinterListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.dialogs.ProjectListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.dialogs.SeminarListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.utils.BasicConverter;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Use the {@link SettingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingFragment extends Fragment implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PROJECT = "param1";
    private static final String ARG_SHOW_CONFIRM = "param2";

    /**
     * Project whose long name heads the screen; it comes from the arguments and is replaced by
     * updateCurrentProject.
     */
    private Project currentProject;
    /**
     * When false, initView hides the done button. onCreate reads it with a default of true, but it
     * stays false if the fragment has no arguments at all.
     */
    private boolean showConfirm;
    /**
     * Records which branch the last initData call took. settingCallback reads it later to choose
     * between the set*Array calls with preselection and the update*Array calls without it.
     */
    private boolean isInit = false;
    /**
     * Snapshot taken from the host in initData's second branch; it supplies the printer and fields
     * shown and the saved switch states.
     */
    private Setting setting;
    private User userData;
    private PrintClient currentPrinter;

    // components
    private ImageButton doneBtn;
    private RelativeLayout projectSelectLayout,
            printerSelectLayout, fieldSelectLayout, oneSeminarLayout, multiSeminarsLayout, multiSeminarsLayout2,
            enableCheckoutLayout, logoutLayout, multipleEntriesLayout;
    private TextView projectNameTextView, seminarNameTextView, multiSeminarNameTextView, idTextView, printerNameTextView,
            fieldNameTextView, printBadgeTitleTextView, projectSettingTitleTextView, logoutTextView,
            enableCheckoutTitleTextView, searchPeopleFromSeminarsTextView, fieldTitleTextView,
            checkPointSettingTextView, multipleEntriesTitleTextView;
    private CheckBox multiCheckBox, enableCheckoutCheckBox, multipleEntriesCheckBox;
    private CustomDialog customDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    // Listener
    private SettingListener mListener;

    /**
     * Host contract: each method starts a network request and hands the result to the given
     * Retrofit callback, which this fragment builds with loginCallback or settingCallback.
     */
    public interface SettingListener {
        void onCallLogin(Callback<LoginData> callback);

        void onCallSeminarAndPrinter(Callback<SettingData> callback);
    }

    public SettingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param project the currently selected project
     * @param showConfirm whether the done button is shown
     * @return A new instance of fragment SettingFragment.
     */
    public static SettingFragment newInstance(Project project,boolean showConfirm) {
        // Arguments are kept by the framework when the fragment is recreated, unlike constructor
        // parameters, so the project and the flag travel in a Bundle.
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PROJECT, project);
        args.putBoolean(ARG_SHOW_CONFIRM, showConfirm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentProject = getArguments().getParcelable(ARG_PROJECT);
            showConfirm = getArguments().getBoolean(ARG_SHOW_CONFIRM, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_setting_organization, container, false);
        // initView must run first, because it looks up every view and creates customDialog, and
        // initData uses both at once.
        initView(v);
        initData();

        return v;
    }

    /**
     * Finds the views, registers this fragment as click listener for each row and as check
     * listener for each checkbox, and sets the translated titles.
     */
    private void initView(View v) {
        doneBtn = v.findViewById(R.id.doneBtn);
        // showConfirm is already set here, because the lifecycle runs onCreate before
        // onCreateView.
        if (!showConfirm) {
            doneBtn.setVisibility(View.GONE);
        }
        projectSelectLayout = v.findViewById(R.id.selectProjectLayout);
        printerSelectLayout = v.findViewById(R.id.selectPrinterLayout);
        fieldSelectLayout = v.findViewById(R.id.selectFieldLayout);
        oneSeminarLayout = v.findViewById(R.id.selectOneSeminarLayout);
        multiSeminarsLayout = v.findViewById(R.id.multiSeminarsLayout);
        multiSeminarsLayout2 = v.findViewById(R.id.multiSeminarsLayout2);
        enableCheckoutLayout = v.findViewById(R.id.enableCheckoutLayout);
        multipleEntriesLayout = v.findViewById(R.id.multipleEntriesLayout);
        logoutLayout = v.findViewById(R.id.logoutBtn);
        projectNameTextView = v.findViewById(R.id.projectNameTextView);
        printerNameTextView = v.findViewById(R.id.printerNameTextView);
        seminarNameTextView = v.findViewById(R.id.seminarNameTextView);
        fieldNameTextView = v.findViewById(R.id.fieldNameTextView);
        multiSeminarNameTextView = v.findViewById(R.id.multiSeminarNameTextView);
        idTextView = v.findViewById(R.id.idTextView);
        multiCheckBox = v.findViewById(R.id.multiCheckBox);
        enableCheckoutCheckBox = v.findViewById(R.id.enableCheckoutSwitch);
        multipleEntriesCheckBox = v.findViewById(R.id.multipleEntriesCheckBox);
        mSwipeRefreshLayout = v.findViewById(R.id.mSwipeRefreshLayout);
        doneBtn.setOnClickListener(this);
        projectSelectLayout.setOnClickListener(this);
        printerSelectLayout.setOnClickListener(this);
        fieldSelectLayout.setOnClickListener(this);
        oneSeminarLayout.setOnClickListener(this);
        multiSeminarsLayout.setOnClickListener(this);
        multiSeminarsLayout2.setOnClickListener(this);
        multipleEntriesLayout.setOnClickListener(this);
        enableCheckoutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        multiCheckBox.setOnCheckedChangeListener(this);
        enableCheckoutCheckBox.setOnCheckedChangeListener(this);
        multipleEntriesCheckBox.setOnCheckedChangeListener(this);
        // Progress dialog shared by initData, refreshData and both network callbacks; each of them
        // opens or dismisses it.
        customDialog = new CustomDialog(getContext());
        // A pull gesture runs the full reload in refreshData: login first, then the settings
        // fetch.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Titles
        projectSettingTitleTextView = v.findViewById(R.id.projectSettingTitleTextView);
        printBadgeTitleTextView = v.findViewById(R.id.printBadgeTitleTextView);
        fieldTitleTextView = v.findViewById(R.id.fieldTitleTextView);
        checkPointSettingTextView = v.findViewById(R.id.checkPointSettingTextView);
        searchPeopleFromSeminarsTextView = v.findViewById(R.id.searchPeopleFromSeminarsTextView);
        enableCheckoutTitleTextView = v.findViewById(R.id.enableCheckoutTitleTextView);
        multipleEntriesTitleTextView = v.findViewById(R.id.multipleEntriesTitleTextView);
        logoutTextView = v.findViewById(R.id.logoutTextView);

        // set language
        try {
            // Titles come from the host's language JSON, looked up by keys held in string
            // resources. The lookups run in order, so if one key is missing, the JSONException
            // skips the remaining lookups and those titles keep their layout text.
            JSONObject jsonObject = ((ParentActivity) getActivity()).jsonLanguage;
            projectSettingTitleTextView.setText(jsonObject.getString(getString(R.string.key_selected_project)));
            printBadgeTitleTextView.setText(jsonObject.getString(getString(R.string.key_printBadge)));
            fieldTitleTextView.setText(jsonObject.getString(getString(R.string.key_printBadge)));
            checkPointSettingTextView.setText(jsonObject.getString(getString(R.string.key_allCheckpoints)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from the host. In the first-time branch it only starts the settings fetch
     * and leaves the progress dialog open. settingCallback then stores the lists, marks the host
     * as no longer first-time and calls initData again, which this time takes the else branch and
     * shows the stored setting.
     */
    private void initData() {
        customDialog.createProgressDialog();
        userData = ((ParentActivity) getActivity()).getUserData();
        projectNameTextView.setText(currentProject.getNameLong());
        if (((ParentActivity) getActivity()).isFristTime()) {
            isInit = true;
            mListener.onCallSeminarAndPrinter(settingCallback());
        } else {
            isInit = false;
            setting = ((ParentActivity) getActivity()).getSettingItem();

            // These labels reflect whatever settingCallback last stored on the host, through its
            // setting item and its two seminar arrays.
            printerNameTextView.setText(setting.getPrintClient().getPrintClientName());
            fieldNameTextView.setText(BasicConverter.genFieldNameParameter(setting.getFieldList()));
            seminarNameTextView.setText(BasicConverter.genSeminarNameParameter(((ParentActivity) getActivity()).getSeminarArray()));
            multiSeminarNameTextView.setText(BasicConverter.genSeminarNameParameter(((ParentActivity) getActivity()).getMultiSeminarArray()));

            // Replays the saved switch states. Each helper also pushes the value back to the host
            // and, when the value is true, ticks the checkbox.
            onMultiSwitchClick(setting.isMultipleSeminar());
            onMultiEntriesSwitchClick(setting.isMultipleEntries());
            onEnableCheckoutSwitchClick(setting.isCheckOutScanner());

            // The dialog is dismissed here only in this branch; in the first-time branch the
            // fetch's callback closes it.
            customDialog.dismiss();

        }
        // If getMachineId returns 42, the label reads the your_id_is text, a space, 42, a line
        // break, then Version 1.
        idTextView.setText(getString(R.string.your_id_is) + " " + userData.getMachineId() + " \n Version 1");
    }

    /**
     * Called by pull-to-refresh and by updateCurrentProject. loginCallback chains into the
     * settings fetch, so projects, seminars, printers and fields are all reloaded before initData
     * runs again.
     */
    private void refreshData() {
        customDialog.createProgressDialog();
        mListener.onCallLogin(loginCallback());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SettingListener; any other context makes attaching fail
        // with a RuntimeException that names the context.
        if (context instanceof SettingListener) {
            mListener = (SettingListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SettingListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means the detached fragment holds no reference to its former
        // activity.
        mListener = null;
    }

    // Opens the setting dialogs, toggles the switches and handles logout
    @Override
    public void onClick(View v){
        // Choice rows open picker dialogs, and switch rows flip their checkbox. Flipping the box
        // with setChecked also fires onCheckedChanged, so the switch helper runs once from the
        // listener and once more here with the same value; both runs write the same value to the
        // host.
        switch (v.getId()) {
            case R.id.selectProjectLayout:
                callSelectProjectSettingFragment();
                break;
            case R.id.selectPrinterLayout:
                callSelectPrinterSettingFragment();
                break;
            case R.id.selectFieldLayout:
                callSelectFieldSettingFragment();
                break;
            case R.id.selectOneSeminarLayout:
                callOneSeminarSettingFragment();
                break;
            case R.id.multiSeminarsLayout2:
                callMultiSeminarSettingFragment();
                break;
            case R.id.multiSeminarsLayout:
                multiCheckBox.setChecked(!multiCheckBox.isChecked());
                onMultiSwitchClick(multiCheckBox.isChecked());
                break;
            case R.id.enableCheckoutLayout:
                enableCheckoutCheckBox.setChecked(!enableCheckoutCheckBox.isChecked());
                onEnableCheckoutSwitchClick(enableCheckoutCheckBox.isChecked());
                break;
            case R.id.multipleEntriesLayout:
                multipleEntriesCheckBox.setChecked(!multipleEntriesCheckBox.isChecked());
                onMultiEntriesSwitchClick(multipleEntriesCheckBox.isChecked());
                break;
            case R.id.doneBtn:
                intentToMainActivity();
                break;
            case R.id.logoutBtn:
                // The dialog's "Yes" is the negative button, and it is the one that calls logOut;
                // "No" just closes the dialog.
                new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.DialogTheme))
                        .setMessage(getString(R.string.logout_dialog))
                        .setPositiveButton("No", null)
                        .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                logOut();
                            }
                        })
                        .show();
            default:
                break;
        }
    }

    /**
     * Clears the host's session through ParentActivity.logOut, then starts LoginActivity. The
     * new-task and clear-task flags remove the existing activities, so Back cannot return to this
     * screen.
     */
    private void logOut() {
        ((ParentActivity) getActivity()).logOut();
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Fires for taps on a checkbox itself and for every setChecked call that changes its state,
     * including those made by onClick and by the switch helpers.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.multipleEntriesCheckBox:
                onMultiEntriesSwitchClick(isChecked);
                break;
            case R.id.multiCheckBox:
                onMultiSwitchClick(isChecked);
                break;
            case R.id.enableCheckoutSwitch:
                onEnableCheckoutSwitchClick(isChecked);
            default:
                break;
        }
    }

    private void intentToMainActivity() {
        // Uses the same new-task, clear-task launch as logOut, so MainActivity becomes the only
        // activity in the task.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Writes the same value to the host as both the multi-seminar and the booked-only flag, and
     * shows the multiple-seminar picker row only when the switch is on. When called from initData
     * with true while the box is off, setChecked(true) fires onCheckedChanged, which calls this
     * method again with true. The second setChecked(true) changes nothing, so the chain stops
     * there. For false, the box is left as it is.
     */
    private void onMultiSwitchClick(boolean isChecked) {
        ((ParentActivity) getActivity()).setMultiSeminar(isChecked);
        ((ParentActivity) getActivity()).setBookedOnly(isChecked);
        if (isChecked) {
            multiSeminarsLayout2.setVisibility(View.VISIBLE);
            multiCheckBox.setChecked(true);
        } else {
            multiSeminarsLayout2.setVisibility(View.GONE);

        }
    }

    /**
     * Follows the same pattern as onMultiSwitchClick, but has no row to show or hide.
     */
    private void onEnableCheckoutSwitchClick(boolean isChecked) {
        ((ParentActivity) getActivity()).setEnableCheckout(isChecked);
        if (isChecked) {
            enableCheckoutCheckBox.setChecked(true);
        }
    }

    /**
     * Follows the same pattern for the multiple-entries flag: the host is told first, and the box
     * is ticked only for true.
     */
    private void onMultiEntriesSwitchClick(boolean isChecked) {
        ((ParentActivity) getActivity()).setMultiEntries(isChecked);
        if (isChecked) {
            multipleEntriesCheckBox.setChecked(true);
        }
    }

    private void callSelectProjectSettingFragment() {
        // Each picker is a dialog fragment shown under its own tag, so the fragment manager can
        // tell the dialogs apart.
        DialogFragment fragment = ProjectListFragmentDialog.newInstance();
        fragment.show(getFragmentManager(), "ProjectSetting");
    }

    private void callSelectPrinterSettingFragment() {
        DialogFragment fragment = PrinterListFragmentDialog.newInstance();
        fragment.show(getFragmentManager(), "PrinterSetting");
    }

    private void callSelectFieldSettingFragment() {
        DialogFragment fragment = FieldListFragmentDialog.newInstance();
        fragment.show(getFragmentManager(), "FieldSetting");
    }

    private void callOneSeminarSettingFragment() {
        // The single-seminar row passes ONE and the multiple-seminar row passes MULTIPLE, both to
        // the same dialog class.
        DialogFragment fragment = SeminarListFragmentDialog.newInstance(SeminarListFragmentAdapter.ONE);
        fragment.show(getFragmentManager(), "SeminarSetting");
    }

    private void callMultiSeminarSettingFragment() {
        DialogFragment fragment = SeminarListFragmentDialog.newInstance(SeminarListFragmentAdapter.MULTIPLE);
        fragment.show(getFragmentManager(), "MultiSeminarSetting");
    }

    /**
     * Shows the new name at once; refreshData then reloads the projects and this project's lists
     * behind the progress dialog.
     */
    public void updateCurrentProject(Project currentProject) {
        this.currentProject = currentProject;
        projectNameTextView.setText(this.currentProject.getNameLong());
        refreshData();
    }

    /**
     * Changes only the label and the field; nothing here passes the printer to the host.
     */
    public void updateCurrentPrinter(PrintClient currentPrinter) {
        this.currentPrinter = currentPrinter;
        printerNameTextView.setText(this.currentPrinter.getPrintClientName());
    }

    /**
     * Changes only the label; the host's seminar arrays are not touched here.
     */
    public void updateCurrentSeminar(Seminar seminar) {
        seminarNameTextView.setText(seminar.getSeminarName());
    }

    /**
     * Builds the text with the same BasicConverter call that initData uses for the multi-seminar
     * label.
     */
    public void updateMultiSeminar(List<Seminar> seminarList) {
        multiSeminarNameTextView.setText(BasicConverter.genSeminarNameParameter(seminarList));
    }

    public void updateCurrentField(List<Field> fieldList) {
        fieldNameTextView.setText(BasicConverter.genFieldNameParameter(fieldList));
    }

    /**
     * Builds the handler for the settings fetch. On success it adds the placeholders, stores the
     * lists on the host and runs initData again. On an error status it clears both spinners and
     * shows a message, and on failure it only clears them.
     */
    private Callback<SettingData> settingCallback() {
        return new Callback<SettingData>() {
            @Override
            public void onResponse(Call<SettingData> call, Response<SettingData> response) {
                // A fragment that has left its activity has nothing left to update.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    List<Seminar> seminarArrayList;
                    List<Seminar> multiSeminarArrayList;
                    List<PrintClient> printerArrayList;
                    List<Field> fieldArrayList;
                    // A missing seminar list becomes two empty lists, so the placeholder insertion
                    // below still works.
                    if (response.body().getSeminarList() != null) {
                        seminarArrayList = response.body().getSeminarList();
                        // The two lists are always separate, down to their seminars. The
                        // placeholder below then goes only into the single-seminar list, and a
                        // selection in one list never changes the other.
                        multiSeminarArrayList = new Gson().fromJson(new Gson().toJson(seminarArrayList),
                                new TypeToken<List<Seminar>>() {}.getType());
                    } else {
                        seminarArrayList = new ArrayList<>();
                        multiSeminarArrayList = new ArrayList<>();
                    }

                    // Adds a placeholder at index 0 of the single-seminar list only, named by
                    // main_check_point, with the id string "null". For example, 3 seminars from
                    // the server become 4 entries, placeholder first.
                    Seminar newSeminar = new Seminar();
                    newSeminar.setSeminarName(getString(R.string.main_check_point));
                    newSeminar.setSeminarId("null");
                    seminarArrayList.add(0,newSeminar);

                    if (response.body().getPrintClientList() != null) {
                        printerArrayList = response.body().getPrintClientList();
                    } else {
                        printerArrayList = new ArrayList<>();
                    }

                    // Adds a printer placeholder named by do_not_print, with id 0, at index 0. If
                    // no printer list arrives, the placeholder is the only entry.
                    PrintClient newPrintClient = new PrintClient();
                    newPrintClient.setPrintClientName(getString(R.string.do_not_print));
                    newPrintClient.setPrintClientId(0);
                    printerArrayList.add(0,newPrintClient);

                    if (response.body().getFieldList() != null) {
                        fieldArrayList = response.body().getFieldList();
                    } else {
                        fieldArrayList = new ArrayList<>();
                    }

                    // On the first run both placeholders are selected, so the defaults are the
                    // main checkpoint and no printing.
                    if (isInit) {
                        newSeminar.setSelected(true);
                        newPrintClient.setSelected(true);
                        // Preselect the first four fields
                        if (!fieldArrayList.isEmpty()) {
                            // Only lists of at least four fields get a preselection. With 6
                            // fields, indexes 0 to 3 are selected and 4 and 5 are not; with 3
                            // fields none is selected.
                            if (fieldArrayList.size() >= 4) {
                                fieldArrayList.get(0).setSelected(true);
                                fieldArrayList.get(1).setSelected(true);
                                fieldArrayList.get(2).setSelected(true);
                                fieldArrayList.get(3).setSelected(true);
                            }
                        }
                        ((ParentActivity) getActivity()).setSeminarArray(seminarArrayList);
                        ((ParentActivity) getActivity()).setMultiSeminarArray(multiSeminarArrayList);
                        ((ParentActivity) getActivity()).setPrinterArray(printerArrayList);
                        ((ParentActivity) getActivity()).setFieldArray(fieldArrayList);
                        ((ParentActivity) getActivity()).setFristTime(false);

                    } else {
                        // The refresh path calls the host's update*Array methods instead of
                        // set*Array, and the single-seminar placeholder is explicitly left
                        // unselected.
                        seminarArrayList.get(0).setSelected(false);
                        ((ParentActivity) getActivity()).updateSeminarArray(seminarArrayList);
                        ((ParentActivity) getActivity()).updateMultiSeminarArray(multiSeminarArrayList);
                        ((ParentActivity) getActivity()).updatePrinterArray(printerArrayList);
                        ((ParentActivity) getActivity()).updateFieldArray(fieldArrayList);
                    }

                    // On the first run the host is now marked as no longer first-time, so initData
                    // takes its stored-setting branch and fills every label. It also opens and
                    // dismisses the progress dialog itself.
                    initData();

                    // Stops the pull-to-refresh spinner and closes the dialog, ending the chain
                    // started by initData or refreshData.
                    mSwipeRefreshLayout.setRefreshing(false);
                    customDialog.dismiss();
                } else {
                    // Any response outside the 2xx range ends here with a generic message, and
                    // nothing is stored on the host.
                    mSwipeRefreshLayout.setRefreshing(false);
                    customDialog.dismiss();
                    new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.DialogTheme))
                            .setMessage("something wrong")
                            .setNegativeButton("Done", null)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<SettingData> call, Throwable t) {
                // A network or parsing failure clears the spinner and the progress dialog without
                // any message.
                mSwipeRefreshLayout.setRefreshing(false);
                customDialog.dismiss();
            }
        };
    }

    /**
     * Handles the login call started by refreshData. Only status 200 counts: the project list goes
     * to the host and the settings fetch follows, which leaves the spinner and dialog for
     * settingCallback to close. Any other status, including 201, shows the wrong_username message.
     */
    private Callback<LoginData> loginCallback() {
        return new Callback<LoginData>() {
            @Override
            public void onResponse(Call<LoginData> call, Response<LoginData> response) {
                if (!isAdded()) return;
                if (response.code() == 200) {
                    LoginData loginData = response.body();
                    ((ParentActivity) getActivity()).updateProjectArray(loginData.getProjects());

                    mListener.onCallSeminarAndPrinter(settingCallback());
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    customDialog.dismiss();
                    new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.DialogTheme))
                            .setMessage(getString(R.string.wrong_username))
                            .setNegativeButton("Done", null)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<LoginData> call, Throwable t) {
                // As with the settings failure, the spinner and dialog are closed silently, and
                // the settings fetch is not started.
                mSwipeRefreshLayout.setRefreshing(false);
                customDialog.dismiss();
            }
        };
    }
}
