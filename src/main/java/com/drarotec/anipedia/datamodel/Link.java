package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A titled web address, such as a review. The parcel order is title, then the address as text.
 */
public class Link implements Parcelable {
	public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
		public Link createFromParcel(Parcel in) {
			return new Link(in);
		}

		public Link[] newArray(int size) {
			return new Link[size];
		}
	};

	private String mTitle;
	private URL mUrl;

	public Link() {
		this.mTitle = "";
	}

	protected Link(Parcel in) {
		this.mTitle = in.readString();
		String url = in.readString();
		try {
			this.mUrl = (url != null) ? new URL(url) : null;
		} catch (MalformedURLException e) {
			// The address was a URL when it was written, so this does not happen.
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.mTitle);
		out.writeString(this.mUrl != null ? this.mUrl.toString() : null);
	}

	public String getTitle() {
		return mTitle;
	}

	public URL getUrl() {
		return mUrl;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setUrl(URL url) {
		this.mUrl = url;
	}
}
