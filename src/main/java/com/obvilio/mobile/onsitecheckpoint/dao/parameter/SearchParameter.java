/*
 * Mutable holder for search request values: project, language, badge number part, a single seminar
 * or a map of seminars, an only-booked flag, field ids and a multi flag. Its fields match a subset
 * of CheckInParameter, with isMulti in place of the check-in mode flags. Nothing is validated and
 * unset fields keep Java defaults.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.parameter;

import java.util.Map;

public class SearchParameter {
    private String projectId;
    private int languageId;
    private String badgeNoMiddle;
    /**
     * Held by reference, so edits to the map after setMultipleSeminarIds show through
     * getMultipleSeminarIds.
     */
    private Map<String, String> multipleSeminarIds;
    private String seminarId;
    private boolean isOnlyBooked;
    private String fieldIds;
    /**
     * False until setMulti(true) is called; the setter and getter drop or keep the "is" prefix
     * like the other flags.
     */
    private boolean isMulti;

    public String getBadgeNoMiddle() {
        return badgeNoMiddle;
    }

    public void setBadgeNoMiddle(String badgeNoMiddle) {
        this.badgeNoMiddle = badgeNoMiddle;
    }

    public Map<String, String> getMultipleSeminarIds() {
        return multipleSeminarIds;
    }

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

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean multi) {
        isMulti = multi;
    }
}
