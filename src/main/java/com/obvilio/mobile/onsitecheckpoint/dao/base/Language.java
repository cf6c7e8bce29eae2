/*
 * Carries a language id and code, which Gson fills from LanguageId and Code, and lets the object
 * travel in a Parcel between Android components.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The language of a LanguageText. Written and read in the order id, code.
 */
public class Language implements Parcelable {

    @SerializedName("LanguageId")
    private int languageId;

    @SerializedName("Code")
    private String code;

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.languageId);
        dest.writeString(this.code);
    }

    public Language() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, so a field added on one
     * side must be added on the other at the same place.
     */
    protected Language(Parcel in) {
        this.languageId = in.readInt();
        this.code = in.readString();
    }

    public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
