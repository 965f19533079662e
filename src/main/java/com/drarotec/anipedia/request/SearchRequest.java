/*
 * Runs a title search and turns the "results" array into AnimeItem or MangaItem objects for a
 * callback. makeRequest builds the search URL from the filter and query and starts the base
 * request. JsonRequest parses the body and calls readJson, whose one list goes to
 * onSearchComplete. Errors from starting, downloading or parsing go to the callback's onError.
 */
package com.drarotec.anipedia.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.drarotec.anipedia.datamodel.AnimeItem;
import com.drarotec.anipedia.datamodel.MangaItem;
import com.drarotec.anipedia.datamodel.TitleItem;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends JsonRequest {

	public interface SearchRequestCallback {
		public void onSearchComplete(ArrayList<TitleItem> out);
		public void onError (Exception e);
		public void onWarning(Exception e);
	}

	private SearchRequestCallback mCallback;
	
	public SearchRequest (Context c, SearchRequestCallback callback) {
		super(c);

		mCallback = callback;
	}

	/**
	 * The query goes into the URL path encoded. Failures from building or starting the request go
	 * to the callback.
	 */
	public void makeRequest(Filter filter, String query) {
		try {
			URL url = RequestBase.buildSearchUrl(filter, query);
			Log.d("Anipedia", "Search url is " + url.toString());
			super.makeRequest(url);
		} catch (Exception e) {
			mCallback.onError(e);
		}
	}

	/**
	 * Logs, then forwards to the callback.
	 */
	@Override
	protected void onError(Exception e) {
		Log.d("Anipedia", "SearchRequest onError()");
		mCallback.onError(e);
	}

	@Override
	protected void onWarning(Exception e) {
		mCallback.onWarning(e);
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void readJson(JSONObject json) throws IOException, JSONException {
		// A missing "results" key throws, and JsonRequest reports that through onError. An empty
		// array gives onSearchComplete an empty list.
		JSONArray results = json.getJSONArray("results");
		ArrayList<TitleItem> out = new ArrayList<TitleItem>();

		for (int i = 0; i < results.length(); i++) {
			JSONObject thisTitle = results.getJSONObject(i);
			
			String media = thisTitle.getString("media");
			// The comparison lowercases with English rules, so "Anime" and "ANIME" both give an
			// AnimeItem, and any other value, such as "novel", gives a MangaItem. A missing
			// "media" key throws JSONException and drops the whole result set.
			if (media.toLowerCase(Locale.ENGLISH).compareTo("anime") == 0)
				out.add(new AnimeItem(thisTitle));
			else
				out.add(new MangaItem(thisTitle));
		}

		this.mCallback.onSearchComplete(out);
	}
}
