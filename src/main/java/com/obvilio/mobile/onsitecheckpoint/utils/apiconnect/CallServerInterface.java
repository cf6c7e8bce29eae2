/*
 * Declares the server endpoints that CallServerManager turns into live requests with
 * retrofit.create. Each method returns an unexecuted Call, which the manager then enqueues. Paths
 * are relative, so one declaration works against whichever base URL the manager built: either the
 * bare root or a root extended with project and language segments. No credentials appear here;
 * they come from the HTTP client the manager attaches. Arguments travel three ways: @Query and
 * @QueryMap go into the URL even on POST, @Field and @FieldMap go into a form body under
 * @FormUrlEncoded, and @Body is serialized by the Gson converter.
 */
package com.obvilio.mobile.onsitecheckpoint.utils.apiconnect;

import com.obvilio.mobile.onsitecheckpoint.dao.CheckInData;
import com.obvilio.mobile.onsitecheckpoint.dao.ConfirmEmailData;
import com.obvilio.mobile.onsitecheckpoint.dao.ExhibitorUsersData;
import com.obvilio.mobile.onsitecheckpoint.dao.LeadData;
import com.obvilio.mobile.onsitecheckpoint.dao.LeadDetailData;
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData;
import com.obvilio.mobile.onsitecheckpoint.dao.PrintBadgeData;
import com.obvilio.mobile.onsitecheckpoint.dao.ProspectListData;
import com.obvilio.mobile.onsitecheckpoint.dao.SearchData;
import com.obvilio.mobile.onsitecheckpoint.dao.SettingData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Attendee;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Statistic;
import com.obvilio.mobile.onsitecheckpoint.dao.parameter.StatisticParameter;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CallServerInterface {

    @GET("Login")
    Call<LoginData> login();

    /**
     * On the wire this is the same request as login: a GET to Login with no parameters. The two
     * differ only in the credentials of the client the manager attaches, a username and password
     * for one and a hash for the other.
     */
    @GET("Login")
    Call<LoginData> loginWithQrCode();

    @GET("GetLeadsForUser")
    Call<ProspectListData> getProspect();

    /**
     * Although this is a POST, all four values go in the URL query string and no body is sent; the
     * reply is parsed as LoginData.
     */
    @POST("AddExhibitorUser")
    Call<LoginData> addExhibitorUser(@Query("firstName") String firstName, @Query("lastName") String lastName
            , @Query("email") String email, @Query("telephone") String telephone);

    @GET("listexhibitorusers")
    Call<ExhibitorUsersData> getExhibitoruserList();

    @POST("GetSeminarsAndPrinters")
    Call<SettingData> getSeminarsAndPrinters();

    @FormUrlEncoded
    @POST("CheckRegistered")
    Call<CheckInData> checkInCheckOutUrl(@Field("badgeNoMiddle") String search,
                                         @FieldMap Map<String, String> multipleSeminarIds,
                                         @Field("seminarId") String seminarId,
                                         @Field("onlyBooked") boolean onlyBooked,
                                         @Field("printBadge") boolean printBadge,
                                         @Field("isScanner") boolean isScanner,
                                         @Field("multipleEntries") boolean multipleEntries,
                                         @Field("checkOutScanner") boolean checkOutScanner,
                                         @Field("TicketNo") String ticketNo,
                                         @Field("fieldIds") String fieldIds,
                                         @Field("machineId") String machineId,
                                         @Field("printClientId") int printClientId);

    /**
     * Multi-seminar search adds each map entry to the query string under its own key. searchSingle
     * sends a single seminar parameter to the same endpoint instead.
     */
    @POST("SearchRegistered")
    Call<List<SearchData>> searchMulti(@Query("badgeNo") String search,
                                       @QueryMap Map<String, String> multipleSeminarIds,
                                       @Query("onlyBooked") boolean onlyBooked,
                                       @Query("fieldIds") String fieldIds);

    @POST("SearchRegistered")
    Call<List<SearchData>> searchSingle(@Query("badgeNo") String search,
                                        @Query("seminar") String seminar,
                                        @Query("onlyBooked") boolean onlyBooked,
                                        @Query("fieldIds") String fieldIds);

    /**
     * The scanned code is sent as the query value of key c.
     */
    @POST("ScanLead")
    Call<LeadData> scanLead(@Query("c") String leadCode);

    @POST("DeleteLead")
    Call<LeadData> deleteLead(@Query("id") String id);

    @POST("GetLeadDetails")
    Call<LeadDetailData> detailLead(@Query("id") String id);

    @POST("ExportLeadsToExcel")
    Call<LeadData> exportLead();

    /**
     * Sends the whole StatisticParameter as a JSON body through the Gson converter; statisticsAll
     * posts to the same path with no body.
     */
    @POST("GetStatistics")
    Call<List<Statistic>> statistics(@Body StatisticParameter parameter);

    @POST("GetStatistics")
    Call<List<Statistic>> statisticsAll();

    @FormUrlEncoded
    @POST("GetRegisterdStatistic")
    Call<List<Attendee>> statisticsDetail(@Field("personType") int personTypeNo,
                                          @Field("informationType") String infoType,
                                          @Field("activityId") String activityId);

    @FormUrlEncoded
    @POST("SendConfirmationEmail")
    Call<ConfirmEmailData> sendConfirmEmail(@Field("registerId") int registerId);

    /**
     * The Java names and the wire names differ here: registerId is sent under the form key id and
     * printerId under printClientId.
     */
    @FormUrlEncoded
    @POST("GenerateBadgeAsync")
    Call<PrintBadgeData> printBadge(@Field("badgeGuid") String badgeGuid,
                                    @Field("id") int registerId,
                                    @Field("printClientId") int printerId);

}
