/*
 * Parcels the episode number followed by its list of TitleLanguage entries. The no-argument
 * constructor starts with an empty list that callers append to through getTitles, since there is
 * no setter for the list.
 */
package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One episode of an anime: its number and its titles in each language. The number stays 0 when
 * the JSON gives none.
 */
public class Episode implements Parcelable {
	public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
		public Episode createFromParcel(Parcel in) {
			return new Episode(in);
		}

		public Episode[] newArray(int size) {
			return new Episode[size];
		}
	};

	private int mEpisodeNumber;
	private ArrayList<TitleLanguage> mTitles;

	public Episode() {
		this.mTitles = new ArrayList<TitleLanguage>();
	}

	private Episode(Parcel in) {
		this.mEpisodeNumber = in.readInt();
		// Pairs with writeTypedList, and rebuilds each entry through TitleLanguage.CREATOR.
		this.mTitles = in.createTypedArrayList(TitleLanguage.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.mEpisodeNumber);
		out.writeTypedList(this.mTitles);
	}

	public int getEpisodeNumber() {
		return mEpisodeNumber;
	}

	/**
	 * Returns the stored list itself, so changes to it change the episode.
	 */
	public ArrayList<TitleLanguage> getTitles() {
		return mTitles;
	}

	public void setEpisodeNumber(int episodeNumber) {
		this.mEpisodeNumber = episodeNumber;
	}
}
