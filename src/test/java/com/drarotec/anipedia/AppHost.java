package com.drarotec.anipedia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.drarotec.anipedia.activities.HomeActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the README's start: with the API stand-in running, external storage mounted
 * and kept in target/device-storage as on a device, it starts the app's launcher activity, lets its
 * requests and image loads finish and prints what the screen shows. -DstandInStopped=true stops
 * the stand-in before the start, -Doffline=true leaves the device with no active network. `mvn
 * test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Rule
	public ApiStandIn mApi = new ApiStandIn();

	@Test
	public void start() throws Exception {
		if (Boolean.getBoolean("standInStopped")) {
			mApi.stop();
		}
		if (Boolean.getBoolean("offline")) {
			Context c = RuntimeEnvironment.getApplication();
			shadowOf((ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "device-storage").toAbsolutePath()));
		Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		mApi.settle();
		System.out.println("== Requests that reached the API stand-in: " + mApi.requests());
		System.out.println("== The screen, top to bottom:");
		for (String text : ApiStandIn.visibleTexts(activity.getWindow().getDecorView())) {
			System.out.println(text);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
