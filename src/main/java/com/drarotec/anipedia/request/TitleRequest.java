/*
 * Builds a title URL from a filter and numeric id, hands it to the inherited JSON request
 * handling, and turns the parsed response into an anime or manga item for the caller's callback.
 * Failures while building the URL, base-class errors and warnings all reach that same callback, so
 * it must be set before a request starts.
 */
package com.drarotec.anipedia.request;

import android.content.Context;
import android.util.Log;

import com.drarotec.anipedia.datamodel.AnimeItem;
import com.drarotec.anipedia.datamodel.MangaItem;
import com.drarotec.anipedia.datamodel.TitleItem;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleRequest extends JsonRequest {

	//Interface
	public interface TitleRequestCallback {
		public void onRequestComplete(TitleItem item);
		public void onRequestError(Exception e);
		public void onWarning(Exception e);
	}
	
	TitleRequestCallback mCallback;
	
	public TitleRequest(TitleRequestCallback callback, Context c){
		super(c);
		mCallback = callback;
	}
	
	public void makeRequest(int id) throws MalformedURLException, IOException {
		makeRequest(RequestBase.Filter.ALL, id);
	}
	
	public void makeRequest(RequestBase.Filter filter, int id){
		try {
			URL url = RequestBase.buildTitleUrl(filter, id);
			super.makeRequest(url);
			
		} catch (Exception e) {
			// Any failure here goes to the callback instead of propagating to the caller.
			mCallback.onRequestError(e);
		}
	}

	//Callbacks
	@Override
	public void onError(Exception e) {
		Log.e("Anipedia", "TitleRequest error");
		mCallback.onRequestError(e);
	}
	
	@Override
	protected void onWarning(Exception e) {
		mCallback.onWarning(e);
	}
	
	@Override
	public void readJson(JSONObject json) throws IOException, JSONException {
		
		TitleItem thisItem;
		//Create item based on media type
		if(json.getString("media").compareTo("anime") == 0){
			thisItem = new AnimeItem(json);
		} else {
			thisItem = new MangaItem(json);
		}
		
		mCallback.onRequestComplete(thisItem);
	}
}
