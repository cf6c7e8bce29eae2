/*
 * Mutable holder for a badge print request: registered id, printer id, project id and language id
 * as ints, each 0 until set, plus an optional badge GUID. Unlike CheckInParameter and
 * SearchParameter, it keeps the project id as an int rather than a String.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.parameter;

public class PrintBadgeParameter {
    private int registeredId;
    private int printerId;
    private int projectId;
    private int languageId;
    /**
     * Stays null unless setBadgeGuid is called.
     */
    private String badgeGuid;

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public int getRegisteredId() {
        return registeredId;
    }

    public String getBadgeGuid() {
        return badgeGuid;
    }

    public void setBadgeGuid(String badgeGuid) {
        this.badgeGuid = badgeGuid;
    }

    /**
     * Accepts any int, including 0 or negatives, without checks.
     */
    public void setRegisteredId(int registeredId) {
        this.registeredId = registeredId;
    }

    public int getPrinterId() {
        return printerId;
    }

    public void setPrinterId(int printerId) {
        this.printerId = printerId;
    }
}
