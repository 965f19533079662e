/*
 * Parcels the address as text, followed by the width and then the height. A string that fails to
 * parse back into a URL is logged and leaves mUrl null.
 */
package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A picture of a title on the server, with its size in pixels.
 */
public class RemoteImage implements Parcelable {
	public static final Parcelable.Creator<RemoteImage> CREATOR = new Parcelable.Creator<RemoteImage>() {
		public RemoteImage createFromParcel(Parcel in) {
			return new RemoteImage(in);
		}

		public RemoteImage[] newArray(int size) {
			return new RemoteImage[size];
		}
	};

	private URL mUrl;
	private int mWidth;
	private int mHeight;

	public RemoteImage() {
	}

	private RemoteImage(Parcel in) {
		// A null here means no address was set when the object was written.
		String url = in.readString();
		try {
			this.mUrl = (url != null) ? new URL(url) : null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The sizes are read after the address, in the same order writeToParcel writes them.
		this.mWidth = in.readInt();
		this.mHeight = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.mUrl != null ? this.mUrl.toString() : null);
		out.writeInt(this.mWidth);
		out.writeInt(this.mHeight);
	}

	public URL getUrl() {
		return mUrl;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setUrl(URL url) {
		this.mUrl = url;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	/**
	 * The height has a setter but no getter, and is used only in the parcel.
	 */
	public void setHeight(int height) {
		this.mHeight = height;
	}
}
