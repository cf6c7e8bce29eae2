package com.obvilio.mobile.onsitecheckpoint.dao.parameter;

/**
 * Holder for a seminars-and-printers request: the project and language that go into its URL.
 */
public class SeminarAndPrinterParameter {

    private int projectId;
    private int languageId;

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
}
