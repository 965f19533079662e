package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A manga title built from a JSON object: a TitleItem with its author.
 */
public class MangaItem extends TitleItem implements Parcelable {
	public static final Parcelable.Creator<MangaItem> CREATOR = new Parcelable.Creator<MangaItem>() {
		public MangaItem createFromParcel(Parcel in) {
			return new MangaItem(in);
		}

		public MangaItem[] newArray(int size) {
			return new MangaItem[size];
		}
	};

	private String mAuthor;

	public MangaItem(JSONObject json) throws MalformedURLException, JSONException {
		super(json);

		// As with AnimeItem's studio, a missing author gets placeholder text.
		this.mAuthor = json.has("author") ? json.getString("author") : "No Author Found";
	}

	/**
	 * Reads the superclass fields, then the author, in writeToParcel's order.
	 */
	private MangaItem(Parcel in) {
		super(in);

		this.mAuthor = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);

		out.writeString(this.mAuthor);
	}

	public String getAuthor() {
		return mAuthor;
	}
}
