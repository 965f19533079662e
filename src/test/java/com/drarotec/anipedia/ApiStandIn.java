package com.drarotec.anipedia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * A test rule that runs stubs/api_server.py on a free loopback port and points the JVM's HTTP
 * proxy at it, so the app's own address reaches it. Keeps each request line that the stand-in
 * prints.
 */
public class ApiStandIn extends ExternalResource {
	Process mProcess;
	final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

	@Override
	protected void before() throws IOException {
		mProcess = new ProcessBuilder("python3", "stubs/api_server.py").redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(mProcess.getInputStream(), "UTF-8"));
		String first = out.readLine();
		if (first == null || !first.startsWith("listening on 127.0.0.1:")) {
			throw new IOException("The API stand-in did not start: " + first);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", first.substring(first.lastIndexOf(':') + 1));
		Thread reader = new Thread() {
			@Override
			public void run() {
				try {
					String line;
					while ((line = out.readLine()) != null) {
						mRequests.add(line);
					}
				} catch (IOException e) {
					// the stand-in has stopped
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public List<String> requests() {
		synchronized (mRequests) {
			return new ArrayList<String>(mRequests);
		}
	}

	/**
	 * The requests for API pages, leaving out covers.
	 */
	public List<String> pageRequests() {
		List<String> out = new ArrayList<String>();
		for (String request : requests()) {
			if (request.contains("/1.0/")) {
				out.add(request);
			}
		}
		return out;
	}

	public void stop() throws InterruptedException {
		mProcess.destroy();
		mProcess.waitFor();
	}

	@Override
	protected void after() {
		mProcess.destroy();
	}

	/**
	 * Runs the main looper until the condition holds, while the requests run on their threads.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Runs the main looper until no AsyncTask is running and no request has reached the stand-in
	 * for a moment, so that the pages and their covers have arrived.
	 */
	public void settle() throws InterruptedException {
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor)AsyncTask.THREAD_POOL_EXECUTOR;
		int seen = -1;
		while (seen != mRequests.size()) {
			seen = mRequests.size();
			long end = System.currentTimeMillis() + 300;
			waitFor(() -> System.currentTimeMillis() > end && tasks.getActiveCount() == 0);
		}
	}

	/**
	 * The texts of the visible TextViews under a view, as the screen shows them: top to bottom,
	 * then left to right.
	 */
	public static List<String> visibleTexts(View root) {
		List<TextView> views = new ArrayList<TextView>();
		collect(root, views);
		Collections.sort(views, (a, b) -> a.getLocationOnScreen()[1] != b.getLocationOnScreen()[1]
				? a.getLocationOnScreen()[1] - b.getLocationOnScreen()[1]
				: a.getLocationOnScreen()[0] - b.getLocationOnScreen()[0]);
		List<String> out = new ArrayList<String>();
		for (TextView view : views) {
			out.add(view.getText().toString());
		}
		return out;
	}

	private static void collect(View view, List<TextView> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView)view).getText().length() > 0) {
			out.add((TextView)view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
