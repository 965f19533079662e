/*
 * Checks CacheHandler's file cache on mounted external storage. A URL is turned into a file name,
 * writing stores the bytes under the app's external cache directory, and reading streams them
 * back. A file counts as too old once its last-modified time is more than MAX_AGE_MILLIS in the
 * past. Reading a name that was never written must throw FileNotFoundException.
 */
package com.drarotec.anipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.drarotec.anipedia.request.CacheHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheHandlerTest {

	@Test
	public void aCacheFileIsFreshUntilItsAgePasses() throws Exception {
		// Storage is mounted before any CacheHandler call, so the write below has an external
		// cache directory to go into.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context c = RuntimeEnvironment.getApplication();
		String name = CacheHandler.generatePathFromUrl(new URL("http://api.example/1.0/search/anime/a b"));
		// A space and an underscore must give different names, so the mapping can't just swap
		// spaces for underscores, or two searches would share one cache file.
		assertNotEquals(name, CacheHandler.generatePathFromUrl(new URL("http://api.example/1.0/search/anime/a_b")));
		assertFalse(CacheHandler.fileExists(c, name));

		CacheHandler.writeToCache(c, new ByteArrayInputStream("{}".getBytes("UTF-8")), name);
		assertTrue(CacheHandler.fileExists(c, name));
		assertTrue(new File(c.getExternalCacheDir(), name).isFile());
		assertEquals('{', CacheHandler.readFromCache(c, name).read());
		assertFalse(CacheHandler.isFileTooOld(c, name));

		// Backdating by MAX_AGE_MILLIS plus one second puts the file just past the limit. The
		// extra second keeps the check from falling exactly on the boundary.
		new File(c.getExternalCacheDir(), name).setLastModified(System.currentTimeMillis() - CacheHandler.MAX_AGE_MILLIS - 1000);
		assertTrue(CacheHandler.isFileTooOld(c, name));
	}

	@Test(expected = FileNotFoundException.class)
	public void readingAMissingFileThrows() throws Exception {
		CacheHandler.readFromCache(RuntimeEnvironment.getApplication(), "missing");
	}
}
