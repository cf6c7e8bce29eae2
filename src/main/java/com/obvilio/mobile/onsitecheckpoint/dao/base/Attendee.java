/*
 * Holds one attendee record as Gson reads it from JSON: each annotated field takes the value of
 * the named JSON key, so renaming a Java field keeps the mapping, but changing an annotation
 * string breaks it. Unlike the other records in this package it is not Parcelable, so it cannot be
 * put into an Intent or Bundle as is.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.base;

import com.google.gson.annotations.SerializedName;

public class Attendee {

    @SerializedName("PersonFirstName")
    private String personFirstName;

    @SerializedName("PersonLastName")
    private String personLastName;

    /**
     * This is a primitive int, so a JSON record that lacks the key or has it null leaves 0 here
     * rather than null.
     */
    @SerializedName("RegisteredId")
    private int registeredId;

    /**
     * Kept as whatever string the JSON gives; nothing in this class checks its format.
     */
    @SerializedName("BadgeGUID")
    private String badgeGUID;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("PersonTelephone1")
    private String personTelephone1;

    @SerializedName("PersonTelephone2")
    private String personTelephone2;

    @SerializedName("PersonTelephone3")
    private String personTelephone3;

    @SerializedName("PersonEmail")
    private String personEmail;

    @SerializedName("BadgeNoMiddle")
    private String badgeNoMiddle;

    /**
     * The JSON key is "IsChecked", but the accessors are isChecked and setChecked; a missing key
     * leaves false.
     */
    @SerializedName("IsChecked")
    private boolean checked;

    /**
     * Has no annotation, so Gson matches it against a JSON key literally named "hide". It defaults
     * to false and otherwise changes only through setHide.
     */
    private boolean hide;

    public String getPersonFirstName() {
        return personFirstName;
    }

    public void setPersonFirstName(String personFirstName) {
        this.personFirstName = personFirstName;
    }

    public String getPersonLastName() {
        return personLastName;
    }

    public void setPersonLastName(String personLastName) {
        this.personLastName = personLastName;
    }

    public int getRegisteredId() {
        return registeredId;
    }

    public void setRegisteredId(int registeredId) {
        this.registeredId = registeredId;
    }

    public String getBadgeGUID() {
        return badgeGUID;
    }

    public void setBadgeGUID(String badgeGUID) {
        this.badgeGUID = badgeGUID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPersonTelephone1() {
        return personTelephone1;
    }

    public void setPersonTelephone1(String personTelephone1) {
        this.personTelephone1 = personTelephone1;
    }

    public String getPersonTelephone2() {
        return personTelephone2;
    }

    public void setPersonTelephone2(String personTelephone2) {
        this.personTelephone2 = personTelephone2;
    }

    public String getPersonTelephone3() {
        return personTelephone3;
    }

    public void setPersonTelephone3(String personTelephone3) {
        this.personTelephone3 = personTelephone3;
    }

    public String getPersonEmail() {
        return personEmail;
    }

    public void setPersonEmail(String personEmail) {
        this.personEmail = personEmail;
    }

    public String getBadgeNoMiddle() {
        return badgeNoMiddle;
    }

    public void setBadgeNoMiddle(String badgeNoMiddle) {
        this.badgeNoMiddle = badgeNoMiddle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

}
