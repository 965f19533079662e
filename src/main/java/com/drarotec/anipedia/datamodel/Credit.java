/*
 * Parcels the role, followed by the company's fields written inline, so reading has to take those
 * same fields back in that order.
 */
package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company's role on a title. The Company is created with the credit, so getCompany is never
 * null.
 */
public class Credit implements Parcelable {
	public static final Parcelable.Creator<Credit> CREATOR = new Parcelable.Creator<Credit>() {
		public Credit createFromParcel(Parcel in) {
			return new Credit(in);
		}

		public Credit[] newArray(int size) {
			return new Credit[size];
		}
	};

	private String mRole;
	private Company mCompany;

	public Credit() {
		this.mCompany = new Company();
	}

	private Credit(Parcel in) {
		this.mRole = in.readString();
		// The company was written with writeToParcel and not writeParcelable, so it is read back
		// straight through CREATOR.
		this.mCompany = Company.CREATOR.createFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.mRole);
		this.mCompany.writeToParcel(out, flags);
	}

	public String getRole() {
		return mRole;
	}

	/**
	 * Has no setter, so callers fill in the company's id and name through the object returned
	 * here.
	 */
	public Company getCompany() {
		return mCompany;
	}

	public void setRole(String role) {
		this.mRole = role;
	}
}
