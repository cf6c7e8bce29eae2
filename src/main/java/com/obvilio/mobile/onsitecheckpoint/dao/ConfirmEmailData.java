package com.obvilio.mobile.onsitecheckpoint.dao;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a confirmation e-mail request: the server's message.
 */
public class ConfirmEmailData {

    @SerializedName("Message")
    private String message;

    public String getMessage() {
        return message;
    }
}
