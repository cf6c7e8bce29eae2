/*
 * Plain holder for the checkpoint's stored choices: the chosen project and print client, field and
 * seminar lists, four on/off options, a language id and a machine id. Every setter stores its
 * argument as it is, with no check and no copy, so the lists stay shared with whoever passed them
 * in. Until they are set, references are null, flags are false and languageId is 0.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.base;

import java.util.List;

/**
 * The checkpoint's stored choices gathered in one place by ParentActivity.getSettingItem.
 */
public class Setting {

    private Project project;
    private PrintClient printClient;
    /**
     * Each Field carries its own selected flag, so this list can hold unchosen fields next to
     * chosen ones.
     */
    private List<Field> fieldList;
    private List<Seminar> seminarList;
    /**
     * multipleSeminar, multipleEntries, checkOutScanner and bookedOnly are independent flags, and
     * nothing here makes one depend on another.
     */
    private boolean multipleSeminar;
    private boolean multipleEntries;
    private boolean checkOutScanner;
    private boolean bookedOnly;
    private int languageId;
    private String machineId;

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public PrintClient getPrintClient() {
        return printClient;
    }

    public void setPrintClient(PrintClient printClient) {
        this.printClient = printClient;
    }

    public List<Field> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<Field> fieldList) {
        this.fieldList = fieldList;
    }

    public List<Seminar> getSeminarList() {
        return seminarList;
    }

    public void setSeminarList(List<Seminar> seminarList) {
        this.seminarList = seminarList;
    }

    public boolean isMultipleSeminar() {
        return multipleSeminar;
    }

    public void setMultipleSeminar(boolean multipleSeminar) {
        this.multipleSeminar = multipleSeminar;
    }

    public boolean isMultipleEntries() {
        return multipleEntries;
    }

    public void setMultipleEntries(boolean multipleEntries) {
        this.multipleEntries = multipleEntries;
    }

    public boolean isCheckOutScanner() {
        return checkOutScanner;
    }

    public void setCheckOutScanner(boolean checkOutScanner) {
        this.checkOutScanner = checkOutScanner;
    }

    public boolean isBookedOnly() {
        return bookedOnly;
    }

    public void setBookedOnly(boolean bookedOnly) {
        this.bookedOnly = bookedOnly;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }
}
