/*
 * Carries a check-in result: a checked flag, counts of checked persons and tickets, a badge-print
 * flag, a message, a display colour, a success-sound flag and a list of field values. It has only
 * plain getters and setters and no logic. The nested FieldValue holds one field's id, length,
 * column and value.
 */
package com.obvilio.mobile.onsitecheckpoint.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckInData {

    private boolean isChecked;
    private int checkedPersonCount;
    private int checkedTicketsCount;
    private boolean printBadge;
    private String message;
    private List<FieldValue> fieldList;
    private String displayColor;
    private boolean successSound;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCheckedPersonCount() {
        return checkedPersonCount;
    }

    public void setCheckedPersonCount(int checkedPersonCount) {
        this.checkedPersonCount = checkedPersonCount;
    }

    public boolean isPrintBadge() {
        return printBadge;
    }

    public void setPrintBadge(boolean printBadge) {
        this.printBadge = printBadge;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCheckedTicketsCount() {
        return checkedTicketsCount;
    }

    public void setCheckedTicketsCount(int checkedTicketsCount) {
        this.checkedTicketsCount = checkedTicketsCount;
    }

    public List<FieldValue> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<FieldValue> fieldList) {
        this.fieldList = fieldList;
    }

    public String getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(String displayColor) {
        this.displayColor = displayColor;
    }

    public boolean isSuccessSound() {
        return successSound;
    }

    public void setSuccessSound(boolean successSound) {
        this.successSound = successSound;
    }

    /**
     * A non-static inner class, so each instance is tied to a CheckInData. It mirrors
     * SearchData.FieldValue field for field but is a separate type, so a value of one cannot be
     * assigned to the other.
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
