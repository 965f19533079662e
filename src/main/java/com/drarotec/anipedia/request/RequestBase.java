/*
 * Builds API endpoint URLs and decides whether a request is served from the network or the local
 * cache, routing outcomes to four abstract hooks. makeRequest records the URL and cache filename,
 * then either starts a Downloader or reads the cache at once through onCacheFound. The Downloader
 * loads the whole body into memory on a background thread. Back on the main thread it passes the
 * body to onResult, falls back to a stale cache with onWarning, or calls onError. Subclasses
 * decide what to do with each stream.
 */
package com.drarotec.anipedia.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class RequestBase {

	public enum Action {
		HOME, TITLE, SEARCH
	}

	public enum Filter {
		ALL, ANIME, MANGA
	}

	public enum UrlType {
		ANN_LINK, MAL_LINK
	}

	private static final String API_BASE_URL = "http://api.example/";
	private static final String API_VERSION = "1.0";

	private static final String API_SECTION_HOME = "home", API_SECTION_SEARCH = "search", API_SECTION_NEWS = "news";

	private static final String API_PARAM_ANIME = "anime", API_PARAM_MANGA = "manga", API_PARAM_TITLE = "title";

	public static final String ANN_PARAM_ID = "id", ANN_PARAM_ANIME = "anime", ANN_PARAM_MANGA = "manga",
			ANN_PARAM_TITLE = "title";

	protected String mCacheFilename;
	/**
	 * Set by makeRequest. Subclasses read it to name the cache file they write a fresh download
	 * to.
	 */
	URL mRequestUrl;
	Downloader mDownloader;
	protected Context context;

	protected abstract void onResult(InputStream stream);

	protected abstract void onCacheFound(InputStream stream);

	protected abstract void onError(Exception e);

	protected abstract void onWarning(Exception e);

	public RequestBase(Context c) {
		this.context = c;
	}

	/**
	 * ALL falls to the default and maps to "title", so buildHomeUrl(ALL) gives
	 * ".../1.0/home/title". A null filter makes the enum switch throw NullPointerException.
	 */
	private static String getFilterAsString(Filter filter) {
		String filterAsString;

		switch (filter) {
		case ANIME:
			filterAsString = API_PARAM_ANIME;
			break;
		case MANGA:
			filterAsString = API_PARAM_MANGA;
			break;
		default:
			filterAsString = API_PARAM_TITLE;
			break;
		}
		return filterAsString;
	}

	/**
	 * searchTerm is encoded as one path segment, so any text may be passed. For example, (MANGA,
	 * "x") gives ".../1.0/search/manga/x", and (MANGA, "a b") ".../1.0/search/manga/a%20b".
	 */
	public static URL buildSearchUrl(Filter filter, String searchTerm) throws MalformedURLException {
		String filterAsString = getFilterAsString(filter);

		URL out = new URL(API_BASE_URL + API_VERSION + "/" + API_SECTION_SEARCH + "/" + filterAsString + "/"
				+ Uri.encode(searchTerm));

		return out;
	}

	/**
	 * For example, ANIME gives ".../1.0/home/anime".
	 */
	public static URL buildHomeUrl(Filter filter) throws MalformedURLException {
		String filterAsString = getFilterAsString(filter);

		URL out = new URL(API_BASE_URL + API_VERSION + "/" + API_SECTION_HOME + "/" + filterAsString);

		return out;
	}

	/**
	 * Gives ".../1.0/news". This URL takes no filter.
	 */
	public static URL buildNewsUrl() throws MalformedURLException {
		StringBuilder builder = new StringBuilder();

		builder.append(API_BASE_URL);
		builder.append(API_VERSION).append("/");
		builder.append(API_SECTION_NEWS);

		URL out = new URL(builder.toString());

		return out;
	}

	/**
	 * There is no section segment here: (ANIME, 42) gives ".../1.0/anime/42", and (ALL, 42) gives
	 * ".../1.0/title/42".
	 */
	public static URL buildTitleUrl(Filter filter, int titleId) throws MalformedURLException {
		String filterAsString = getFilterAsString(filter);

		URL out = new URL(API_BASE_URL + API_VERSION + "/" + filterAsString + "/" + titleId);

		return out;
	}

	/**
	 * The cache path calls onCacheFound before this returns, while the download path returns at
	 * once and reports later on the main thread. A FileNotFoundException from a cache read
	 * propagates to the caller.
	 */
	public void makeRequest(URL url) throws MalformedURLException, FileNotFoundException {
		mRequestUrl = url;
		mCacheFilename = CacheHandler.generatePathFromUrl(url);

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline
		// here.
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();

		if (isConnected) {
			Log.d("Anipedia", "We have a network connection");
			// Network connection available
			if (!CacheHandler.fileExists(context, mCacheFilename)) {
				// Do download
				mDownloader = new Downloader(url, false);
				mDownloader.execute();
			} else if (CacheHandler.isFileTooOld(context, mCacheFilename)) {
				// Cache is stale, download again
				mDownloader = new Downloader(url, true);
				mDownloader.execute();
			} else {
				// Do cache read
				readFromCache(url);
			}
		} else {
			// No network connection, read from cache
			readFromCache(url);
		}
	}

	/**
	 * Recomputes the filename from the given URL, so the Downloader's fallback can use it with its
	 * own URL.
	 */
	protected void readFromCache(URL url) throws FileNotFoundException {
		String filepath = CacheHandler.generatePathFromUrl(url);

		BufferedInputStream cache = CacheHandler.readFromCache(context, filepath);
		this.onCacheFound(cache);
	}

	/**
	 * A new instance is created for each download, since an AsyncTask can be executed only once.
	 */
	protected class Downloader extends AsyncTask<Void, Void, Void> {
		URL mUrl;
		BufferedInputStream mIn;
		byte[] mBuffer;
		boolean cacheAvailable;
		IOException mError;

		public Downloader(URL url, boolean cacheAvailable) {
			super();

			mUrl = url;
			this.cacheAvailable = cacheAvailable;
		}

		@Override
		protected Void doInBackground(Void... doesNothing) {
			HttpURLConnection urlConnection = null;

			try {
				urlConnection = (HttpURLConnection) mUrl.openConnection();

				BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024];
				int len = 0;
				// read returns -1 at the end of the stream. Every chunk before that is copied, so
				// the full body is held in memory before onResult sees it.
				while ((len = in.read(buffer)) > -1) {
					baos.write(buffer, 0, len);
				}

				mBuffer = baos.toByteArray();
			} catch (IOException ioe) {
				Log.e(
						"Anipedia",
						"Error downloading " + mUrl.toString() + ", error was "
								+ ioe.toString());
				// Handled in onPostExecute, on the main thread, as a result is.
				mError = ioe;
			} finally {
				if (urlConnection != null)
					urlConnection.disconnect();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void nothing) {
			// mBuffer stays null after an IOException. A failed download then falls back to a
			// stale cache with a warning, or reports the error.
			if (mBuffer != null) {
				RequestBase.this.onResult(new ByteArrayInputStream(mBuffer));
			} else if (cacheAvailable) {
				// For a stale-cache fallback, onWarning gets the download error first and then the
				// cache is read. If that read fails, onError gets the original IOException, not
				// the FileNotFoundException.
				IOException ioe = mError;
				RequestBase.this.onWarning(ioe);

				String filepath = CacheHandler.generatePathFromUrl(mUrl);
				if (!filepath.isEmpty()) {
					// Check cache
					try {
						Log.d("anipedia", "Reading cached file");
						RequestBase.this.readFromCache(mUrl);
					} catch (FileNotFoundException e) {
						// No cache found, so give up
						RequestBase.this.onError(ioe);
					}
				} else {
					RequestBase.this.onError(ioe);
				}
			} else {
				// With no cached copy, the download's IOException goes straight to onError.
				RequestBase.this.onError(mError);
			}
		}
	}

}
