package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A title's official website: a Link with the language of the site. Every field may stay unset.
 */
public class Website extends Link implements Parcelable {
	public static final Parcelable.Creator<Website> CREATOR = new Parcelable.Creator<Website>() {
		public Website createFromParcel(Parcel in) {
			return new Website(in);
		}

		public Website[] newArray(int size) {
			return new Website[size];
		}
	};

	private String mLanguage;

	public Website() {
		super();
	}

	private Website(Parcel in) {
		super(in);
		this.mLanguage = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(this.mLanguage);
	}

	public void setLanguage(String language) {
		this.mLanguage = language;
	}
}
