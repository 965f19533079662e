/*
 * Turns the news endpoint's JSON into a list of NewsItem objects for a callback. Download, caching
 * and error routing come from JsonRequest. The caller passes a URL, such as one from buildNewsUrl,
 * to the inherited makeRequest.
 */
package com.drarotec.anipedia.request;

import android.content.Context;
import android.util.Log;

import com.drarotec.anipedia.datamodel.NewsItem;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequest extends JsonRequest {
	public interface NewsRequestCallback {
		public void onNewsRetrieved(ArrayList<NewsItem> news);
		
		public void onError(Exception e);
		public void onWarning(Exception e);
	}
	
	NewsRequestCallback mCallback;
	
	public NewsRequest (NewsRequestCallback callback, Context c) {
		super(c);
		
		mCallback = callback;
	}

	@Override
	protected void onError(Exception e) {
		mCallback.onError(e);
	}

	@Override
	public void readJson(JSONObject json) throws IOException, JSONException {
		Log.d("NewsRequest", "Reading NewsRequest JSON:\n" + json.toString());
		ArrayList<NewsItem> out = new ArrayList<NewsItem>();
		
		// Without an "items" key the callback gets neither a list nor an error. An empty array
		// still calls onNewsRetrieved with an empty list.
		if (json.has("items")) {
			JSONArray newsArray = json.getJSONArray("items");
	
			for (int i = 0; i < newsArray.length(); i++) {
				JSONObject thisNews = newsArray.getJSONObject(i);
				
				NewsItem news = new NewsItem(thisNews);
				out.add(news);
			}
			
			mCallback.onNewsRetrieved(out);
		} else {
			Log.d("NewsRequest", "No news items found?");
		}
	}

	@Override
	protected void onWarning(Exception e) {
		mCallback.onWarning(e);
	}
}
