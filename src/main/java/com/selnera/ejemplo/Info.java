package com.selnera.ejemplo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fila hija (texto del atributo) de un grupo de la pestaña de información
 */
public class Info implements Parcelable {

    private String text;

    public Info(String text) {
        this.text = text;
    }

    protected Info(Parcel in) {
        text = in.readString();
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
