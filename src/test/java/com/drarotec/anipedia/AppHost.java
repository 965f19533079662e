package com.drarotec.anipedia;

import android.app.Activity;
import android.os.Environment;

import com.drarotec.anipedia.activities.HomeActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of the README's start: with the API stand-in running, external storage mounted
 * and kept in target/device-storage as on a device, it starts the app's launcher activity, lets its
 * requests and image loads finish and prints what the screen shows. `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		ApiStandIn api = new ApiStandIn();
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "device-storage").toAbsolutePath()));
			Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
			api.settle();
			System.out.println("== Requests that reached the API stand-in: " + api.requests());
			System.out.println("== The screen, top to bottom:");
			for (String text : ApiStandIn.visibleTexts(activity.getWindow().getDecorView())) {
				System.out.println(text);
			}
		} finally {
			api.stop();
		}
	}
}
