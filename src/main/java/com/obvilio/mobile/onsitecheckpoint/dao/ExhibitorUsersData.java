/*
 * Holds a user together with a list of exhibitor users, read from the JSON keys User and Userlist.
 * It can be passed between Android components as a Parcelable.
 */
package com.obvilio.mobile.onsitecheckpoint.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvilio.mobile.onsitecheckpoint.dao.base.ExhibitorUser;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExhibitorUsersData implements Parcelable{

    @SerializedName("User")
    private User user;

    @SerializedName("Userlist")
    private List<ExhibitorUser> exhibitorUserList;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<ExhibitorUser> getExhibitorUserList() {
        return exhibitorUserList;
    }

    public void setExhibitorUserList(List<ExhibitorUser> exhibitorUserList) {
        this.exhibitorUserList = exhibitorUserList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, user then list, must match the read order in the Parcel constructor,
        // because a Parcel is read back sequentially. Adding a field means changing both places
        // together.
        dest.writeParcelable(this.user, flags);
        dest.writeTypedList(this.exhibitorUserList);
    }

    public ExhibitorUsersData() {
    }

    protected ExhibitorUsersData(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.exhibitorUserList = in.createTypedArrayList(ExhibitorUser.CREATOR);
    }

    public static final Parcelable.Creator<ExhibitorUsersData> CREATOR = new Parcelable.Creator<ExhibitorUsersData>() {
        @Override
        public ExhibitorUsersData createFromParcel(Parcel source) {
            return new ExhibitorUsersData(source);
        }

        @Override
        public ExhibitorUsersData[] newArray(int size) {
            return new ExhibitorUsersData[size];
        }
    };
}
