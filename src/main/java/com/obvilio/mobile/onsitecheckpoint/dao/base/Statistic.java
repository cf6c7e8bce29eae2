/*
 * Check-in counts for one person type, which Gson fills from PersonTypeNo, Name, Total, Arrived
 * and NoShows; a missing key leaves 0 or null. The setters also let the same object be filled by
 * hand.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.base;

import com.google.gson.annotations.SerializedName;

/**
 * Counts for one person type: registered, arrived and not shown.
 */
public class Statistic {

    @SerializedName("PersonTypeNo")
    private int personTypeNo;

    @SerializedName("Name")
    private String name;

    /**
     * Nothing ties the three counts together, and arrived plus noShows is never checked against
     * total.
     */
    @SerializedName("Total")
    private int total;

    @SerializedName("Arrived")
    private int arrived;

    @SerializedName("NoShows")
    private int noShows;

    public int getPersonTypeNo() {
        return personTypeNo;
    }

    public void setPersonTypeNo(int personTypeNo) {
        this.personTypeNo = personTypeNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getArrived() {
        return arrived;
    }

    public void setArrived(int arrived) {
        this.arrived = arrived;
    }

    public int getNoShows() {
        return noShows;
    }

    public void setNoShows(int noShows) {
        this.noShows = noShows;
    }
}
