package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A title's official website in one language. Every field may stay unset.
 */
public class Website implements Parcelable {
	public static final Parcelable.Creator<Website> CREATOR = new Parcelable.Creator<Website>() {
		public Website createFromParcel(Parcel in) {
			return new Website(in);
		}

		public Website[] newArray(int size) {
			return new Website[size];
		}
	};

	private String mLanguage;
	private String mTitle;
	private URL mUrl;

	public Website() {
	}

	private Website(Parcel in) {
		this.mLanguage = in.readString();
		this.mTitle = in.readString();
		String url = in.readString();
		try {
			this.mUrl = (url != null) ? new URL(url) : null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.mLanguage);
		out.writeString(this.mTitle);
		out.writeString(this.mUrl != null ? this.mUrl.toString() : null);
	}

	public void setLanguage(String language) {
		this.mLanguage = language;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setUrl(URL url) {
		this.mUrl = url;
	}
}
