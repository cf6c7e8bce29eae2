/*
 * Mutable holder for the values of a check-in request: project, language, badge number part, one
 * or several seminars, several mode flags, ticket, print client, field ids and machine id. It has
 * only getters and setters, and no setter checks or copies its argument. Unset fields keep Java
 * defaults: null for the strings and the map, 0 for the ints, false for the flags.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.parameter;

import java.util.Map;

public class CheckInParameter {
    private String projectId;
    private int languageId;
    private String badgeNoMiddle;
    /**
     * Stored by reference, so later changes the caller makes to the map show through the getter.
     */
    private Map<String, String> multipleSeminarIds;
    private String seminarId;
    /**
     * Each boolean field carries an "is" prefix, while its setter drops it, as setOnlyBooked
     * writes isOnlyBooked.
     */
    private boolean isOnlyBooked;
    private boolean isPrintBadge;
    private boolean isScanner;
    private boolean isCheckOutScanner;
    private boolean isMultipleEntries;
    private String ticketNo;
    private int printClientId;
    private String fieldIds;
    private String machineId;

    public String getBadgeNoMiddle() {
        return badgeNoMiddle;
    }

    public void setBadgeNoMiddle(String badgeNoMiddle) {
        this.badgeNoMiddle = badgeNoMiddle;
    }

    public Map<String, String> getMultipleSeminarIds() {
        return multipleSeminarIds;
    }

    /**
     * Keeps the caller's map itself, not a copy; passing null is accepted and returned as null by
     * the getter.
     */
    public void setMultipleSeminarIds(Map<String, String> multipleSeminarIds) {
        this.multipleSeminarIds = multipleSeminarIds;
    }

    public String getSeminarId() {
        return seminarId;
    }

    public void setSeminarId(String seminarId) {
        this.seminarId = seminarId;
    }

    public boolean isOnlyBooked() {
        return isOnlyBooked;
    }

    public void setOnlyBooked(boolean onlyBooked) {
        isOnlyBooked = onlyBooked;
    }

    public boolean isPrintBadge() {
        return isPrintBadge;
    }

    public void setPrintBadge(boolean printBadge) {
        isPrintBadge = printBadge;
    }

    public boolean isScanner() {
        return isScanner;
    }

    public void setScanner(boolean scanner) {
        isScanner = scanner;
    }

    public boolean isMultipleEntries() {
        return isMultipleEntries;
    }

    public void setMultipleEntries(boolean multipleEntries) {
        isMultipleEntries = multipleEntries;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    /**
     * Stays 0 until set, since the field is a primitive int.
     */
    public int getPrintClientId() {
        return printClientId;
    }

    public void setPrintClientId(int printClientId) {
        this.printClientId = printClientId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(String fieldIds) {
        this.fieldIds = fieldIds;
    }

    public boolean isCheckOutScanner() {
        return isCheckOutScanner;
    }

    public void setCheckOutScanner(boolean checkOutScanner) {
        isCheckOutScanner = checkOutScanner;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }
}
