/*
 * Stand-in for the Mobile Ads SDK's AdSize, which no registry here serves: just the banner's
 * height, in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(50);

	final int mHeight;

	private AdSize(int height) {
		mHeight = height;
	}
}
