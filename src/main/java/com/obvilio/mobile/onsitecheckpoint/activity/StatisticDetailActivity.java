/*
 * Shows the attendees behind one statistic and lets staff act on each of them. onCreate reads the
 * person type, information type and value from the launching Intent, builds the views and list,
 * then asks the server for the matching attendees through CallServerManager. Tapping a row stores
 * it in currentAttendee and opens a bottom sheet; its actions (check in or out, print badge,
 * resend confirmation, email, call) all read that field. Each server call shows the shared
 * progress dialog, and its Retrofit callback dismisses the dialog, hides the sheet and usually
 * reports the result in an alert.
 */
package com.obvilio.mobile.onsitecheckpoint.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.AttendeeAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.CheckInData;
import com.obvilio.mobile.onsitecheckpoint.dao.ConfirmEmailData;
import com.obvilio.mobile.onsitecheckpoint.dao.PrintBadgeData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Attendee;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Setting;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.CheckInParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.ConfirmEmailDetailParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.PrintBadgeParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.StatisticDetailParameter;
import com.obvilio.mobile.onsitecheckpoint.utils.AttendeeComparator;
import com.obvilio.mobile.onsitecheckpoint.utils.BasicConverter;
import com.obvilio.mobile.onsitecheckpoint.utils.apiconnect.CallServerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements AttendeeListener so the adapter reports row taps to onItemClick.
 */
