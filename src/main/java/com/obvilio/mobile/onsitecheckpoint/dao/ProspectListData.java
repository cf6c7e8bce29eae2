/*
 * Holds a user together with a list of prospects, read from the JSON keys User and Leads. It can
 * be passed between Android components as a Parcelable.
 */
package com.obvilio.mobile.onsitecheckpoint.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvilio.mobile.onsitecheckpoint.dao.base.Prospect;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProspectListData implements Parcelable{

    @SerializedName("User")
    private User user;

    @SerializedName("Leads")
    private List<Prospect> prospectList;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Prospect> getProspectList() {
        return prospectList;
    }

    public void setProspectList(List<Prospect> prospectList) {
        this.prospectList = prospectList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go in as user then prospect list, the same order the Parcel constructor reads
        // them. A mismatch would feed the user's bytes to the list reader.
        dest.writeParcelable(this.user, flags);
        dest.writeTypedList(this.prospectList);
    }

    public ProspectListData() {
    }

    protected ProspectListData(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        // A null prospect list survives the parcel round trip as null rather than becoming an
        // empty list.
        this.prospectList = in.createTypedArrayList(Prospect.CREATOR);
    }

    public static final Parcelable.Creator<ProspectListData> CREATOR = new Parcelable.Creator<ProspectListData>() {
        @Override
        public ProspectListData createFromParcel(Parcel source) {
            return new ProspectListData(source);
        }

        @Override
        public ProspectListData[] newArray(int size) {
            return new ProspectListData[size];
        }
    };
}
