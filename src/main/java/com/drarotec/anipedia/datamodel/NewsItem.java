package com.drarotec.anipedia.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news article of the news list, built from an entry with "title", "href" and "datetime".
 */
public class NewsItem extends DatedLink implements Parcelable {
	public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
		public NewsItem createFromParcel(Parcel in) {
			return new NewsItem(in);
		}

		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};

	/**
	 * "title" and "href" are required. A "datetime" that fails to parse leaves the item undated,
	 * as TitleItem does for a title's news.
	 */
	public NewsItem(JSONObject json) throws MalformedURLException, JSONException {
		super();

		setTitle(json.getString("title"));
		setUrl(new URL(json.getString("href")));

		// The 'Z' marks UTC, as in TitleItem.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			setDate(sdf.parse(json.getString("datetime")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private NewsItem(Parcel in) {
		super(in);
	}
}
