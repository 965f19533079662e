/*
 * Builds a card with a title, an optional text and a content area, and puts any children declared
 * inside it in XML into that area. The layout constructor inflates the card unattached and reads
 * the title text. onFinishInflate then applies the title, moves the XML children into the content
 * container and makes the card view the sole child. addView(View) routes later children into the
 * content area too.
 */
package com.drarotec.anipedia.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotec.anipedia.R;

public class TitleCardControl extends LinearLayout {

	View mView;
	LinearLayout mContent;
	TitleControl mTitle;
	TextView mTextView;
	String mTitleText;
	
	
	public TitleCardControl(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.title_card_control, this);
		mContent = (LinearLayout)mView.findViewById(R.id.containerCardContent);
		mTitle = (TitleControl)mView.findViewById(R.id.lblCardTitle);
		mTextView = (TextView)mView.findViewById(R.id.lblCardText);
	}
	
	public TitleCardControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a root, so the card is not a child yet; onFinishInflate attaches it
		// after moving the XML children.
		mView = inflater.inflate(R.layout.title_card_control, null);
		
		mContent = (LinearLayout)mView.findViewById(R.id.containerCardContent);
		mTitle = (TitleControl)mView.findViewById(R.id.lblCardTitle);
		mTextView = (TextView)mView.findViewById(R.id.lblCardText);
		
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleControl);
			// The same attribute that TitleControl reads for its own text.
			mTitleText = a.getString(R.styleable.TitleControl_android_text);
			a.recycle();	
		}	
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		// TitleControl looks up its label only outside edit mode, so setting its text in the
		// layout preview would reach a null label.
		if (!isInEditMode())
			mTitle.setText(mTitleText);
		
		// move the inflated children into the card content container
		for (int i=0; i<this.getChildCount(); ) {
			View tmp = this.getChildAt(i);
			this.removeViewAt(i);
			mContent.addView(tmp);
		}
		this.removeAllViews();
		// super.addView skips the override, which would otherwise put the card inside its own
		// content area.
		super.addView(mView);
		this.invalidate();
		this.requestLayout();
	}
	
	@Override
	public void addView(View child) {
		mContent.addView(child);
	}
	
	public void setTitle(String text) {
		if (mTitle != null)
			mTitle.setText(text);
	}
	
	public void setTextVisible(boolean visible) {
		int i = (visible == true) ? View.VISIBLE : View.GONE;
		mTextView.setVisibility(i);
	}
	
	public void setText(String text) {
		mTextView.setText(text);
		// Empty text hides the text view, and any other text shows it.
		setTextVisible(!mTextView.getText().toString().isEmpty());
	}
}
