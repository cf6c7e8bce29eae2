/*
 * Wraps the app's server calls. Each public method builds a fresh Retrofit instance, picks a base
 * URL from string resources and attaches an HTTP client from BasicConverter. It then creates the
 * CallServerInterface proxy and enqueues one Call, so the caller's Callback gets the result
 * asynchronously. Login, prospect, exhibitor-user and lead methods take credentials from their
 * arguments and use a bare root URL. Setting, check-in, search, statistics, email and printing
 * read credentials from the hosting ParentActivity and add project and language segments to the
 * URL. No Retrofit instance, client or call is kept between methods.
 */
package com.obvilio.mobile.onsitecheckpoint.utils.apiconnect;

import android.content.Context;
import android.util.Log;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity;
import com.obvilio.mobile.onsitecheckpoint.dao.CheckInData;
import com.obvilio.mobile.onsitecheckpoint.dao.ConfirmEmailData;
import com.obvilio.mobile.onsitecheckpoint.dao.LeadData;
import com.obvilio.mobile.onsitecheckpoint.dao.LeadDetailData;
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData;
import com.obvilio.mobile.onsitecheckpoint.dao.PrintBadgeData;
import com.obvilio.mobile.onsitecheckpoint.dao.ProspectListData;
import com.obvilio.mobile.onsitecheckpoint.dao.SearchData;
import com.obvilio.mobile.onsitecheckpoint.dao.SettingData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Attendee;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Statistic;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.CheckInParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.ConfirmEmailDetailParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.PrintBadgeParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.SearchParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.SeminarAndPrinterParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.StatisticDetailParameter;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.StatisticParameter;
import com.obvilio.mobile.onsitecheckpoint.utils.BasicConverter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CallServerManager {

    /**
     * The context has two jobs. Every method reads string resources from it, and the methods that
     * call getUserName or getPassword also cast it to ParentActivity. Those methods need an
     * activity of that type; any other Context throws ClassCastException.
     */
    private Context context;

    public CallServerManager(Context context) {
        this.context = context;
    }

    /**
     * The activity's user data is read each time a request is built, so a call uses whichever user
     * is stored at that moment, not one captured when the manager was constructed.
     */
    private String getUserName() {
        return ((ParentActivity) this.context).getUserData().getUserName();
    }
    private String getPassword() {
        return ((ParentActivity) this.context).getUserData().getPassword();
    }

    /*
                LOGIN PART
         */

    public void login(Callback<LoginData> loginCallback, String userName, String password) {
        // Uses the username and password passed in rather than the stored user data, against the
        // bare happennUrl with no project or language segments.
        String baseUrl = this.context.getString(R.string.happennUrl);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeader(userName, password))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        Call<LoginData> call = callServerInterface.login();

        // enqueue returns at once. Retrofit later calls onResponse for any HTTP reply, including
        // error status codes, or onFailure for network and parsing errors.
        call.enqueue(loginCallback);
    }

    public void loginWithQr(Callback<LoginData> loginCallback, String hash) {
        // Hits the same Login endpoint as login; only the client changes, built from the hash
        // instead of a username and password.
        String baseUrl = this.context.getString(R.string.happennUrl);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeaderForQr(hash))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        Call<LoginData> call = callServerInterface.loginWithQrCode();

        call.enqueue(loginCallback);
    }

    public void prospects(Callback<ProspectListData> prospectCallback, String hash) {
        // Prospect, exhibitor-user and lead calls all use the bare mainUrl and a client built from
        // the caller's hash, never the stored username and password.
        String baseUrl = this.context.getString(R.string.mainUrl);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeaderForQr(hash))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        Call<ProspectListData> call = callServerInterface.getProspect();

        call.enqueue(prospectCallback);
    }

    public void addExhibitorUser(Callback<LoginData> loginCallback, String hash, String firstName, String lastName, String email, String telephone) {
        String baseUrl = this.context.getString(R.string.mainUrl);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeaderForQr(hash))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        Call<LoginData> call = callServerInterface.addExhibitorUser(firstName, lastName, email, telephone);

        call.enqueue(loginCallback);
    }

    /*
                SETTING PART
     */

    public void setting(Callback<SettingData> settingCallback, SeminarAndPrinterParameter settingParameter, int serverType) {

        // serverType 1 selects happennUrl; every other value, including 0 or a negative number,
        // falls back to mainUrl.
        String baseUrl = (serverType == 1)
                ? this.context.getString(R.string.happennUrl)
                : this.context.getString(R.string.mainUrl);
        // Project and language become path segments ending in a slash, which Retrofit requires of
        // any base URL. With projectId 12 and languageId 3 the request goes to the chosen root
        // followed by 12/3/GetSeminarsAndPrinters.
        baseUrl += settingParameter.getProjectId() + "/" + settingParameter.getLanguageId() + "/";
        Log.d("Call Server", "setting: " + baseUrl + " From " + serverType);

        // getUserName and getPassword are evaluated here, so this call needs the context to be a
        // ParentActivity whose user data is set.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeader(getUserName(), getPassword()))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        Call<SettingData> call = callServerInterface.getSeminarsAndPrinters();

        call.enqueue(settingCallback);
    }

    /*
                CHECK IN / OUT PART
     */

    public void checkInOut(Callback<CheckInData> checkInOutCallback
            , CheckInParameter checkInOutParameter, int serverType) {

        String baseUrl = (serverType == 1)
                ? this.context.getString(R.string.happennUrl)
                : this.context.getString(R.string.mainUrl);
        baseUrl += checkInOutParameter.getProjectId() + "/"
                + checkInOutParameter.getLanguageId() + "/";


        // Check-in and search are the only calls built with genHeaderWithTimeOut, here given 10;
        // the other project-scoped calls use genHeader with the same credentials.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeaderWithTimeOut(getUserName(), getPassword(), 10))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        // Arguments bind to checkInCheckOutUrl by position. Neighbouring parameters often share a
        // type (five booleans in a row, then three Strings), so reordering either list still
        // compiles but sends values under the wrong form keys.
        Call<CheckInData> call = callServerInterface.checkInCheckOutUrl(
                checkInOutParameter.getBadgeNoMiddle(),
                checkInOutParameter.getMultipleSeminarIds(),
                checkInOutParameter.getSeminarId(),
                checkInOutParameter.isOnlyBooked(),
                checkInOutParameter.isPrintBadge(),
                checkInOutParameter.isScanner(),
                checkInOutParameter.isMultipleEntries(),
                checkInOutParameter.isCheckOutScanner(),
                checkInOutParameter.getTicketNo(),
                checkInOutParameter.getFieldIds(),
                checkInOutParameter.getMachineId(),
                checkInOutParameter.getPrintClientId()
        );

        call.enqueue(checkInOutCallback);
    }

    /*
                SEARCH PART
     */

    public void search(Callback<List<SearchData>> searchCallback, SearchParameter searchParameter, int serverType) {

        String baseUrl = (serverType == 1)
                ? this.context.getString(R.string.happennUrl)
                : this.context.getString(R.string.mainUrl);
        baseUrl += searchParameter.getProjectId() + "/"
                + searchParameter.getLanguageId() + "/";

        Log.d("Hello", baseUrl);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeaderWithTimeOut(getUserName(), getPassword(), 10))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        // isMulti picks the shape of the request. When it is true, the seminar map is spread into
        // the query and getSeminarId is ignored. When it is false, only getSeminarId is sent, as
        // seminar, and the map is ignored. Badge number, onlyBooked and fieldIds go out in both
        // cases.
        Call<List<SearchData>> call = searchParameter.isMulti()
                ? callServerInterface.searchMulti(searchParameter.getBadgeNoMiddle()
                , searchParameter.getMultipleSeminarIds()
                , searchParameter.isOnlyBooked()
                , searchParameter.getFieldIds())
                : callServerInterface.searchSingle(searchParameter.getBadgeNoMiddle()
                , searchParameter.getSeminarId()
                , searchParameter.isOnlyBooked()
                , searchParameter.getFieldIds());

        call.enqueue(searchCallback);
    }

    /*
                LEAD SCANNER PART
     */

    public void scanLead(Callback<LeadData> leadCallback, String leadCode, String hash) {
        String baseUrl = this.context.getResources().getString(R.string.mainUrl);

        // Lead calls authenticate with the user's hash through genHeaderForQr. The scanned lead
        // code is sent as query parameter "c".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeaderForQr(hash))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        // The lead code is passed on unchanged, and Retrofit URL-encodes it as the query value.
        Call<LeadData> call = callServerInterface.scanLead(leadCode);

        call.enqueue(leadCallback);
    }

    public void deleteLead(Callback<LeadData> leadCallback, String id, String hash) {
        // deleteLead and detailLead both send the lead id as query parameter id; they differ only
        // in endpoint and in the response type handed to the callback.
        String baseUrl = this.context.getResources().getString(R.string.mainUrl);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeaderForQr(hash))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        Call<LeadData> call = callServerInterface.deleteLead(id);

        call.enqueue(leadCallback);
    }

    public void detailLead(Callback<LeadDetailData> leadDetailCallback, String id, String hash) {
        String baseUrl = this.context.getResources().getString(R.string.mainUrl);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeaderForQr(hash))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        Call<LeadDetailData> call = callServerInterface.detailLead(id);

        call.enqueue(leadDetailCallback);
    }

    public void exportLead(Callback<LeadData> leadCallback, String hash) {
        // Export takes no argument beyond the hash, and its result reaches the callback as
        // LeadData, the same type as scan and delete.
        String baseUrl = this.context.getResources().getString(R.string.mainUrl);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeaderForQr(hash))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        Call<LeadData> call = callServerInterface.exportLead();

        call.enqueue(leadCallback);
    }

    /*
                STATISTICS PART
     */

    public void statistics(Callback<List<Statistic>> statisticCallback, StatisticParameter statisticParameter, int serverType) {

        String baseUrl = (serverType == 1)
                ? this.context.getString(R.string.happennUrl)
                : this.context.getString(R.string.mainUrl);
        baseUrl += statisticParameter.getProjectId() + "/"
                + statisticParameter.getLanguageId() + "/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeader(getUserName(), getPassword()))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);
        // Only the four-character text "null" selects statisticsAll, which posts with no body. An
        // activity id that is really null fails this equals check, so it goes through statistics
        // with the full parameter as JSON.
        Call<List<Statistic>> call = "null".equals(statisticParameter.getActivityId())
                ? callServerInterface.statisticsAll()
                : callServerInterface.statistics(statisticParameter);

        call.enqueue(statisticCallback);
    }

    public void statisticsDetail(Callback<List<Attendee>> statisticCallback,
                                 StatisticDetailParameter statisticParameter, int serverType) {

        String baseUrl = (serverType == 1)
                ? this.context.getString(R.string.happennUrl)
                : this.context.getString(R.string.mainUrl);
        baseUrl += statisticParameter.getProjectId() + "/"
                + statisticParameter.getLanguageId() + "/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeader(getUserName(), getPassword()))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);

        // Only person type, information type and activity id are sent as form fields; project and
        // language reach the server through the URL path built above.
        Call<List<Attendee>> call = callServerInterface.statisticsDetail(
                statisticParameter.getPersonTypeNo(),
                statisticParameter.getInformationType(),
                statisticParameter.getActivityId()
        );

        call.enqueue(statisticCallback);
    }

    /*
                EMAIL PART
     */

    public void sendConfirmEmail(Callback<ConfirmEmailData> detailCallback,
                                 ConfirmEmailDetailParameter detailParameter, int serverType) {

        String baseUrl = (serverType == 1)
                ? this.context.getString(R.string.happennUrl)
                : this.context.getString(R.string.mainUrl);
        baseUrl += detailParameter.getProjectId() + "/"
                + detailParameter.getLanguageId() + "/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeader(getUserName(), getPassword()))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);

        // Only the registered id goes in the form body; project and language reach the server
        // through the URL path.
        Call<ConfirmEmailData> call = callServerInterface.sendConfirmEmail(
                detailParameter.getRegisteredId()
        );

        call.enqueue(detailCallback);
    }

    /*
                PRINTER PART
     */

    public void printBadge(Callback<PrintBadgeData> detailCallback,
                           PrintBadgeParameter badgeParameter, int serverType) {

        String baseUrl = (serverType == 1)
                ? this.context.getString(R.string.happennUrl)
                : this.context.getString(R.string.mainUrl);
        baseUrl += badgeParameter.getProjectId() + "/"
                + badgeParameter.getLanguageId() + "/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BasicConverter.genHeader(getUserName(), getPassword()))
                .build();

        CallServerInterface callServerInterface = retrofit.create(CallServerInterface.class);

        // getBadgeGuid fills the "badgeGuid" form field, and the printer id is sent as
        // "printClientId".
        Call<PrintBadgeData> call = callServerInterface.printBadge(
                badgeParameter.getBadgeGuid(),
                badgeParameter.getRegisteredId(),
                badgeParameter.getPrinterId()
        );

        // The registered id is sent under the form key id.
        call.enqueue(detailCallback);
    }
}
