package com.obvilio.mobile.onsitecheckpoint.dao.parameter;

/**
 * Statistics request, sent by Gson as the JSON body under these field names. The project and
 * language also go into the URL.
 */
public class StatisticParameter {

    private int projectId;
    private int languageId;
    private String activityId;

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

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
