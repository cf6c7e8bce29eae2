package com.obvilio.mobile.onsitecheckpoint.dao;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a badge print request: what the server says it printed.
 */
public class PrintBadgeData {

    @SerializedName("Content")
    private String content;

    public String getContent() {
        return content;
    }
}
