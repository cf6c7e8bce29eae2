/*
 * Holds a lead's id and name, which Gson fills from Id and Name, and makes the object parcelable
 * so it can be put into Intents or Bundles. The fields have getters only, so only Gson or the
 * parcel constructor sets them.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A lead of an exhibitor user. Written and read in the order id, name.
 */
public class Prospect implements Parcelable {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public Prospect() {
    }

    /**
     * Must read id and then name, mirroring writeToParcel; swapping them would feed the int's
     * bytes to the string read and misalign the parcel.
     */
    protected Prospect(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Prospect objects and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<Prospect> CREATOR = new Parcelable.Creator<Prospect>() {
        @Override
        public Prospect createFromParcel(Parcel source) {
            return new Prospect(source);
        }

        @Override
        public Prospect[] newArray(int size) {
            return new Prospect[size];
        }
    };
}
