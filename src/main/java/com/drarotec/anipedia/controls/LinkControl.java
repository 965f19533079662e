/*
 * Shows one link in the listing row layout: its title and, for a dated link, its date as subtitle.
 * setLink fills the labels from the link after construction.
 */
package com.drarotec.anipedia.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.datamodel.DatedLink;
import com.drarotec.anipedia.datamodel.Link;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LinkControl extends LinearLayout {

	TextView mTitle;
	TextView mSubtitle;
	Link mLink;
	ProgressBar mLoadingSpinner;
	LinearLayout mTouchHighlight;
	
	public LinkControl(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.listing_control, this);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(param);
		
		mTitle = (TextView)view.findViewById(R.id.lblListingAnimeName);
		mSubtitle = (TextView)view.findViewById(R.id.lblListingStudioName);
		mTouchHighlight = (LinearLayout)view.findViewById(R.id.containerFeatureHighlight);
		mLoadingSpinner = (ProgressBar)view.findViewById(R.id.progFeaturedLoading);
	}
	
	/**
	 * The link must not be null. Other link types leave the subtitle with whatever text it already
	 * had.
	 */
	public void setLink(Link link) {	
		mLink = link;
		mTitle.setText(mLink.getTitle());
		// This is an exact class match, so a subclass of DatedLink gets no date.
		if (mLink.getClass().equals(DatedLink.class)) {
			// The pattern gives a two-digit day, the full month name in the device language, a
			// four-digit year and 24-hour time.
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault());
			String dateStr = sdf.format(((DatedLink)mLink).getDate());
			mSubtitle.setText(dateStr);
		}
	}
	
}
