/*
 * Stand-in for the Mobile Ads SDK's AdView, which no registry here serves. It shows a plain grey
 * block of the banner's height where an ad would be, and loadAd fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
		setAdSize(AdSize.BANNER);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdSize(AdSize.BANNER);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSize(AdSize size) {
		setBackgroundColor(Color.LTGRAY);
		setMinimumHeight((int)(size.mHeight * getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request) {
		// Nothing is fetched: the placeholder block stays as it is.
	}
}
