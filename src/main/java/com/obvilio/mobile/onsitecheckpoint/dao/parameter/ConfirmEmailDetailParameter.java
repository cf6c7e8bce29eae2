package com.obvilio.mobile.onsitecheckpoint.dao.parameter;

/**
 * Holder for a confirmation e-mail request: the project and language of its URL and the
 * registration to confirm.
 */
public class ConfirmEmailDetailParameter {

    private int projectId;
    private int languageId;
    private int registeredId;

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

    public void setRegisteredId(int registeredId) {
        this.registeredId = registeredId;
    }
}
