package com.drarotec.anipedia.request;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for requests whose body is one JSON object. Subclasses receive the parsed object in
 * readJson, and parse failures are reported through onError.
 */
public abstract class JsonRequest extends RequestBase {
	public JsonRequest(Context c) {
		super(c);
	}

	@Override
	protected void onResult(InputStream stream) {
		boolean externalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
		    externalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    externalStorageWriteable = false;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
		    externalStorageWriteable = false;
		}

		// With writable storage, the response is cached and then parsed from the cached file.
		// Otherwise it is parsed straight from the downloaded bytes.
		if (externalStorageWriteable == true) {
			String filename = CacheHandler.generatePathFromUrl(mRequestUrl);
			CacheHandler.writeToCache(context, stream, filename);
			
			try {
				stream = CacheHandler.readFromCache(context, filename);
				Log.d("anipedia", "Re-read cached file");
			} catch (FileNotFoundException e) {
				Log.e("anipedia", "Failed to read from cache");
				e.printStackTrace();
				// If the cached file cannot be reopened, the error is reported and nothing is
				// parsed.
				this.onError(e);
				return;
			}
		}
		
		try {
			this.startJsonParsing(stream);
		} catch (Exception e) {
			e.printStackTrace();
			onError(e);
		}
	}

	@Override
	protected void onCacheFound(InputStream stream) {
		Log.i("Anipedia", "Using JSON cache");
		
		try {
			this.startJsonParsing(stream);
		} catch (Exception e) {
			e.printStackTrace();
			onError(e);
		}
	}
	
	protected void startJsonParsing(InputStream aStream) throws UnsupportedEncodingException, IOException, JSONException {
		// Reads the whole body as UTF-8, then closes it. readLine drops line ends, so "\n" is
		// appended back. An empty body makes JSONObject throw JSONException.
		BufferedReader reader = new BufferedReader(new InputStreamReader(aStream, "UTF-8"), 8);
		StringBuilder sb = new StringBuilder();

		String line = null;
		while ((line = reader.readLine()) != null)
		{
			sb.append(line + "\n");
		}
		reader.close();

		String result = sb.toString();

		JSONObject json = new JSONObject(result);

		readJson(json);
	}
	
	/**
	 * Runs on whichever thread delivered the stream.
	 */
	public abstract void readJson(JSONObject json) throws IOException, JSONException;
	protected abstract void onError(Exception e);
}
