/*
 * Builds a featured banner for one title: its name over the widest of its images, with a loading
 * spinner until the image request ends. The constructor picks the image and starts an ImageRequest
 * with this control as callback. onImageLoaded and onImageError mark the image as done, and
 * checkAllDone then hides the spinner. Both UI changes go through Handler messages, so the bitmap
 * and the spinner's visibility are applied on the thread that created the control, whichever
 * thread the request reports on.
 */
package com.drarotec.anipedia.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.datamodel.RemoteImage;
import com.drarotec.anipedia.datamodel.TitleItem;
import com.drarotec.anipedia.request.ImageRequest;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

public class FeaturedControl extends LinearLayout implements ImageRequest.ImageRequestCallback {

	// Handler to process image loading
	private final ImageHandler handler = new ImageHandler(this);
	/**
	 * Both handlers bind to the looper of the thread that constructs the control. This one carries
	 * the spinner's visibility in arg1.
	 */
	private final LoadHandler loadHandler = new LoadHandler(this);
	
	// Load state flags
	boolean mDataLoaded = false;
	boolean mImageLoaded = false;
	
	// Underlying object
	TitleItem mItem;
	
	// Other components
	TextView mTitle;
	ImageView mImagePreview;
	LinearLayout mTouchHighlight;
	ProgressBar mLoadingSpinner;
	
	public FeaturedControl(Context context, TitleItem item) {
		super(context);
		mItem = item;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.featured_control, this);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(param);
		
		mImagePreview = (ImageView)view.findViewById(R.id.imgFeaturedBackground);
		mTitle = (TextView)view.findViewById(R.id.lblFeaturedName);
		mTouchHighlight = (LinearLayout)view.findViewById(R.id.containerFeatureHighlight);
		mLoadingSpinner = (ProgressBar)view.findViewById(R.id.progFeaturedLoading);
		
		mTitle.setText(mItem.getName());
		
		// pick the widest available image
		RemoteImage img = null;
		// On a tie the earlier image is kept: widths 300, 640, 640 select the first 640.
		for (int i = 0; i < item.getImages().size(); i++) {
			RemoteImage tmpImg = item.getImages().get(i);
			if (i == 0) {
				img = tmpImg;
			} else {
				if (tmpImg.getWidth() > img.getWidth()) {
					img = tmpImg;
				}
			}
		}
		// With no image or no URL no request is made, and the spinner hides at once.
		if (img != null && img.getUrl() != null) {
			ImageRequest imgRequest = new ImageRequest(this, this.getContext());
			try {
				// A request that fails to start is an image error. The banner stays without an
				// image and the spinner hides.
				imgRequest.makeRequest(img.getUrl());
			} catch (MalformedURLException e1) {
				onImageError(e1);
			} catch (IOException e1) {
				onImageError(e1);
			}
		} else {
			mImageLoaded = true;
			checkAllDone();
		}
	}
	
	public TitleItem getTitleItem() {
		return mItem;
	}
	
	/**
	 * Updates only the name; the image stays the one picked in the constructor.
	 */
	protected void setItem(TitleItem item) {
		mItem = item;
		mTitle.setText(mItem.getName());
	}
	
	private static class ImageHandler extends Handler {
		/**
		 * The reference is weak so that a queued message does not keep a discarded control alive.
		 * Once the reference is cleared, the message is dropped.
		 */
		private final WeakReference<FeaturedControl> mControl; 
		
		public ImageHandler(FeaturedControl control) { 
			mControl = new WeakReference<FeaturedControl>(control); 
		} 
		
		@Override 
		public void handleMessage(Message msg) { 
			Bitmap bmp = (Bitmap)(msg.obj); 
			if (mControl != null) {
				if (mControl.get() != null) {
					FeaturedControl control = mControl.get(); 
					ImageView img = control.mImagePreview;
					img.setImageBitmap(bmp);
				} 
			}
		} 
	}
	
	private static class LoadHandler extends Handler {
		private final WeakReference<FeaturedControl> mControl; 
		
		public LoadHandler(FeaturedControl control) { 
			mControl = new WeakReference<FeaturedControl>(control); 
		} 
		
		@Override 
		public void handleMessage(Message msg) { 
			// arg1 carries a View visibility constant, which is applied as is.
			int state = msg.arg1;
			if (mControl != null) {
				if (mControl.get() != null) {
					FeaturedControl control = mControl.get(); 
					control.mLoadingSpinner.setVisibility(state);
				} 
			}
		} 
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap) {
		Message msg = new Message();
		msg.obj = bitmap;
		handler.sendMessage(msg);
		mImageLoaded = true;
		checkAllDone();
	}

	@Override
	public void onImageError(Exception e) {
		// A failure only prints the trace. The banner keeps its layout background, and the spinner
		// is still hidden.
		e.printStackTrace();
		mImageLoaded = true;
		checkAllDone();
	}
	
	/**
	 * Only the image flag counts. Once it is set, each call queues a GONE message for the spinner.
	 */
	private void checkAllDone() {
		if (mImageLoaded) {
			Message m = new Message();
			m.arg1 = View.GONE;
			loadHandler.sendMessage(m);
		}
	}
}
