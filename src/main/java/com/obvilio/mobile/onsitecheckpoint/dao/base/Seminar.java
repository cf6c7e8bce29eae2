/*
 * Holds a seminar's id and long name as Gson reads them from JSON, plus an unannotated selected
 * flag. All three pass through a Parcel in the order id, name, flag.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Seminar implements Parcelable {

    /**
     * The id is a String rather than an int, so it is kept exactly as the JSON gives it.
     */
    @SerializedName("SeminarId")
    private String seminarId;

    /**
     * The JSON key is "SeminarNameLong", while the field and its accessors use the shorter name.
     */
    @SerializedName("SeminarNameLong")
    private String seminarName;

    private boolean selected;

    public String getSeminarId() {
        return seminarId;
    }

    public void setSeminarId(String seminarId) {
        this.seminarId = seminarId;
    }

    public String getSeminarName() {
        return seminarName;
    }

    public void setSeminarName(String seminarName) {
        this.seminarName = seminarName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Seminar() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.seminarId);
        dest.writeString(this.seminarName);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected Seminar(Parcel in) {
        this.seminarId = in.readString();
        this.seminarName = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.selected = in.readByte() != 0;
    }

    public static final Creator<Seminar> CREATOR = new Creator<Seminar>() {
        @Override
        public Seminar createFromParcel(Parcel source) {
            return new Seminar(source);
        }

        @Override
        public Seminar[] newArray(int size) {
            return new Seminar[size];
        }
    };
}
