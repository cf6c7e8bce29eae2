package com.obvilio.mobile.onsitecheckpoint.dao;

import com.obvilio.mobile.onsitecheckpoint.dao.base.LeadDetail;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A lead's details as key/value rows, read from the key "LeadDetail".
 */
public class LeadDetailData {

    @SerializedName("LeadDetail")
    private List<LeadDetail> leadDetail;

    public List<LeadDetail> getLeadDetail() {
        return leadDetail;
    }
}
