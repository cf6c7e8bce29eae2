/*
 * Carries a user's login name and display name from JSON, plus a hash field with no JSON
 * annotation. It moves between Android components as a Parcelable that writes the three strings in
 * a fixed order.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExhibitorUser implements Parcelable {

    @SerializedName("Username")
    private String username;

    @SerializedName("Realname")
    private String realname;

    private String hash;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in exactly this order (username, realname,
        // hash), so reordering either side silently swaps values. Null strings come back as null.
        dest.writeString(this.username);
        dest.writeString(this.realname);
        dest.writeString(this.hash);
    }

    public ExhibitorUser() {
    }

    protected ExhibitorUser(Parcel in) {
        this.username = in.readString();
        this.realname = in.readString();
        this.hash = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ExhibitorUser> CREATOR = new Parcelable.Creator<ExhibitorUser>() {
        @Override
        public ExhibitorUser createFromParcel(Parcel source) {
            return new ExhibitorUser(source);
        }

        @Override
        public ExhibitorUser[] newArray(int size) {
            return new ExhibitorUser[size];
        }
    };
}
