package com.drarotec.anipedia.request;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Disk cache of responses and images, one file per URL, kept in the external cache folder when
 * external storage is mounted and in the internal one otherwise.
 */
public class CacheHandler {

	/**
	 * A cache file older than this is stale, and RequestBase downloads the URL again.
	 */
	public static final long MAX_AGE_MILLIS = 60 * 60 * 1000;

	/**
	 * The whole URL, percent-encoded, so that every URL has its own file name made of characters
	 * that are safe in one.
	 */
	public static String generatePathFromUrl(URL url) {
		try {
			return URLEncoder.encode(url.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime supports UTF-8.
			throw new IllegalStateException(e);
		}
	}

	private static File getCacheFile(Context c, String filename) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = c.getExternalCacheDir();
		}
		if (dir == null) {
			dir = c.getCacheDir();
		}
		return new File(dir, filename);
	}

	/**
	 * Copies the whole stream into the file and closes the stream. A failed write is logged and
	 * its partial file removed, so that no broken copy is read later.
	 */
	public static void writeToCache(Context c, InputStream stream, String filename) {
		File file = getCacheFile(c, filename);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = stream.read(buffer)) > -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				stream.close();
			}
		} catch (IOException e) {
			Log.e("Anipedia", "Unable to write cache file " + filename + ", error was " + e.toString());
			file.delete();
		}
	}

	public static BufferedInputStream readFromCache(Context c, String filename) throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(getCacheFile(c, filename)));
	}

	public static boolean fileExists(Context c, String filename) {
		return getCacheFile(c, filename).isFile();
	}

	public static boolean isFileTooOld(Context c, String filename) {
		return System.currentTimeMillis() - getCacheFile(c, filename).lastModified() > MAX_AGE_MILLIS;
	}
}
