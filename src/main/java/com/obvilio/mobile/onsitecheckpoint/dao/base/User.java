/*
 * Holds the logged-in account and lets it travel in a Parcel. Gson fills userName, password,
 * userType, userLanguageId, organization and realName from their keys, and hash and machineId are
 * set through their setters. userType, userLanguageId, organization and realName have getters
 * only.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in account. hash and machineId are set by the app, the rest comes from the server.
 * Written and read in the order of the fields below.
 */
public class User implements Parcelable {

    @SerializedName("UserName")
    private String userName;

    @SerializedName("Password")
    private String password;

    private String hash;

    @SerializedName("UserType")
    private String userType;

    @SerializedName("UserLanguageId")
    private int userLanguageId;

    private String machineId;

    @SerializedName("Organization")
    private String organization;

    @SerializedName("RealName")
    private String realName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUserType() {
        return userType;
    }

    public int getUserLanguageId() {
        return userLanguageId;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getOrganization() {
        return organization;
    }

    public String getRealName() {
        return realName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.password);
        dest.writeString(this.hash);
        dest.writeString(this.userType);
        dest.writeInt(this.userLanguageId);
        dest.writeString(this.machineId);
        dest.writeString(this.organization);
        dest.writeString(this.realName);
    }

    public User() {
    }

    /**
     * Must read the same eight values in the same order and with the same types as writeToParcel;
     * reading the int at any other position would shift every later string.
     */
    protected User(Parcel in) {
        this.userName = in.readString();
        this.password = in.readString();
        this.hash = in.readString();
        this.userType = in.readString();
        this.userLanguageId = in.readInt();
        this.machineId = in.readString();
        this.organization = in.readString();
        this.realName = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild users from a parcel, for example from an Intent extra.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
