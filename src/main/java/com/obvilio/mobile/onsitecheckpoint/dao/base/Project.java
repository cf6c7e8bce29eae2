/*
 * Holds one project record as Gson reads it from JSON, plus two local flags, selected and hide,
 * which are not annotated and default to false. It is Parcelable, and writeToParcel and the Parcel
 * constructor must stay in lockstep: both walk the same twelve fields in the same order, so a new
 * field must be added at the same position in both.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Project implements Parcelable {

    @SerializedName("ProjectId")
    private int projectId;

    /**
     * Unlike the other keys, this one is lowercase "from". Gson matches key names case-sensitively
     * by default, so a JSON key spelled "From" would leave 0 here.
     */
    @SerializedName("from")
    private int from;

    @SerializedName("OrganizerId")
    private int organizerId;

    @SerializedName("NameInternal")
    private String nameInternal;

    @SerializedName("NameLong")
    private String nameLong;

    /**
     * Start and end dates are kept as the raw strings from JSON; no parsing or format check
     * happens here.
     */
    @SerializedName("StartDate")
    private String startDate;

    @SerializedName("EndDate")
    private String endDate;

    /**
     * These three are primitive ints, so missing or null JSON values leave them at 0.
     */
    @SerializedName("ProjectGroup")
    private int projectGroup;

    @SerializedName("ProjectLanguages")
    private int projectLanguages;

    @SerializedName("ProjectParameters")
    private int projectParameters;

    private boolean selected;

    private boolean hide;

    public Project() {
    }

    /**
     * Builds a project that carries only a name: all ints stay 0, both flags stay false, and
     * nothing else is set.
     */
    public Project(String nameInternal) {
        this.nameInternal = nameInternal;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getOrganizerId() {
        return organizerId;
    }

    public void setOrganizerId(int organizerId) {
        this.organizerId = organizerId;
    }

    public String getNameInternal() {
        return nameInternal;
    }

    public void setNameInternal(String nameInternal) {
        this.nameInternal = nameInternal;
    }

    public String getNameLong() {
        return nameLong;
    }

    public void setNameLong(String nameLong) {
        this.nameLong = nameLong;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getProjectGroup() {
        return projectGroup;
    }

    public void setProjectGroup(int projectGroup) {
        this.projectGroup = projectGroup;
    }

    public int getProjectLanguages() {
        return projectLanguages;
    }

    public void setProjectLanguages(int projectLanguages) {
        this.projectLanguages = projectLanguages;
    }

    public int getProjectParameters() {
        return projectParameters;
    }

    public void setProjectParameters(int projectParameters) {
        this.projectParameters = projectParameters;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * This order must match the Parcel constructor field for field: three ints, four strings,
     * three ints, then two flag bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.projectId);
        dest.writeInt(this.from);
        dest.writeInt(this.organizerId);
        dest.writeString(this.nameInternal);
        dest.writeString(this.nameLong);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeInt(this.projectGroup);
        dest.writeInt(this.projectLanguages);
        dest.writeInt(this.projectParameters);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hide ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back what writeToParcel wrote, in the same order. A byte with any nonzero value
     * becomes true for selected and hide.
     */
    protected Project(Parcel in) {
        this.projectId = in.readInt();
        this.from = in.readInt();
        this.organizerId = in.readInt();
        this.nameInternal = in.readString();
        this.nameLong = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.projectGroup = in.readInt();
        this.projectLanguages = in.readInt();
        this.projectParameters = in.readInt();
        this.selected = in.readByte() != 0;
        this.hide = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name when rebuilding Projects from a Parcel, and uses
     * newArray when it needs a typed array.
     */
    public static final Parcelable.Creator<Project> CREATOR = new Parcelable.Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel source) {
            return new Project(source);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };
}
