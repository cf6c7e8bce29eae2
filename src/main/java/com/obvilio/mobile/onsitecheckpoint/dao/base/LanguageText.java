/*
 * Pairs a text with its Language and an id, read from JSON through Gson. It is passed between
 * components as a Parcelable that nests the Language object inside its own parcel.
 */
package com.obvilio.mobile.onsitecheckpoint.dao.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LanguageText implements Parcelable {

    @SerializedName("FieldLanguageTextId")
    private int fieldLanguageTextId;

    @SerializedName("Language")
    private Language language;

    @SerializedName("Text")
    private String text;

    public int getFieldLanguageTextId() {
        return fieldLanguageTextId;
    }

    public void setFieldLanguageTextId(int fieldLanguageTextId) {
        this.fieldLanguageTextId = fieldLanguageTextId;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fieldLanguageTextId);
        // The nested Language is written with its class name and its own writeToParcel. A null
        // language is written as a null marker, so the read side gets null back.
        dest.writeParcelable(this.language, flags);
        dest.writeString(this.text);
    }

    public LanguageText() {
    }

    protected LanguageText(Parcel in) {
        this.fieldLanguageTextId = in.readInt();
        // Language's class loader is passed so the nested class can be found when unparceling. The
        // read order (int, Language, String) must match writeToParcel.
        this.language = in.readParcelable(Language.class.getClassLoader());
        this.text = in.readString();
    }

    public static final Parcelable.Creator<LanguageText> CREATOR = new Parcelable.Creator<LanguageText>() {
        @Override
        public LanguageText createFromParcel(Parcel source) {
            return new LanguageText(source);
        }

        @Override
        public LanguageText[] newArray(int size) {
            return new LanguageText[size];
        }
    };
}
