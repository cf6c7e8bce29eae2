/*
 * Acts as the main screen after login: it picks a bottom-navigation layout by user type and swaps
 * the scan, settings and statistics or prospects fragments into one content container. It is also
 * the bridge those fragments and the selection dialogs call to reach the server. Server requests
 * go through a CallServerManager created in initData, with request parameters built from the
 * stored Setting and routed by the selected project's getFrom value. Dialog callbacks first store
 * the new selection through the inherited setters, then push it to the settings fragment. The
 * fragment and server callbacks depend on onCreate having taken the user branch, because
 * mainScanFragment and callServerManager are only assigned there.
 */
package com.obvilio.mobile.onsitecheckpoint.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.SeminarListFragmentAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.CheckInData;
import com.obvilio.mobile.onsitecheckpoint.dao.LeadData;
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData;
import com.obvilio.mobile.onsitecheckpoint.dao.ProspectListData;
import com.obvilio.mobile.onsitecheckpoint.dao.SearchData;
import com.obvilio.mobile.onsitecheckpoint.dao.SettingData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Field;
import com.obvilio.mobile.onsitecheckpoint.dao.base.PrintClient;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Setting;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Statistic;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.CheckInParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.SearchParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.SeminarAndPrinterParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.StatisticParameter;
import com.obvilio.mobile.onsitecheckpoint.dialogs.FieldListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.dialogs.PrinterListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.dialogs.ProjectListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.dialogs.SeminarListFragmentDialog;
import com.obvilio.mobile.onsitecheckpoint.fragments.MainScanFragment;
import com.obvilio.mobile.onsitecheckpoint.fragments.ProspectsFragment;
import com.obvilio.mobile.onsitecheckpoint.fragments.SettingExhibitorFragment;
import com.obvilio.mobile.onsitecheckpoint.fragments.SettingFragment;
import com.obvilio.mobile.onsitecheckpoint.fragments.StatisticsFragment;
import com.obvilio.mobile.onsitecheckpoint.interfaces.ScanListener;
import com.obvilio.mobile.onsitecheckpoint.utils.BasicConverter;
import com.obvilio.mobile.onsitecheckpoint.utils.apiconnect.CallServerManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

import retrofit2.Callback;

/**
 * Implements the fragment and dialog listener interfaces so that child screens hand their server
 * calls and selections back to this activity instead of holding their own connection or settings
 * state.
 */
