package com.obvilio.mobile.onsitecheckpoint.dao.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A registration field the server can report on a check-in, with its name in each language and a
 * local selected flag.
 */
public class Field {

    @SerializedName("FieldId")
    private int fieldId;

    @SerializedName("FieldLanguageTexts")
    private List<LanguageText> languageTextList;

    private boolean selected;

    public int getFieldId() {
        return fieldId;
    }

    public List<LanguageText> getLanguageTextList() {
        return languageTextList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
