/*
 * Fetches home-screen data through JsonRequest's download-or-cache flow and turns three JSON
 * arrays into title lists. makeRequest builds the home URL for the filter and starts the request.
 * The parsed body reaches readJson, which hands the picks, latest and popular lists to the
 * callback, in that order. Errors and warnings raised later by the base classes are forwarded to
 * the same callback.
 */
package com.drarotec.anipedia.request;

import android.content.Context;

import com.drarotec.anipedia.datamodel.AnimeItem;
import com.drarotec.anipedia.datamodel.MangaItem;
import com.drarotec.anipedia.datamodel.TitleItem;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageRequest extends JsonRequest {
	public interface HomepageRequestCallback {
		public void onPickedItemsReceived(ArrayList<TitleItem> items);
		public void onLatestItemsReceived(ArrayList<TitleItem> items);
		public void onPopularItemsReceived(ArrayList<TitleItem> items);
		
		public void onError(Exception e);
		public void onWarning(Exception e);
	}
	
	private HomepageRequestCallback mCallback;
	
	public HomepageRequest(Context c, HomepageRequestCallback callback) {
		super(c);
		
		this.mCallback = callback;
	}
	
	/**
	 * Anything thrown while building the URL or starting the request, such as a cache read failing
	 * when offline, goes to the callback's onError instead of the caller.
	 */
	public void makeRequest (Filter filter) {
		try {
			URL url = RequestBase.buildHomeUrl(filter);
			super.makeRequest(url);
		} catch (Exception e) {
			mCallback.onError(e);
		}
	}

	@Override
	protected void onError(Exception e) {
		mCallback.onError(e);
	}

	@Override
	protected void onWarning(Exception e) {
		mCallback.onWarning(e);
	}

	/**
	 * Each of the three arrays must exist, or getJSONArray throws and parsing stops, and
	 * JsonRequest then reports that exception through onError. Lists already delivered stay
	 * delivered: a missing "recent" still fires onPickedItemsReceived, but neither of the later
	 * two callbacks.
	 */
	@Override
	public void readJson(JSONObject json) throws IOException, JSONException {
		JSONArray picksArray = json.getJSONArray("picks");
		ArrayList<TitleItem> picks = new ArrayList<TitleItem>();
		
		for (int i = 0; i < picksArray.length(); i++) {
			if (picksArray.isNull(i) == false) {
				JSONObject pickObj = picksArray.getJSONObject(i);
				
				TitleItem pickTitle;
				// Only the exact, case-sensitive value "anime" gives an AnimeItem. Any other
				// value, "Anime" included, gives a MangaItem.
				if (pickObj.getString("media").compareTo("anime") == 0)
					pickTitle = new AnimeItem(pickObj);
				else
					pickTitle = new MangaItem(pickObj);
				
				picks.add(pickTitle);
			}
		}
		
		mCallback.onPickedItemsReceived(picks);
		
		JSONArray latestArray = json.getJSONArray("recent");
		ArrayList<TitleItem> latest = new ArrayList<TitleItem>();
		
		for (int i = 0; i < latestArray.length(); i++) {
			JSONObject latestObj = latestArray.optJSONObject(i);
			// Null entries, and entries carrying a "warning" key, are left out of the latest list.
			if (latestObj == null || latestObj.has("warning")) continue;
			
			TitleItem latestTitle;
			if (latestObj.getString("media").compareTo("anime") == 0)
				latestTitle = new AnimeItem(latestObj);
			else
				latestTitle = new MangaItem(latestObj);
			
			latest.add(latestTitle);
		}
		
		mCallback.onLatestItemsReceived(latest);
		
		JSONArray popularArray = json.getJSONArray("popular");
		ArrayList<TitleItem> popular = new ArrayList<TitleItem>();
		
		for (int i = 0; i < popularArray.length(); i++) {
			// Unlike in the other two arrays, a null or non-object entry here throws
			// JSONException. That aborts the popular list after picks and latest have already been
			// delivered.
			JSONObject popularObj = popularArray.getJSONObject(i);
			
			TitleItem popularTitle;
			if (popularObj.getString("media").compareTo("anime") == 0)
				popularTitle = new AnimeItem(popularObj);
			else
				popularTitle = new MangaItem(popularObj);
			
			popular.add(popularTitle);
		}
		
		mCallback.onPopularItemsReceived(popular);
	}
}
