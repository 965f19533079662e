package com.drarotec.anipedia.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads an image, copies it into the disk cache when external storage is writable, and passes
 * the decoded Bitmap to the callback.
 */
public class ImageRequest extends RequestBase {
	public interface ImageRequestCallback {
		public void onImageLoaded(Bitmap image);
		public void onImageError(Exception e);
	}
	
	ImageRequestCallback mCallback;
	
	public ImageRequest(ImageRequestCallback callback, Context c) {
		super(c);
		
		mCallback = callback;
	}

	@Override
	protected synchronized void onResult(InputStream stream) {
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

		// After writing the cache file, the image is decoded from that cached copy rather than
		// from the stream that was written.
		if (externalStorageWriteable == true) {
			String filename = CacheHandler.generatePathFromUrl(mRequestUrl);
			CacheHandler.writeToCache(context, stream, filename);
			
			try {
				stream = CacheHandler.readFromCache(context, filename);
				Log.d("anipedia", "Re-read cached file");
			} catch (FileNotFoundException e) {
				Log.e("anipedia", "Failed to read from cache");
				e.printStackTrace();
				// If the cached copy cannot be reopened, nothing is decoded and the error is
				// reported.
				mCallback.onImageError(e);
				return;
			}
		}

		decodeImage(stream);
	}

	@Override
	protected void onCacheFound(InputStream stream) {
		decodeImage(stream);
	}

	/**
	 * decodeStream returns null for data it cannot decode, and that null is passed to
	 * onImageLoaded as is. An OutOfMemoryError is reported as an error.
	 */
	private void decodeImage(InputStream stream) {
		try {
			Bitmap bm = BitmapFactory.decodeStream(stream);
			stream.close();
			
			mCallback.onImageLoaded(bm);
		} catch (IOException e) {
			e.printStackTrace();
			mCallback.onImageError(e);
		} catch (OutOfMemoryError e) {
			mCallback.onImageError(new Exception(e));
		}
	}
	
	@Override
	protected void onError(Exception e) {
		mCallback.onImageError(e);
	}

	@Override
	protected void onWarning(Exception e) {
		
	}
}