public class MainActivity extends ParentActivity implements SettingFragment.SettingListener,
        ProjectListFragmentDialog.OnDialogDone, PrinterListFragmentDialog.OnDialogDone,
        FieldListFragmentDialog.OnDialogDone, SeminarListFragmentDialog.OnDialogDone,
        ProspectsFragment.OnFragmentInteractionListener, ScanListener {


    /**
     * Cached once in onCreate; its hash is what the lead scan, delete and export calls send.
     */
    private User user;
    private BottomNavigationView bottomNavigationView;
    private CallServerManager callServerManager;
    private MainScanFragment mainScanFragment;
    private SettingFragment settingFragment;
    private SettingExhibitorFragment settingExhibitorFragment;
    /**
     * Overwritten by each of prepareScanParameter, prepareSearchParameter and
     * prepareStatisticParameter, so it always reflects the setting read by the most recent of
     * those calls.
     */
    private Setting setting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        user = getUserData();
        // Without a stored user, the activity starts the login screen with CLEAR_TOP and NEW_TASK
        // and finishes itself, so no navigation, fragment or server manager is built.
        if (user == null) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // The match is on exact strings; any other user type leaves the navigation listener
            // unset, shows no fragment and leaves callServerManager null.
            switch (user.getUserType()) {
                case "Organizer":
                    initOrganizerView();
                    break;
                case "ExhibitorUser":
                    initExhibitorUserView();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Builds the navigation before initData, because initData checks menu item 1 and therefore
     * needs bottomNavigationView to be assigned first.
     */
    private void initOrganizerView() {
        initViewOrganizerView();
        initData();

    }

    private void initExhibitorUserView() {
        initViewExhibitorView();
        initData();

    }

    private void initViewOrganizerView() {

        bottomNavigationView = findViewById(R.id.bottomNavigationMain);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.actionScan:
                        // Reuses the single scan fragment created in initData, so scanResult keeps
                        // reaching the instance that is on screen.
                        initFragment(mainScanFragment);
                        break;

                    case R.id.actionSetting:
                        // A new settings fragment is created on each selection, seeded with the
                        // currently selected project. The field is reassigned so that later dialog
                        // callbacks update the visible instance.
                        settingFragment = SettingFragment.newInstance(getSelectedProject(), false);
                        initFragment(settingFragment);
                        break;

                    case R.id.actionStatistuic:
                        initFragment(new StatisticsFragment());
                        break;

                    default:
                        break;
                }
                // Returning true for every item, including unmatched ids, marks whichever item was
                // tapped as the selected one.
                return true;
            }
        });

        // Titles are looked up in jsonLanguage under keys taken from string resources. If a key is
        // missing, the JSONException skips the remaining titles, while titles already set stay in
        // place.
        try {
            bottomNavigationView.getMenu().getItem(0).setTitle(jsonLanguage.getString(getString(R.string.key_liveStats)));
            bottomNavigationView.getMenu().getItem(1).setTitle(jsonLanguage.getString(getString(R.string.key_scan)));
            bottomNavigationView.getMenu().getItem(2).setTitle(jsonLanguage.getString(getString(R.string.key_settings)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViewExhibitorView() {
        bottomNavigationView = findViewById(R.id.bottomNavigationMain);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.actionScan:
                        initFragment(mainScanFragment);
                        break;

                    case R.id.actionSetting:
                        settingExhibitorFragment = new SettingExhibitorFragment();
                        initFragment(settingExhibitorFragment);
                        break;

                    case R.id.actionStatistuic:
                        // The prospects screen gets freshly read user data rather than the cached
                        // user field.
                        initFragment(ProspectsFragment.Companion.newInstance(getUserData()));
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        try {
            // In the exhibitor layout, item 0 gets a fixed English title instead of a translated
            // one.
            bottomNavigationView.getMenu().getItem(0).setTitle("Prospects");
            bottomNavigationView.getMenu().getItem(1).setTitle(jsonLanguage.getString(getString(R.string.key_scan)));
            bottomNavigationView.getMenu().getItem(2).setTitle(jsonLanguage.getString(getString(R.string.key_settings)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        mainScanFragment = new MainScanFragment();
        // setChecked only highlights the scan item; the scan fragment is shown by the explicit
        // initFragment call that follows, not through the listener.
        bottomNavigationView.getMenu().getItem(1).setChecked(true);
        initFragment(mainScanFragment);
        callServerManager = new CallServerManager(this);
    }


    private void initFragment(Fragment fragment) {

        // replace removes whatever fragment was in contentLayout, and commit schedules the swap
        // rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }

    @Override
    public void scanResult(boolean success, String message, String colorBox, int type) {
        // Forwards the scan outcome to the scan fragment, which does the display.
        mainScanFragment.scanResult(success, message, colorBox, type);
    }

    @Override
    public void onCallCheckIn(Callback<CheckInData> callback, String barcodeData, boolean isScanner) {
        Project project = getSelectedProject();

        // Every project-bound call passes the selected project's getFrom value alongside the built
        // parameters.
        callServerManager.checkInOut(callback, prepareScanParameter(barcodeData, isScanner),
                project.getFrom());
    }

    @Override
    public void onCallScanLead(Callback<LeadData> callback, String barcodeData) {
        callServerManager.scanLead(callback, barcodeData, user.getHash());
    }

    @Override
    public void onCallDeleteLead(Callback<LeadData> callback, String leadCode) {
        callServerManager.deleteLead(callback, leadCode, user.getHash());
    }

    @Override
    public void onCallExportLead(Callback<LeadData> callback, String hash) {
        callServerManager.exportLead(callback, user.getHash());
    }

    @Override
    public void onCallSearch(Callback<List<SearchData>> callback, String searchParameter) {
        Project project = getSelectedProject();
        callServerManager.search(callback, prepareSearchParameter(searchParameter), project.getFrom());
    }

    @Override
    public void onCallStatistics(Callback<List<Statistic>> callback) {
        Project project = getSelectedProject();
        callServerManager.statistics(callback, prepareStatisticParameter(), project.getFrom());
    }

    @Override
    public void onCallProspects(Callback<ProspectListData> callback, String hash) {
        // Uses the hash supplied by the caller, not the cached user's hash.
        callServerManager.prospects(callback, hash);
    }

    @Override
    public void onCallSeminarAndPrinter(Callback<SettingData> callback) {
        Project project = getSelectedProject();
        callServerManager.setting(callback, prepareSettingParameter(), project.getFrom());
    }

    @Override
    public void onCallLogin(Callback<LoginData> callback) {
        // The local variable shadows the field, so login reads the credentials from freshly loaded
        // user data.
        User user = getUserData();
        callServerManager.login(callback, user.getUserName(), user.getPassword());
    }


    /**
     * Builds the check-in request entirely from the stored Setting, with the scanned text as the
     * badge number and the ticket number fixed at "0".
     */
    private CheckInParameter prepareScanParameter(String searchData, boolean isScanner) {
        setting = getSettingItem();
        CheckInParameter checkInParameter = new CheckInParameter();
        checkInParameter.setProjectId(String.valueOf(setting.getProject().getProjectId()));
        checkInParameter.setBadgeNoMiddle(searchData);
        checkInParameter.setTicketNo("0");
        checkInParameter.setMultipleSeminarIds(BasicConverter.genMultipleSeminarParameter(setting.getSeminarList()));
        // The selected seminar is looked up twice. If its id is the string "null", an empty id is
        // sent; for example, an id of "12" is sent as "12", while "null" becomes "".
        checkInParameter.setSeminarId(!getSelectedSeminar(setting.getSeminarList()).getSeminarId().equals("null") ?
                getSelectedSeminar(setting.getSeminarList()).getSeminarId() : "");
        checkInParameter.setMultipleEntries(setting.isMultipleEntries());
        checkInParameter.setCheckOutScanner(setting.isCheckOutScanner());
        checkInParameter.setOnlyBooked(setting.isBookedOnly());
        checkInParameter.setLanguageId(setting.getLanguageId());
        checkInParameter.setMachineId(setting.getMachineId());
        //set fieldIds parameter
        checkInParameter.setFieldIds(BasicConverter.genFieldIdsParameter(setting.getFieldList()));
        // A print client id other than 0 turns badge printing on. For example, id 3 sends
        // printBadge true with printClientId 3, and id 0 sends false with 0.
        if (setting.getPrintClient().getPrintClientId() != 0) {
            checkInParameter.setPrintBadge(true);
        } else {
            checkInParameter.setPrintBadge(false);
        }
        checkInParameter.setPrintClientId(setting.getPrintClient().getPrintClientId());

        checkInParameter.setScanner(isScanner);

        return checkInParameter;
    }

    /**
     * Unlike the check-in request, search also sends the multiple-seminar flag and builds its
     * seminar ids with the search-specific converters; it sends no print, machine or entry
     * options.
     */
    private SearchParameter prepareSearchParameter(String searchData) {
        setting = getSettingItem();
        SearchParameter searchParameter = new SearchParameter();
        searchParameter.setProjectId(String.valueOf(setting.getProject().getProjectId()));
        searchParameter.setMulti(setting.isMultipleSeminar());
        searchParameter.setBadgeNoMiddle(searchData);
        searchParameter.setMultipleSeminarIds(BasicConverter.genSearchBySeminarParameter(setting.getSeminarList()));
        searchParameter.setSeminarId(BasicConverter.genSeminarParameter(setting.getSeminarList()));
        searchParameter.setOnlyBooked(setting.isBookedOnly());
        searchParameter.setLanguageId(setting.getLanguageId());
        //set fieldIds parameter
        searchParameter.setFieldIds(BasicConverter.genFieldIdsParameter(setting.getFieldList()));
        return searchParameter;
    }

    private StatisticParameter prepareStatisticParameter() {
        setting = getSettingItem();
        StatisticParameter statisticParameter = new StatisticParameter();
        statisticParameter.setProjectId(setting.getProject().getProjectId());
        statisticParameter.setLanguageId(setting.getLanguageId());
        // The activity id is the selected seminar's id as stored, with no "null" check like the
        // one in prepareScanParameter.
        statisticParameter.setActivityId(getSelectedSeminar(setting.getSeminarList()).getSeminarId());
        return statisticParameter;
    }

    private SeminarAndPrinterParameter prepareSettingParameter() {
        // A local variable is used here, so the setting field is left unchanged.
        Setting setting = getSettingItem();
        SeminarAndPrinterParameter parameter = new SeminarAndPrinterParameter();
        parameter.setLanguageId(setting.getLanguageId());
        parameter.setProjectId(setting.getProject().getProjectId());
        return parameter;
    }

    @Override
    public void onPrinterDialogDone(List<PrintClient> selectedPrintClient) {
        // updateCurrentPrinter is called once for each selected entry, in list order; afterwards
        // the whole list, selected or not, is stored.
        for (PrintClient printClient: selectedPrintClient) {
            if (printClient.isSelected()) {
                settingFragment.updateCurrentPrinter(printClient);
            }
        }

        setPrinterArray(selectedPrintClient);
    }

    @Override
    public void onProjectDialogDone(List<Project> selectedProject) {

        // The list is stored before getSelectedProject reads it back, so the fragment receives the
        // project that was just chosen.
        setProjectArray(selectedProject);
        settingFragment.updateCurrentProject(getSelectedProject());
    }

    @Override
    public void onFieldDialogDone(List<Field> selectedField) {
        setFieldArray(selectedField);
        settingFragment.updateCurrentField(selectedField);
    }

    @Override
    public void onSeminarDialogDone(List<Seminar> selectedSeminar, int fragmentCode) {
        // ONE is single seminar selection and MULTIPLE is multiple seminar selection. Any other
        // code is ignored.
        switch (fragmentCode) {
            // single seminar selection
            case SeminarListFragmentAdapter.ONE:

                // In single mode, the list is stored and the fragment is shown the selected
                // seminar, as picked by getSelectedSeminar.
                setSeminarArray(selectedSeminar);
                settingFragment.updateCurrentSeminar(getSelectedSeminar(selectedSeminar));
                break;

            // multiple seminar selection
            case SeminarListFragmentAdapter.MULTIPLE:
                // In multiple mode, the full list goes to a separate store and the fragment gets
                // the whole list, not a single seminar.
                setMultiSeminarArray(selectedSeminar);
                settingFragment.updateMultiSeminar(selectedSeminar);
                break;

            default:

                break;

        }

    }

    /**
     * Scans the whole list and keeps the last selected item. For example, with A selected, B not
     * and C selected, it returns C; an empty list or one with nothing selected returns null.
     */
    private Seminar getSelectedSeminar(List<Seminar> selectedSeminar) {
        Seminar seminar = null;
        for (Seminar item : selectedSeminar) {
            if (item.isSelected()) {
                seminar = item;
            }
        }

        return seminar;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume; the dialog only informs and dismisses, and it does not block
        // the screen or retry.
        if (!isNetworkAvailable()) {
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogTheme))
                    .setMessage(getString(R.string.please_connect_the_internet))
                    .setNegativeButton("Done", null)
                    .show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The first pause after launching through the key intent keeps the activity;
        // later pauses close it when the camera permission is granted.

        String action = getIntent().getAction();
        // setAction changes this activity's own intent, so the marker survives later pauses of the
        // same instance and sends them to the permission branch.
        if (action != null && action.equals(getString(R.string.key_intent))) {
            getIntent().setAction("Already created");
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // Without camera permission the activity is paused but not finished.
            finish();
        }
    }

    /**
     * Add alert dialog when user click the back button
     */
    @Override
    public void onBackPressed() {
        // Only the button labelled "Yes" finishes the activity; "No" has no listener and just
        // dismisses the dialog.
        new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.DialogTheme))
                .setMessage(getString(R.string.close_app_dialog))
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("No", null)
                .show();
    }

    /**
     * Interactions reported by the prospects fragment are accepted and ignored.
     */
    @Override
    public void onFragmentInteraction(@NotNull Uri uri) {

    }
}
