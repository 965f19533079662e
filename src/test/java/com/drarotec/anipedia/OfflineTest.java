/*
 * Each test primes or withholds the on-disk cache through real app starts and then changes the
 * conditions. Stopping mApi makes requests fail, clearing the active network leaves the device
 * offline, and backdating the cached files past MAX_AGE_MILLIS makes them stale. Comparing a later
 * start's screen with the first one shows whether cached data was used.
 */
package com.drarotec.anipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.drarotec.anipedia.activities.HomeActivity;
import com.drarotec.anipedia.activities.TitleDetailActivity;
import com.drarotec.anipedia.request.CacheHandler;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The cache and the error paths, through HomeActivity and TitleDetailActivity with
 * external storage mounted.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	@Rule
	public ApiStandIn mApi = new ApiStandIn();

	@Before
	public void setUp() {
		// Mounted before every test, so the first start can write its answers to the cache.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	HomeActivity startHome() throws InterruptedException {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		mApi.settle();
		return activity;
	}

	static List<String> screen(HomeActivity activity) {
		return ApiStandIn.visibleTexts(activity.findViewById(R.id.pager));
	}

	@Test
	public void aSecondStartReadsTheCache() throws Exception {
		List<String> first = screen(startHome());
		int requests = mApi.requests().size();
		// More than one request proves the first start fetched pages that a second start can then
		// find cached.
		assertTrue(requests > 1);

		assertEquals(first, screen(startHome()));
		// An unchanged request count means the second start was served entirely from the cache.
		assertEquals(requests, mApi.requests().size());
	}

	@Test
	public void withNeitherNetworkNorCacheTheScreensShowTheirErrors() throws Exception {
		// Stopping before any start leaves nothing cached, so each screen must fall back to its
		// error view.
		mApi.stop();
		HomeActivity home = startHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.lblError).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.progHomeLoading).getVisibility());
		ActionBar bar = home.getActionBar();
		bar.selectTab(bar.getTabAt(2));
		mApi.settle();
		// With nothing to show, the news tab's only text is its error.
		assertEquals("[No network connection]", screen(home).toString());

		TitleDetailActivity title = Robolectric.buildActivity(TitleDetailActivity.class, new Intent().putExtra("id", 101))
				.setup().get();
		mApi.settle();
		assertEquals(View.VISIBLE, title.findViewById(R.id.lblLoadingError).getVisibility());
	}

	@Test
	public void offlineTheCacheIsShown() throws Exception {
		List<String> first = screen(startHome());
		mApi.stop();
		ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The cache is still fresh here, so with neither server nor network the second start must
		// still show the first screen.
		shadowOf(cm).setActiveNetworkInfo(null);

		assertEquals(first, screen(startHome()));
	}

	@Test
	public void aStaleCacheAndAFailedDownloadWarnAndShowTheCache() throws Exception {
		List<String> first = screen(startHome());
		mApi.stop();
		File[] files = RuntimeEnvironment.getApplication().getExternalCacheDir().listFiles();
		for (File file : files) {
			// Past the limit, each file is stale, so the app tries to download, fails against the
			// stopped mApi, and must still show the cached screen along with a toast.
			file.setLastModified(System.currentTimeMillis() - CacheHandler.MAX_AGE_MILLIS - 1000);
		}

		assertEquals(first, screen(startHome()));
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rotationWhileADownloadFailsShowsTheErrors() throws Exception {
		startHome();
		mApi.stop();
		for (File file : RuntimeEnvironment.getApplication().getExternalCacheDir().listFiles()) {
			file.setLastModified(System.currentTimeMillis() - CacheHandler.MAX_AGE_MILLIS - 1000);
		}
		// The paused executor holds the news tab's failing download until after recreate. Idling
		// the main looper first lets the tab switch itself take effect.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		ActionBar bar = controller.get().getActionBar();
		bar.selectTab(bar.getTabAt(2));
		shadowOf(Looper.getMainLooper()).idle();

		controller.recreate();
		ShadowPausedAsyncTask.overrideExecutor(null);
		tasks.runAll();
		mApi.settle();
		// The failure reported after recreation must reach the new activity's news list.
		assertEquals("[No network connection]", screen(controller.get()).toString());
	}
}
