package com.obvilio.mobile.onsitecheckpoint.dao;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a lead scan, delete or export: the server's message.
 */
public class LeadData {

    @SerializedName("Message")
    private String message;

    public String getMessage() {
        return message;
    }
}
