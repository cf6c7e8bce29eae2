/*
 * Contract between a screen's host and its fragments: each onCall method takes a Retrofit callback
 * together with the request's inputs, so the host runs the request and the fragment that passed
 * the callback handles the response. StatisticsFragment requires its host context to implement it
 * and uses onCallStatistics.
 */
package com.obvilio.mobile.onsitecheckpoint.interfaces;

import com.obvilio.mobile.onsitecheckpoint.dao.CheckInData;
import com.obvilio.mobile.onsitecheckpoint.dao.LeadData;
import com.obvilio.mobile.onsitecheckpoint.dao.ProspectListData;
import com.obvilio.mobile.onsitecheckpoint.dao.SearchData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Statistic;

import java.util.List;

import retrofit2.Callback;

public interface ScanListener {

    int TYPE_NORMAL_SCAN = 1001;
    int TYPE_CUSTOM_SCAN = 1002;

    void scanResult(boolean success, String message, String colorBox, int type);

    void onCallSearch(Callback<List<SearchData>> callback, String searchText);

    void onCallProspects(Callback<ProspectListData> callback,String hash);

    void onCallDeleteLead(Callback<LeadData> callback,String leadID);

    void onCallExportLead(Callback<LeadData> callback, String hash);

    void onCallCheckIn(Callback<CheckInData> callback, String barcodeData, boolean isScanner);

    /**
     * The callback receives the statistic rows, and StatisticsFragment adds its own Total row to
     * them.
     */
    void onCallStatistics(Callback<List<Statistic>> callback);

    void onCallScanLead(Callback<LeadData> callback, String barcodeData);
}
