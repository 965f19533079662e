package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A Link with a date, such as a release or a news article. The date stays null when the JSON
 * held one that did not parse.
 */
public class DatedLink extends Link implements Parcelable {
	public static final Parcelable.Creator<DatedLink> CREATOR = new Parcelable.Creator<DatedLink>() {
		public DatedLink createFromParcel(Parcel in) {
			return new DatedLink(in);
		}

		public DatedLink[] newArray(int size) {
			return new DatedLink[size];
		}
	};

	private Date mDate;

	public DatedLink() {
		super();
	}

	protected DatedLink(Parcel in) {
		super(in);
		// Written by writeToParcel as a flag and then the time in milliseconds.
		boolean hasDate = in.readInt() == 1;
		long time = in.readLong();
		this.mDate = hasDate ? new Date(time) : null;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(this.mDate != null ? 1 : 0);
		out.writeLong(this.mDate != null ? this.mDate.getTime() : 0);
	}

	public Date getDate() {
		return mDate;
	}

	public void setDate(Date date) {
		this.mDate = date;
	}
}
