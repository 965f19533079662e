package com.drarotec.anipedia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs stubs/api_server.py on a free loopback port and points the JVM's HTTP proxy at it, so the
 * app's own address reaches it. Keeps each request line that the stand-in prints.
 */
public class ApiStandIn {
	final Process mProcess;
	final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

	public ApiStandIn() throws IOException {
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

	public void stop() throws InterruptedException {
		mProcess.destroy();
		mProcess.waitFor();
	}

	/**
	 * The texts of the visible TextViews under a view, top to bottom.
	 */
	public static List<String> visibleTexts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView)view).getText().length() > 0) {
			out.add(((TextView)view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(visibleTexts(group.getChildAt(i)));
			}
		}
		return out;
	}
}
