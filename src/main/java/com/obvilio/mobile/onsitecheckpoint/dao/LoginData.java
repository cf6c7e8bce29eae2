/*
 * Holds what a login response returns: two possible users under User and UserHappenn, the projects
 * and the exhibitor list. It can travel between Android components as a Parcelable. Both user
 * fields are stored and parcelled separately, and getUser picks between them on every call.
 */
package com.obvilio.mobile.onsitecheckpoint.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvilio.mobile.onsitecheckpoint.dao.base.ExhibitorUser;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginData implements Parcelable {

    @SerializedName("User")
    private User user;

    @SerializedName("UserHappenn")
    private User userHappenn;

    @SerializedName("Projects")
    private List<Project> projects;

    @SerializedName("ExhibitorList")
    private List<ExhibitorUser> exhibitorUserList;

    public User getUser() {
        // Returns userHappenn whenever it is set and falls back to user otherwise. While
        // userHappenn is non-null, setUser therefore has no visible effect on getUser.
        if(userHappenn!=null) return userHappenn;
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserHappenn(User userHappenn) {
        this.userHappenn = userHappenn;
    }

    public User getUserHappenn() {
        return userHappenn;
    }

    public List<Project> getProjects() {
        return projects;
    }

    public void setProjects(List<Project> projects) {
        this.projects = projects;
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
        // The write order (user, userHappenn, projects, exhibitors) must equal the read order in
        // LoginData(Parcel). Swapping the two users in only one place would silently exchange
        // them.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.userHappenn, flags);
        dest.writeTypedList(this.projects);
        dest.writeTypedList(this.exhibitorUserList);
    }

    public LoginData() {
    }

    protected LoginData(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        this.userHappenn = in.readParcelable(User.class.getClassLoader());
        // Project and ExhibitorUser must supply CREATOR fields for these typed-list reads.
        this.projects = in.createTypedArrayList(Project.CREATOR);
        this.exhibitorUserList = in.createTypedArrayList(ExhibitorUser.CREATOR);
    }

    public static final Creator<LoginData> CREATOR = new Creator<LoginData>() {
        @Override
        public LoginData createFromParcel(Parcel source) {
            return new LoginData(source);
        }

        @Override
        public LoginData[] newArray(int size) {
            return new LoginData[size];
        }
    };
}
