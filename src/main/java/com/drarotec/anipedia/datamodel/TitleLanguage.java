/*
 * Holds a title string with its language and type, and passes all three through a Parcel in the
 * order title, language and type.
 */
package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleLanguage
        implements Parcelable{
    String title;
    String language;
    /**
     * TitleItem's JSON constructor sets only language and title, so type stays null there unless
     * set later.
     */
    String type;

    /**
     * Leaves all three fields null.
     */
    public TitleLanguage(){}

    public TitleLanguage(String title, String language, String type){
        this.title = title;
        this.language = language;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(language);
        parcel.writeString(type);
    }

    public static final Parcelable.Creator<TitleLanguage> CREATOR = new Parcelable.Creator<TitleLanguage>(){

        @Override
        public TitleLanguage createFromParcel(Parcel parcel) {
            return new TitleLanguage(parcel);
        }

        @Override
        public TitleLanguage[] newArray(int i) {
            return new TitleLanguage[i];
        }
    };

    /**
     * Reads in the same order writeToParcel writes. Reordering either side would swap the values.
     */
    protected TitleLanguage(Parcel parcel){
        title = parcel.readString();
        language = parcel.readString();
        type = parcel.readString();
    }

    public String getTitle(){
        return title;
    }

    public String getLanguage(){
        return language;
    }

    public String getType(){
        return type;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setLanguage(String language){
        this.language = language;
    }

    public void setType(String type){
        this.type = type;
    }
}
