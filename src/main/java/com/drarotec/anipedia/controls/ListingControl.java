/*
 * Builds one list row for a title: its name, its studio or author, and a preview image fetched in
 * the background. The constructor fills the text from the item, picks one image and starts an
 * ImageRequest with the row as callback. onImageLoaded hands the bitmap to a Handler, so the
 * ImageView is set on the thread that created the row. A failed request leaves the layout's
 * preview as it is.
 */
package com.drarotec.anipedia.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.datamodel.AnimeItem;
import com.drarotec.anipedia.datamodel.MangaItem;
import com.drarotec.anipedia.datamodel.RemoteImage;
import com.drarotec.anipedia.datamodel.TitleItem;
import com.drarotec.anipedia.request.ImageRequest;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

public class ListingControl extends LinearLayout implements ImageRequest.ImageRequestCallback {

	private final ImageHandler handler = new ImageHandler(this);
	
	int mId;
	LinearLayout mTouchHighlight;
	ImageView mImagePreview;
	TextView mTitle;
	TextView mStudio;
	TitleItem mItem;
	
	boolean mDataLoaded = false;
	
	public ListingControl(Context context, AttributeSet attrs, TitleItem item) {
		super(context, attrs);
		mItem = item;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.listing_control, this);
		
		mTouchHighlight = (LinearLayout)view.findViewById(R.id.containerListingHighlight);
		mImagePreview = (ImageView)view.findViewById(R.id.imgListingPreview);
		mTitle = (TextView)view.findViewById(R.id.lblListingAnimeName);
		
		// mStudio is looked up only on the next line, so setStudio must not be called before that.
		setTitle(item.getName());
		mStudio = (TextView)view.findViewById(R.id.lblListingStudioName);
		
		// Exact class match. A plain TitleItem, as a row built from a layout holds, has neither
		// studio nor author and keeps the layout's text.
		if (item.getClass().equals(AnimeItem.class)) {
			setStudio(((AnimeItem)item).getStudio());
		} else if (item instanceof MangaItem) {
			setStudio(((MangaItem)item).getAuthor());
		}
		
		RemoteImage img = null;
		// The first image is taken whatever its width; later ones replace it only if wider and at
		// most 400. Widths 200, 500, 350 give 350, while widths 800, 300 keep 800.
		for (int i = 0; i < item.getImages().size(); i++) {
			RemoteImage tmpImg = item.getImages().get(i);
			if (i == 0) {
				img = tmpImg;
			} else {
				// pick the widest image that is at most 400 wide
				if (tmpImg.getWidth() > img.getWidth() && tmpImg.getWidth() <= 400) {
					img = tmpImg;
				}
			}
		}
		if (img != null && img.getUrl() != null) {
			ImageRequest imgRequest = new ImageRequest(this, this.getContext());
			// Request failures are only printed, and the row keeps its layout image.
			try {
				imgRequest.makeRequest(img.getUrl());
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		mDataLoaded = true;
	}
	
	public ListingControl(Context context, AttributeSet attrs) {
		// Delegates with an empty item so that rows declared in a layout still inflate.
		this(context, attrs, new TitleItem());
	}
	
	public TitleItem getTitleItem() {
		return mItem;
	}
	
	/**
	 * Needs at least one title. The studio label changes only when the item has a credit, and then
	 * shows the first credit's company.
	 */
	protected void setItem(TitleItem item) {
		mItem = item;
		mTitle.setText(mItem.getTitles().get(0).getTitle());
		Log.d("anipedia", "Credit size is " + mItem.getCredits().size());
		if (mItem.getCredits().size() > 0)
			mStudio.setText(mItem.getCredits().get(0).getCompany().getName());
	}
	
	public void setImage(Bitmap image) {
		// A null bitmap keeps the current preview.
		if (image != null) {
			mImagePreview.setImageBitmap(image);
		}
	}
	
	public void setTitle(String title) {
		mTitle.setText(title);
	}
	
	public void setStudio(String studio) {
		mStudio.setText(studio);
	}
	
	private static class ImageHandler extends Handler {
		/**
		 * The reference is weak so that a pending message does not hold a discarded row; a cleared
		 * reference drops the bitmap.
		 */
		private final WeakReference<ListingControl> mControl; 
		
		public ImageHandler(ListingControl control) { 
			mControl = new WeakReference<ListingControl>(control); 
		} 
		
		@Override 
		public void handleMessage(Message msg) { 
			Bitmap bmp = (Bitmap)(msg.obj);
			if (mControl != null) {
				if (mControl.get() != null) {
					ImageView img = mControl.get().mImagePreview;
					img.setImageBitmap(bmp);
				} 
			}
		} 
	}

	@Override
	public void onImageLoaded(Bitmap bitmap) {
		Message msg = new Message();
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}

	@Override
	public void onImageError(Exception e) {
		
	}
	
}
