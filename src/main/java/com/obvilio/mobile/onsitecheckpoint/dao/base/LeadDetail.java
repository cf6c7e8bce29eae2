package com.obvilio.mobile.onsitecheckpoint.dao.base;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a lead's details, such as "Company" and its value.
 */
public class LeadDetail {

    @SerializedName("Key")
    private String key;

    @SerializedName("Value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
