/*
 * Describes a print client and its printer within a project, read from JSON by Gson and passed
 * between components as a Parcelable. The selected flag has no JSON annotation, but it is carried
 * in the parcel along with the four mapped fields, so a selection survives a parcel round trip.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PrintClient implements Parcelable {

    @SerializedName("PrintClientId")
    private int printClientId;

    @SerializedName("ProjectId")
    private int projectId;

    @SerializedName("PrintClientName")
    private String printClientName;

    @SerializedName("PrinterName")
    private String printerName;

    /**
     * Defaults to false; Gson would fill it only from a JSON key literally named "selected".
     */
    private boolean selected;

    public int getPrintClientId() {
        return printClientId;
    }

    public void setPrintClientId(int printClientId) {
        this.printClientId = printClientId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getPrintClientName() {
        return printClientName;
    }

    public void setPrintClientName(String printClientName) {
        this.printClientName = printClientName;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.printClientId);
        dest.writeInt(this.projectId);
        dest.writeString(this.printClientName);
        dest.writeString(this.printerName);
        // The flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public PrintClient() {
    }

    protected PrintClient(Parcel in) {
        this.printClientId = in.readInt();
        this.projectId = in.readInt();
        this.printClientName = in.readString();
        this.printerName = in.readString();
        // Any nonzero byte reads back as true, so the 1 and 0 from writeToParcel map to true and
        // false. The reads follow the write order: int, int, String, String, byte.
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PrintClient> CREATOR = new Parcelable.Creator<PrintClient>() {
        @Override
        public PrintClient createFromParcel(Parcel source) {
            return new PrintClient(source);
        }

        @Override
        public PrintClient[] newArray(int size) {
            return new PrintClient[size];
        }
    };
}
