/*
 * Lists TitleItem search results; each row has a title, a studio or author line, and a preview
 * image fetched in the background. setItems swaps the list, and getCount and getView read the
 * current one. For each bound row, an ImageLoader issues an ImageRequest and posts the loaded
 * bitmap as a Message to its ImageHandler. The handler calls back into the loader on the handler's
 * thread, and then into the row's callback. That callback shows the bitmap only if the image
 * view's tag still holds the same item.
 */
package com.drarotec.anipedia.controls.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.datamodel.AnimeItem;
import com.drarotec.anipedia.datamodel.MangaItem;
import com.drarotec.anipedia.datamodel.TitleItem;
import com.drarotec.anipedia.request.ImageRequest;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<TitleItem> {
	Context mContext;
	int mLayoutResourceId;
	ArrayList<TitleItem> mItems;
	
	public SearchAdapter(Context context, int layoutResourceId, ArrayList<TitleItem> items) {
		super(context, layoutResourceId, items);
		
		this.mContext = context;
		this.mLayoutResourceId = layoutResourceId;
		this.mItems = items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mItems != null ? mItems.size() : 0;
	}
	
	/**
	 * After the list is replaced, the notification makes the list view call getCount and getView
	 * again with the new items.
	 */
	public void setItems(ArrayList<TitleItem> items) {
		mItems = items;
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
	    TitleItemHolder holder = null;
	    
	    if (row == null) {
	        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
	        row = inflater.inflate(mLayoutResourceId, parent, false);
	        
	        holder = new TitleItemHolder();
	        holder.mImage = (ImageView)row.findViewById(R.id.imgListingPreview);
	        holder.mTxtTitle = (TextView)row.findViewById(R.id.lblListingAnimeName);
	        holder.mTxtStudio = (TextView)row.findViewById(R.id.lblListingStudioName);
	        
	        row.setTag(holder);
	    } else {
	        holder = (TitleItemHolder)row.getTag();
	    }
	    
	    final TitleItem title = mItems.get(position);
	    // With an empty title list, the title text is left as the row's earlier item set it.
	    if (title.getTitles().size() > 0) {
	    	holder.mTxtTitle.setText(title.getTitles().get(0).getTitle());
	    }
	    
	    // Anime items show their studio, anything else is treated as manga and shows its author.
	    // TODO: Is there a good way to just store this as the parent?
	    if (title.getClass().equals(AnimeItem.class)) {
	    	// The class test is exact, so only AnimeItem itself reaches this branch. Every other
	    	// item is cast to MangaItem, and a type that is neither throws.
	    	holder.mTxtStudio.setText(((AnimeItem)title).getStudio());
	    } else {
	    	holder.mTxtStudio.setText(((MangaItem)title).getAuthor());
	    }
	    
	    // A reused row drops the image of its earlier item, and the image view's tag names the item
	    // that it now shows.
	    holder.mImage.setImageDrawable(null);
	    holder.mImage.setTag(title);
	    if (title.getImages().size() > 0) {
	    	final TitleItemHolder imageHolder = holder;
	    	// Every bind starts a new request for the first image only. An image that arrives after
	    	// the row was bound to another item is not shown.
	    	ImageLoader loader = new ImageLoader(holder.mImage, title.getImages().get(0).getUrl(), new ImageHandlerCallback() {
	        	@Override
	        	void onDisplayImage(Bitmap bmp) {
	                if (imageHolder.mImage.getTag() == title) {
	                    imageHolder.mImage.setImageBitmap(bmp);
	                }
	            }
	        });
	        loader.makeRequest();
	    }
	    
	    return row;
	}
	
	/**
	 * Holds the loader only weakly, so if the loader has been collected before the message is
	 * handled, the bitmap is dropped.
	 */
	protected static class ImageHandler extends Handler {
		private final WeakReference<ImageLoader> mCallback;
		
		public ImageHandler(ImageLoader callback) {
			mCallback = new WeakReference<ImageLoader>(callback);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Bitmap bmp = (Bitmap)msg.obj;
			ImageLoader loader = mCallback.get();
			
			if(loader != null) {
				loader.onDisplayImage(bmp);
			}
		}
	}
	
	private class ImageLoader implements ImageRequest.ImageRequestCallback {
		/**
		 * Built with the no-argument Handler constructor, so it binds to the looper of the thread
		 * constructing the loader, the one running getView, and display happens there.
		 */
		private final ImageHandler handler = new ImageHandler(this);
		
		URL mUrl;
		ImageHandlerCallback mCallback;
		
		public ImageLoader(ImageView target, URL imageUrl, ImageHandlerCallback callback) {
			mUrl = imageUrl;
			mCallback = callback;
		}
		
		/**
		 * URL and I/O failures are printed and swallowed, leaving the image view empty.
		 */
		public void makeRequest() {
			ImageRequest request = new ImageRequest(this, getContext());
			try {
				request.makeRequest(mUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onImageLoaded(Bitmap bitmap) {
			// A null bitmap sends no message, so the row keeps no image.
			if(bitmap != null) {
				Message msg = new Message();
				msg.obj = bitmap;
				
				handler.sendMessage(msg);
			}
		}
		
		public void onDisplayImage(Bitmap bmp) {
			mCallback.onDisplayImage(bmp);
		}

		@Override
		public void onImageError(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lets getView hand the loader a closure over its row holder and item.
	 */
	private abstract class ImageHandlerCallback {
		abstract void onDisplayImage(Bitmap bmp);
	}
	
	static class TitleItemHolder {
		ImageView mImage;
		TextView mTxtTitle;
		TextView mTxtStudio;
	}
}
