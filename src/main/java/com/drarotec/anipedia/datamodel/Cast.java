/*
 * Carries one cast entry through a Parcel. The private constructor reads the fields in exactly the
 * order writeToParcel writes them: id, name, language, then role.
 */
package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice actor, the language code of the performance and the role played.
 */
public class Cast implements Parcelable {
	/**
	 * Parcelable looks up this static field to rebuild Cast objects and arrays.
	 */
	public static final Parcelable.Creator<Cast> CREATOR = new Parcelable.Creator<Cast>() {
		public Cast createFromParcel(Parcel in) {
			return new Cast(in);
		}

		public Cast[] newArray(int size) {
			return new Cast[size];
		}
	};

	/**
	 * Has a setter but no getter, and is used only in the parcel.
	 */
	private int mId;
	private String mName;
	private String mLanguage;
	private String mRole;

	/**
	 * Creates an empty entry that is filled through the setters.
	 */
	public Cast() {
	}

	private Cast(Parcel in) {
		this.mId = in.readInt();
		this.mName = in.readString();
		this.mLanguage = in.readString();
		this.mRole = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.mId);
		out.writeString(this.mName);
		out.writeString(this.mLanguage);
		out.writeString(this.mRole);
	}

	public String getName() {
		return mName;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public String getRole() {
		return mRole;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setLanguage(String language) {
		this.mLanguage = language;
	}

	public void setRole(String role) {
		this.mRole = role;
	}
}
