/*
 * Mutable holder for a statistic detail query: project id, language id and person type number as
 * ints, and information type and activity id as strings. Only getters and setters; ints default to
 * 0 and strings to null.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.parameter;

public class StatisticDetailParameter {
    private int projectId;
    /**
     * The field name starts with a capital L, while its accessors use the usual getLanguageId and
     * setLanguageId.
     */
    private int LanguageId;
    private int personTypeNo;
    private String informationType;
    private String activityId;

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(int languageId) {
        // No "this" is needed, since Java names are case-sensitive and the field LanguageId
        // differs from the parameter languageId.
        LanguageId = languageId;
    }

    public int getPersonTypeNo() {
        return personTypeNo;
    }

    public void setPersonTypeNo(int personTypeNo) {
        this.personTypeNo = personTypeNo;
    }

    public String getInformationType() {
        return informationType;
    }

    public void setInformationType(String informationType) {
        this.informationType = informationType;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
