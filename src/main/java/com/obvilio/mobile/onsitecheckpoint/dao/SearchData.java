/*
 * Maps a JSON record with the keys Scanned, BadgeNoMiddle, RegisterId and Fields onto Java fields:
 * a flag, a badge number string, a register id and a list of field values. It is a plain model
 * with getters and setters and no logic of its own.
 */
package com.obvilio.mobile.onsitecheckpoint.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchData {

    /**
     * The JSON key Scanned lands in isChecked, so isChecked and setChecked read and write that
     * flag. Renaming the Java field does not change parsing, but changing the annotation does.
     */
    @SerializedName("Scanned")
    private boolean isChecked;

    @SerializedName("BadgeNoMiddle")
    private String badgeNoMiddle;

    @SerializedName("RegisterId")
    private String registerId;

    @SerializedName("Fields")
    private List<FieldValue> fieldList;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getBadgeNoMiddle() {
        return badgeNoMiddle;
    }

    public void setBadgeNoMiddle(String badgeNoMiddle) {
        this.badgeNoMiddle = badgeNoMiddle;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public List<FieldValue> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<FieldValue> fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * A non-static inner class with the same four keys as CheckInData.FieldValue. The two are
     * distinct types and cannot be mixed in one list.
     */
    public class FieldValue {

        @SerializedName("FieldId")
        private int fieldId;

        @SerializedName("Length")
        private int length;

        @SerializedName("UseColumn")
        private String useColumn;

        @SerializedName("Value")
        private String value;

        public int getFieldId() {
            return fieldId;
        }

        public void setFieldId(int fieldId) {
            this.fieldId = fieldId;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getUseColumn() {
            return useColumn;
        }

        public void setUseColumn(String useColumn) {
            this.useColumn = useColumn;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
