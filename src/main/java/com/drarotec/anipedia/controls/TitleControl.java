/*
 * A section heading made of one label inflated into this layout. Its text comes from android:text
 * in XML or from either setText overload.
 */
package com.drarotec.anipedia.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotec.anipedia.R;

public class TitleControl extends LinearLayout {

	TextView mTitle;
	
	public TitleControl(Context context) {
		super(context);
		init(null);
	}
	
	public TitleControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) throws InflateException {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.title_control, this);
		// In the layout preview the label is not looked up, so mTitle stays null there and both
		// setText overloads rely on a non-preview instance.
		if (!isInEditMode()) {
			mTitle = (TextView)view.findViewById(R.id.lblSectionTitle);
			
			if (attrs != null) {
				TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleControl);
				// A missing attribute yields null and leaves the label empty.
				String titleText = a.getString(R.styleable.TitleControl_android_text);
				mTitle.setText(titleText);
				a.recycle();
			}
		}
	}
	
	/**
	 * Takes a string resource id, which the TextView resolves.
	 */
	public void setText(int aResId) {
		mTitle.setText(aResId);
	}
	
	public void setText(String aText) {
		mTitle.setText(aText);
	}
}
