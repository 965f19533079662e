/*
 * Carries one company through a Parcel, and its private constructor reads id and then name, in
 * writeToParcel's order.
 */
package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company credited on a title.
 */
public class Company implements Parcelable {
	public static final Parcelable.Creator<Company> CREATOR = new Parcelable.Creator<Company>() {
		public Company createFromParcel(Parcel in) {
			return new Company(in);
		}

		public Company[] newArray(int size) {
			return new Company[size];
		}
	};

	private int mId;
	private String mName;

	public Company() {
	}

	/**
	 * A change in field order here must be matched in writeToParcel.
	 */
	private Company(Parcel in) {
		this.mId = in.readInt();
		this.mName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.mId);
		out.writeString(this.mName);
	}

	public String getName() {
		return mName;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setName(String name) {
		this.mName = name;
	}
}
