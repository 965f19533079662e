/*
 * Carries one staff entry through a Parcel. The private constructor reads the fields in exactly
 * the order writeToParcel writes them: id, name, then task.
 */
package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person who worked on a title, and the task they did.
 */
public class Staff implements Parcelable {
	public static final Parcelable.Creator<Staff> CREATOR = new Parcelable.Creator<Staff>() {
		public Staff createFromParcel(Parcel in) {
			return new Staff(in);
		}

		public Staff[] newArray(int size) {
			return new Staff[size];
		}
	};

	/**
	 * Has a setter but no getter, and is used only in the parcel.
	 */
	private int mId;
	private String mName;
	private String mTask;

	/**
	 * Creates an empty entry that is filled through the setters.
	 */
	public Staff() {
	}

	private Staff(Parcel in) {
		this.mId = in.readInt();
		this.mName = in.readString();
		this.mTask = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.mId);
		out.writeString(this.mName);
		out.writeString(this.mTask);
	}

	public String getName() {
		return mName;
	}

	public String getTask() {
		return mTask;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setTask(String task) {
		this.mTask = task;
	}
}