public class StatisticDetailActivity extends ParentActivity implements AttendeeAdapter.AttendeeListener {
    private RecyclerView mRecyclerView;
    private List<Attendee> attendeeList;
    private AttendeeAdapter adapter;
    private CallServerManager callServerManager;
    private ProgressDialog mProgressDialog;
    private EditText searchEditText;
    private Setting setting;
    private Attendee currentAttendee;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Number dialled by the Call action. onItemClick replaces this initial value on every row tap,
     * before the sheet's Call row can be pressed.
     */
    private String currentPhonenumber = "5550100";
    private TextView personNameTextView;
    private TextView menuBottomSendConfirm, menuBottomPrintBadge, menuBottomSendEmail, menuBottomTel, menuBottomCheckInOut;
    private TextView titleTextView;
    /**
     * These are filter values from the launching Intent. personTypeId falls back to 0 when its
     * extra is absent, and the two strings fall back to null.
     */
    private int personTypeId;
    private String personNumber;
    private String informationType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic_detail);
        personTypeId = getIntent().getIntExtra(getString(R.string.key_person_type_id), 0);
        informationType = getIntent().getStringExtra(getString(R.string.key_information_type));
        personNumber = getIntent().getStringExtra(getString(R.string.key_person_value));
        // initView must run before initData, because initData writes the title and attaches the
        // adapter to views that initView finds. The progress dialog exists only after initData, so
        // it is shown only after that call.
        initView();
        initData();
        initBottomSheet();

        mProgressDialog.show();
        onCallStatisticsDetail();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.attendeeListRecyclerView);
        searchEditText = findViewById(R.id.searchEditText);
        titleTextView = findViewById(R.id.titleTextView);

        // Every edit refilters the list at once, so the search field needs no submit step.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchAttendee(s.toString());
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only closes the keyboard. Returning false keeps the editor's
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                }
                return false;
            }
        });
    }

    private void initData() {
        // For example, a value of "12" gives the title "12 Lists".
        titleTextView.setText(personNumber + " Lists");
        callServerManager = new CallServerManager(this);
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the user can't dismiss it while a request runs. Each callback
        // dismisses it on both success and failure.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.loading));

        // Settings are cached here for the request builders and onItemClick. prepareScanParameter
        // reloads them.
        setting = getSettingItem();

        attendeeList = new ArrayList<>();
        // The adapter holds this same list instance. Later clear/addAll calls followed by
        // notifyDataSetChanged update the rows without creating a new adapter.
        adapter = new AttendeeAdapter(this, attendeeList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
    }

    private void initBottomSheet() {
        // Inflated with no parent, because setContentView below attaches the view to the dialog.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_menu_statics_detail, null);
        personNameTextView = view.findViewById(R.id.personNameTextView);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);

        menuBottomSendConfirm = view.findViewById(R.id.menuBottomSendConfirm);
        menuBottomPrintBadge = view.findViewById(R.id.menuBottomPrintBadge);
        menuBottomSendEmail = view.findViewById(R.id.menuBottomSendEmail);
        menuBottomTel = view.findViewById(R.id.menuBottomTel);
        menuBottomCheckInOut = view.findViewById(R.id.menuBottomCheckInOut);

        // The activity itself handles all five menu rows in onClick.
        menuBottomSendConfirm.setOnClickListener(this);
        menuBottomPrintBadge.setOnClickListener(this);
        menuBottomSendEmail.setOnClickListener(this);
        menuBottomTel.setOnClickListener(this);
        menuBottomCheckInOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passes the click to ParentActivity before matching the sheet's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menuBottomCheckInOut:
                // Sends the opposite of the attendee's current checked state, so the same row
                // toggles between check in and check out.
                onCallCheckIn(checkInDataCallback(), currentAttendee.getBadgeNoMiddle(), !currentAttendee.isChecked());
                break;
            case R.id.menuBottomPrintBadge:
                onCallPrintBadge();
                break;
            case R.id.menuBottomSendConfirm:
                onCallSendConfirm();
                break;
            case R.id.menuBottomSendEmail:
                intentToEmail();
                break;
            case R.id.menuBottomTel:
                intentToTel(currentPhonenumber);
                break;
        }
    }

    /**
     * Shows the dialog again. The dialog is already showing when this is called from onCreate.
     */
    private void onCallStatisticsDetail() {
        mProgressDialog.show();
        Project project = getSelectedProject();
        // Each request also passes project.getFrom() to CallServerManager.
        callServerManager.statisticsDetail(statisticDetailCallback(), prepareStatisticDetailParameter(), project.getFrom());
    }

    private void onCallSendConfirm() {
        mProgressDialog.show();
        Project project = getSelectedProject();

        callServerManager.sendConfirmEmail(confirmEmailCallback(), prepareConfirmEmailParameter(currentAttendee), project.getFrom());
    }

    private void onCallPrintBadge() {
        mProgressDialog.show();
        Project project = getSelectedProject();

        callServerManager.printBadge(printBadgeCallback(), preparePrintBadgeParameter(currentAttendee), project.getFrom());
    }

    /**
     * The caller supplies the callback; onClick passes checkInDataCallback.
     */
    public void onCallCheckIn(Callback<CheckInData> callback, String badge, boolean checkInOut) {
        mProgressDialog.show();
        Project project = getSelectedProject();
        callServerManager.checkInOut(callback, prepareScanParameter(badge, checkInOut), project.getFrom());
    }

    /**
     * Returns the last seminar flagged as selected, or null when no seminar is flagged. Both
     * request builders call it twice for each parameter.
     */
    private Seminar getSelectedSeminar(List<Seminar> seminarList) {
        Seminar selectedSeminar = null;
        for (Seminar item : seminarList) {
            if (item.isSelected())
                selectedSeminar = item;
        }
        return selectedSeminar;
    }

    private StatisticDetailParameter prepareStatisticDetailParameter() {
        StatisticDetailParameter parameter = new StatisticDetailParameter();
        parameter.setProjectId(setting.getProject().getProjectId());
        parameter.setLanguageId(setting.getLanguageId());
        parameter.setPersonTypeNo(personTypeId);
        parameter.setInformationType(informationType);
        // A seminar id holding the text "null" is sent as an empty activity id. Any other id is
        // sent unchanged.
        parameter.setActivityId(!getSelectedSeminar(setting.getSeminarList()).getSeminarId().equals("null") ? getSelectedSeminar(setting.getSeminarList()).getSeminarId() : "");

        return parameter;
    }

    private ConfirmEmailDetailParameter prepareConfirmEmailParameter(Attendee attendee) {
        ConfirmEmailDetailParameter parameter = new ConfirmEmailDetailParameter();
        parameter.setProjectId(setting.getProject().getProjectId());
        parameter.setLanguageId(setting.getLanguageId());
        parameter.setRegisteredId(attendee.getRegisteredId());

        return parameter;
    }

    private PrintBadgeParameter preparePrintBadgeParameter(Attendee attendee) {
        PrintBadgeParameter parameter = new PrintBadgeParameter();
        parameter.setProjectId(setting.getProject().getProjectId());
        parameter.setLanguageId(setting.getLanguageId());
        // Print requests send the configured print client id as the printer and the attendee's
        // badge GUID.
        parameter.setPrinterId(setting.getPrintClient().getPrintClientId());
        parameter.setRegisteredId(attendee.getRegisteredId());
        parameter.setBadgeGuid(attendee.getBadgeGUID());

        return parameter;
    }

    private CheckInParameter prepareScanParameter(String badge, boolean checkInOut) {
        // Reloads settings on every scan, so the check-in request and later sheet decisions use
        // the latest stored values instead of those read at startup.
        setting = getSettingItem();

        CheckInParameter parameter = new CheckInParameter();
        parameter.setProjectId(String.valueOf(setting.getProject().getProjectId()));
        parameter.setBadgeNoMiddle(badge);
        parameter.setTicketNo("0");
        parameter.setMultipleSeminarIds(BasicConverter.genMultipleSeminarParameter(setting.getSeminarList()));
        parameter.setSeminarId(!getSelectedSeminar(setting.getSeminarList()).getSeminarId().equals("null") ? getSelectedSeminar(setting.getSeminarList()).getSeminarId() : "");
        parameter.setMultipleEntries(setting.isMultipleEntries());
        parameter.setOnlyBooked(setting.isBookedOnly());
        parameter.setLanguageId(setting.getLanguageId());
        parameter.setMachineId(setting.getMachineId());
        parameter.setFieldIds(BasicConverter.genFieldIdsParameter(setting.getFieldList()));
        // Badge printing is requested only when a print client is configured, meaning its id is
        // nonzero. The same id is sent below as the target client.
        if (setting.getPrintClient().getPrintClientId() != 0)
            parameter.setPrintBadge(true);
        else
            parameter.setPrintBadge(false);

        parameter.setPrintClientId(setting.getPrintClient().getPrintClientId());
        // The scanner flag carries the check direction chosen in onClick.
        parameter.setScanner(checkInOut);
        return parameter;
    }

    private Callback<List<Attendee>> statisticDetailCallback() {
        return new Callback<List<Attendee>>() {
            @Override
            public void onResponse(Call<List<Attendee>> call, Response<List<Attendee>> response) {
                // Runs for every HTTP status, so the dialog is dismissed even when no list comes
                // back.
                mProgressDialog.dismiss();
                attendeeList.clear();
                // Sorts the response list itself before copying it, so rows appear in
                // AttendeeComparator order rather than server order. An error status has no list
                // and leaves the list empty.
                if (response.isSuccessful()) {
                    Collections.sort(response.body(), new AttendeeComparator());
                    attendeeList.addAll(response.body());
                }
                adapter.notifyDataSetChanged();
                bottomSheetDialog.hide();
            }

            @Override
            public void onFailure(Call<List<Attendee>> call, Throwable t) {
                // A failure means no response or one that couldn't be read. The list keeps its
                // previous rows, and an alert says the server couldn't be reached.
                mProgressDialog.dismiss();
                bottomSheetDialog.hide();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(StatisticDetailActivity.this, R.style.DialogTheme));
                dialogBuilder.setMessage(getString(R.string.cannot_connect_server));
                dialogBuilder.setNegativeButton("Done", null);
                dialogBuilder.show();
            }
        };
    }

    private Callback<ConfirmEmailData> confirmEmailCallback() {
        return new Callback<ConfirmEmailData>() {
            @Override
            public void onResponse(Call<ConfirmEmailData> call, Response<ConfirmEmailData> response) {
                mProgressDialog.dismiss();
                bottomSheetDialog.hide();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(StatisticDetailActivity.this, R.style.DialogTheme));
                // A success shows the server's message text. An error status shows the generic
                // something_wrong string.
                dialogBuilder.setMessage(response.isSuccessful() ? response.body().getMessage() : getString(R.string.something_wrong));
                dialogBuilder.setNegativeButton("Done", null);
                dialogBuilder.show();
                bottomSheetDialog.hide();
            }

            @Override
            public void onFailure(Call<ConfirmEmailData> call, Throwable t) {
                // A failed send closes the dialog and sheet without any message.
                mProgressDialog.dismiss();
                bottomSheetDialog.hide();
            }
        };
    }

    private Callback<PrintBadgeData> printBadgeCallback() {
        return new Callback<PrintBadgeData>() {
            @Override
            public void onResponse(Call<PrintBadgeData> call, Response<PrintBadgeData> response) {
                mProgressDialog.dismiss();
                bottomSheetDialog.hide();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(StatisticDetailActivity.this, R.style.DialogTheme));
                // Same pattern as the confirmation callback, but the text shown on success comes
                // from the body's content.
                dialogBuilder.setMessage(response.isSuccessful() ? response.body().getContent() : getString(R.string.something_wrong));
                dialogBuilder.setNegativeButton("Done", null);
                dialogBuilder.show();
                bottomSheetDialog.hide();
            }

            @Override
            public void onFailure(Call<PrintBadgeData> call, Throwable t) {
                mProgressDialog.dismiss();
                bottomSheetDialog.hide();
            }
        };
    }

    private Callback<CheckInData> checkInDataCallback() {
        return new Callback<CheckInData>() {
            @Override
            public void onResponse(Call<CheckInData> call, Response<CheckInData> response) {
                mProgressDialog.dismiss();

                // Only a 200 response shows the confirmation and keeps the attendee's checked state
                // from the server, so the sheet offers the opposite next time. Any other code just
                // closes the sheet without a message.
                if (response.code() == 200) {
                    CheckInData checkInData = response.body();
                    currentAttendee.setChecked(checkInData.isChecked());
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(StatisticDetailActivity.this, R.style.DialogTheme));
                    dialogBuilder.setMessage("Complete");

                    dialogBuilder.setNegativeButton("Done", null);
                    dialogBuilder.show();
                }
                bottomSheetDialog.hide();
            }

            @Override
            public void onFailure(Call<CheckInData> call, Throwable t) {
                // As with the other actions, a failure closes silently.
                mProgressDialog.dismiss();
                bottomSheetDialog.hide();
            }
        };
    }

    @Override
    public void onItemClick(Attendee attendee) {
        // Stores the tapped attendee, because every sheet action in onClick reads currentAttendee.
        currentAttendee = attendee;
        String fullName = attendee.getPersonFirstName() + " " + attendee.getPersonLastName();
        personNameTextView.setText(fullName);
        menuBottomTel.setText("Call " + fullName);

        // The label matches the direction onClick will send: checked attendees are offered check
        // out.
        if (attendee.isChecked())
            menuBottomCheckInOut.setText(getString(R.string.check_out));
        else
            menuBottomCheckInOut.setText(getString(R.string.check_in));

        bottomSheetDialog.show();

        // The Print row appears only with a configured print client (nonzero id), the same test
        // prepareScanParameter uses.
        if (setting.getPrintClient().getPrintClientId() != 0)
            menuBottomPrintBadge.setVisibility(View.VISIBLE);
        else
            menuBottomPrintBadge.setVisibility(View.GONE);

        // A whitespace-only email such as "  " trims to length 0 and hides the Email row.
        if (attendee.getPersonEmail().trim().length() > 0)
            menuBottomSendEmail.setVisibility(View.VISIBLE);
        else
            menuBottomSendEmail.setVisibility(View.GONE);

        // Prefer telephone 2, then 1, then 3
        currentPhonenumber = "";
        // Because "".equals(null) is false, a null number passes the first test and is then
        // rejected by the null check. Both null and empty numbers fall through to the next
        // telephone.
        if (!"".equals(currentAttendee.getPersonTelephone2()) && currentAttendee.getPersonTelephone2() != null) {
            currentPhonenumber = currentAttendee.getPersonTelephone2();
            Log.d("test", "onItemClick: 2 " + currentAttendee.getPersonTelephone2());
        } else if (!"".equals(attendee.getPersonTelephone1()) && attendee.getPersonTelephone1() != null) {
            currentPhonenumber = currentAttendee.getPersonTelephone1();
            Log.d("test", "onItemClick: 1");
        } else if (!"".equals(attendee.getPersonTelephone3()) && attendee.getPersonTelephone3() != null) {
            currentPhonenumber = currentAttendee.getPersonTelephone3();
            Log.d("test", "onItemClick: 3");
        }

        // The Call row is hidden when all three numbers are null or empty. Resetting to "" above
        // ensures a previous attendee's number never remains.
        if (!"".equals(currentPhonenumber))
            menuBottomTel.setVisibility(View.VISIBLE);
        else
            menuBottomTel.setVisibility(View.GONE);
    }

    /**
     * Rows are hidden through each item's hide flag, not removed. attendeeList keeps every
     * attendee, and clearing the search shows them all again.
     */
    private void searchAttendee(String text) {
        for (Attendee item : attendeeList) {
            // The match is case-sensitive against first and last name joined without a space. For
            // names "Ab" and "Cd", the text "bC" matches but "b C" does not, and an empty text
            // matches every row.
            if ((item.getPersonFirstName() + item.getPersonLastName()).contains(text)) {
                item.setHide(false);
            } else {
                item.setHide(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void intentToEmail() {
        // ACTION_SENDTO with a mailto: URI offers email apps. The recipient goes in EXTRA_EMAIL as
        // a one-element array.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/email");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{currentAttendee.getPersonEmail()});

        startActivity(intent);
    }

    private void intentToTel(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call. fromParts encodes the number into the tel URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
        startActivity(intent);
    }
}
