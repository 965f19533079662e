/*
 * Shows a home page of featured, newest and most popular titles for either anime or manga, fetched
 * by a HomepageRequest whose callbacks deliver three item lists. Each list is stored in a field
 * and then posted item by item to an ItemHandler. The ItemHandler builds one clickable control per
 * item, after a what=1 message has first cleared that section's container and cached control list.
 * Three loaded flags record which lists have been handled, and CheckLoadedHandler swaps the
 * progress bar for the scroll content once all three are set. The lists are saved in the instance
 * state so that a recreated fragment redraws them in onResume without a new request, while onStop
 * empties the containers every time the fragment stops.
 */
package com.drarotec.anipedia.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drarotec.anipedia.R;
import com.drarotec.anipedia.activities.TitleDetailActivity;
import com.drarotec.anipedia.controls.FeaturedControl;
import com.drarotec.anipedia.controls.ListingControl;
import com.drarotec.anipedia.datamodel.TitleItem;
import com.drarotec.anipedia.request.HomepageRequest;
import com.drarotec.anipedia.request.RequestBase;
import com.drarotec.anipedia.utility.OrientationUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements HomepageRequest.HomepageRequestCallback {

	/**
	 * Values for the "type" argument; refresh sends the ANIME filter only for TYPE_ANIME, and any
	 * other value gets MANGA.
	 */
	public static int TYPE_ANIME = 0;
	public static int TYPE_MANGA = 1;
	
	//stuff returned from the homepage request
	ArrayList<TitleItem> mFeaturedItems;
	/**
	 * Each list stays null until its callback or a saved state fills it.
	 */
	ArrayList<TitleItem> mNewTitles;
	ArrayList<TitleItem> mPopularityItems;
	
	//cached arrays
	ArrayList<FeaturedControl> mFeaturedControls;
	/**
	 * Kept in step with the containers: a what=1 message clears both the list and the views, and
	 * each item message appends to both.
	 */
	ArrayList<ListingControl> mNewTitleControls;
	ArrayList<ListingControl> mPopularTitleControls;
	
	//views
	LinearLayout mContainerFeaturedTitles;
	LinearLayout mContainerNewTitles;
	LinearLayout mContainerPopularTitles;
	LinearLayout mContainerAdvert;
	ScrollView mScrollContent;
	ViewGroup mContainer;
	Menu mMenu;
	ProgressBar mProgress;
	TextView mLblError;
	
	//utility
	Context mContext;
	Bitmap defaultBmp;
	/**
	 * Only a default; onActivityCreated overwrites it from the arguments bundle.
	 */
	int mType = TYPE_ANIME;
	
	//bool flags
	boolean isFeaturedLoaded;
	/**
	 * Each flag becomes true once its list has been handled, even when that list is null.
	 */
	boolean isPopularityLoaded;
	boolean isNewTitlesLoaded;
	
	/**
	 * The type goes into the arguments bundle so it is still there when the system recreates the
	 * fragment; onActivityCreated reads it back, with TYPE_ANIME as the fallback.
	 */
	public static HomeFragment newInstance(int type){
		HomeFragment f = new HomeFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}
	
	/**
	 * There is one instance per section, fixed by its HandlerTarget. A what=1 message clears the
	 * section, and any other message must carry a TitleItem in obj, which becomes a control
	 * appended at the end, so controls appear in the order the messages were sent. The fragment is
	 * held through a WeakReference, so pending messages keep no strong reference to it.
	 */
	static class ItemHandler extends Handler {
		
		/**
		 * Used for indicating which type of action the
		 * ItemHandler should take
		 *
		 */
		public enum HandlerTarget{
			Featured, Latest, Popular
		}
		
		private final WeakReference<HomeFragment> mFragment;
		private final HandlerTarget mTarget;
		
		public ItemHandler(HomeFragment fragment, HandlerTarget target){
			mFragment = new WeakReference<HomeFragment>(fragment);
			mTarget = target;
		}
		
		@Override
		public void handleMessage(Message msg){
			Log.d("Anipedia", "WHAT value is " + msg.what);
			
			//in case our reference to the activity has been pulled out from beneath us, don't try
			//to access it blindly
			if(mFragment != null && mFragment.get() != null && mFragment.get().getActivity() != null){
				switch(mTarget){
				case Featured:
					
					if(msg.what == 1){
						//the "what=1" message is our signal to wipe out our controls and
						//start fresh
						mFragment.get().mFeaturedControls.clear();
						mFragment.get().clearFeaturedTitles();
					}else{
						TitleItem item = (TitleItem) msg.obj;
						final FeaturedControl feat = new FeaturedControl(mFragment.get().getActivity(), item);
						//assign the title ID to the control, and set the onClick listener, so users can click to go to
						//the detail page
						feat.setId(item.getId());
						feat.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){
									Log.d("anipedia", "Popularity item clicked");
									
									// The id and type are read from the control's item at click
									// time and passed to TitleDetailActivity as the "id" and
									// "type" extras.
									Intent intent = new Intent(v.getContext(), TitleDetailActivity.class);
									intent.putExtra("id", feat.getTitleItem().getId());
									intent.putExtra("type", feat.getTitleItem().getType());
									v.getContext().startActivity(intent);
								}
						});
						
						//add the control to the container
						mFragment.get().mFeaturedControls.add(feat);
						mFragment.get().addFeaturedTitleControl(feat);
					}
					break;
					
				case Latest:
					
					if(msg.what == 1){
						mFragment.get().mNewTitleControls.clear();
						mFragment.get().clearNewTitles();
					}else{
						TitleItem item = (TitleItem) msg.obj;
						// Unlike featured controls, listing controls are given no view id.
						final ListingControl lst = new ListingControl(mFragment.get().getActivity(), null, item);
					
						lst.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){
								Log.d("anipedia", "Popularity item clicked");
								
								Intent intent = new Intent(v.getContext(), TitleDetailActivity.class);
								intent.putExtra("id", lst.getTitleItem().getId());
								intent.putExtra("type", lst.getTitleItem().getType());
								
								v.getContext().startActivity(intent);
							}
						});
						
						mFragment.get().mNewTitleControls.add(lst);
						mFragment.get().addNewTitleControl(lst);
					}
					break;
					
				case Popular:
					
					if(msg.what == 1){
						mFragment.get().mPopularTitleControls.clear();
						mFragment.get().clearPopularTitles();
					}else{
						TitleItem item = (TitleItem) msg.obj;
						final ListingControl lst = new ListingControl(mFragment.get().getActivity(), null, item);
						
						lst.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v){
								Log.d("anipedia", "Popularity item clicked");
								
								Intent intent = new Intent(v.getContext(), TitleDetailActivity.class);
								intent.putExtra("id", lst.getTitleItem().getId());
								intent.putExtra("type", lst.getTitleItem().getType());
								
								v.getContext().startActivity(intent);
							}
						});
						
						mFragment.get().mPopularTitleControls.add(lst);
						mFragment.get().addPopularTitleControl(lst);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Shows the content once everything has been loaded.
	 */
	private static class CheckLoadedHandler extends Handler{
		/**
		 * Because this handler's messages share the queue with the item messages sent before them,
		 * the visibility check runs only after those queued controls have been added.
		 */
		private final WeakReference<HomeFragment> mFragment;
		
		public CheckLoadedHandler(HomeFragment fragment){
			mFragment = new WeakReference<HomeFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg){
			if(mFragment.get().isEverythingLoaded()){
				mFragment.get().mProgress.setVisibility(View.GONE);
				mFragment.get().mLblError.setVisibility(View.GONE);
				mFragment.get().mScrollContent.setVisibility(View.VISIBLE);
			}
		}
	};
	
	// Handlers that add the received items to the UI
	private final ItemHandler featuredHandler = new ItemHandler(this, ItemHandler.HandlerTarget.Featured);
	private final ItemHandler latestHandler = new ItemHandler(this, ItemHandler.HandlerTarget.Latest);
	private final ItemHandler popularityHandler = new ItemHandler(this, ItemHandler.HandlerTarget.Popular);
	private final CheckLoadedHandler checkLoadedHandler = new CheckLoadedHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The application context outlives the activity; it is passed to HomepageRequest and used
		// for the toast in onWarning.
		mContext = getActivity().getApplicationContext();
		
		// These lists are created here, before any handler message can clear or append to them.
		mNewTitleControls = new ArrayList<ListingControl>();
		mPopularTitleControls = new ArrayList<ListingControl>();
		mFeaturedControls = new ArrayList<FeaturedControl>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.fragment_home_latest, container, false);

		mProgress = (ProgressBar) v.findViewById(R.id.progHomeLoading);
		mScrollContent = (ScrollView) v.findViewById(R.id.scrollHomeContent);
		mContainerFeaturedTitles = (LinearLayout) v.findViewById(R.id.containerFeatured);
		mContainerNewTitles = (LinearLayout) v.findViewById(R.id.containerLatestListings);
		mContainerPopularTitles = (LinearLayout) v.findViewById(R.id.containerPopularListings);
		mContainerAdvert = (LinearLayout) v.findViewById(R.id.containerAdvert);
		mLblError = (TextView) v.findViewById(R.id.lblError);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		Log.d("Anipedia", "onActivityCreated called");
		super.onActivityCreated(savedInstanceState);
		
		// This is read on every creation, before refresh needs it to choose the filter.
		mType = getArguments().getInt("type", TYPE_ANIME);
		
		//Restore state from a saved instance, if one exists. Lists saved before they arrived are
		//null, and are then requested anew.
		if(savedInstanceState != null && savedInstanceState.getParcelableArrayList("popularityItems") != null &&
				savedInstanceState.getParcelableArrayList("featuredItems") != null && savedInstanceState.getParcelableArrayList("latestItems") != null){
			Log.d("anipedia", "Restoring from saved state");
			mPopularityItems = savedInstanceState.getParcelableArrayList("popularityItems");
			mFeaturedItems = savedInstanceState.getParcelableArrayList("featuredItems");
			mNewTitles = savedInstanceState.getParcelableArrayList("latestItems");
			// Restored lists count as loaded; their controls are built in onResume, which runs
			// after this method.
			isFeaturedLoaded=true; isNewTitlesLoaded=true; isPopularityLoaded=true;
		}else{
			refresh();
		}
		// Shows the content straight away when all flags are set, as they are after a restore;
		// otherwise each populate call sends this check again.
		checkLoadedHandler.sendEmptyMessage(0);
		// Runs after onCreateView, so getView() already holds the adView.
		loadTestAd();
	}
	
	@Override
	public void onSaveInstanceState(Bundle state){
		Log.d("anipedia", "Saving instance state");
		super.onSaveInstanceState(state);
		// A list that is still null is saved as null, and onActivityCreated then requests the lists
		// again.
		state.putParcelableArrayList("popularityItems", mPopularityItems);
		state.putParcelableArrayList("featuredItems", mFeaturedItems);
		state.putParcelableArrayList("latestItems", mNewTitles);
	}
	
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu, getActivity().getMenuInflater());
		mMenu = menu;
		
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// All three sections are rebuilt because onStop emptied the containers. Before every list
		// has arrived this is skipped, since the callbacks populate the sections on first load.
		if(isEverythingLoaded()){
			populatePopularItems();
			populateFeaturedItems();
			populateLatestTitles();
		}
	}
	
	/**
	 * Refreshes the homepage data.
	 */
	public void refresh(){
		// Hides content and error and shows progress while the request runs; each view is checked
		// because refresh is public and may run before onCreateView has set them.
		if(mScrollContent != null)
			mScrollContent.setVisibility(View.GONE);
		if(mProgress != null)
			mProgress.setVisibility(View.VISIBLE);
		if(mLblError != null)
			mLblError.setVisibility(View.GONE);
		
		// For example, mType 1 (TYPE_MANGA) gives Filter.MANGA.
		RequestBase.Filter filter = (mType == TYPE_ANIME) ? RequestBase.Filter.ANIME : RequestBase.Filter.MANGA;
		// Results come back through this fragment's HomepageRequestCallback methods.
		HomepageRequest homeRequest = new HomepageRequest(mContext, this);
		homeRequest.makeRequest(filter);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		Log.d("anipedia", "Stopping Anime Fragment activity");
		// Only the views are removed here; the stored item lists remain, so onResume can rebuild
		// the sections from them.
		mContainerFeaturedTitles.removeAllViews();
		mContainerNewTitles.removeAllViews();
		mContainerPopularTitles.removeAllViews();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.d("anipedia", "Destroying Anime Fragment activity");
	}
	
	public void addNewTitleControl(ListingControl listing){
		mContainerNewTitles.addView(listing);
	}
	
	public void clearNewTitles(){
		mContainerNewTitles.removeAllViews();
	}
	
	public void addPopularTitleControl(ListingControl listing){
		mContainerPopularTitles.addView(listing);
	}
	
	public void clearPopularTitles(){
		mContainerPopularTitles.removeAllViews();
	}
	
	public void addFeaturedTitleControl(FeaturedControl feature){
		mContainerFeaturedTitles.addView(feature);
	}
	
	public void clearFeaturedTitles(){
		mContainerFeaturedTitles.removeAllViews();
	}
	
	/**
	 * A list that arrives as null still sets its flag, so one missing list does not keep the
	 * content hidden.
	 */
	protected boolean isEverythingLoaded(){
		return isFeaturedLoaded && isNewTitlesLoaded && isPopularityLoaded;
	}
	
	@Override
	public void onPickedItemsReceived(ArrayList<TitleItem> items) {
		Log.d("Anipedia", "We've received picked items, size is " + items.size());
		
		mFeaturedItems = items;
		populateFeaturedItems();
	}
	
	private void populateFeaturedItems(){
		if(mFeaturedItems != null){
			Display display = ((WindowManager) getView().getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int rotation = display.getRotation();
			int naturalRotation = OrientationUtility.getDeviceDefaultOrientation(getView().getContext());
			// Landscape means the display is turned 90 or 270 degrees on a device whose natural
			// orientation is portrait, or is at 0 or 180 on a naturally landscape device; for
			// example, a phone at ROTATION_90 gives true.
			boolean useLandscape = ((rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) && naturalRotation == Configuration.ORIENTATION_PORTRAIT) ||
					((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && naturalRotation == Configuration.ORIENTATION_LANDSCAPE);
			
			// Portrait shows 2 features; landscape shows 6 on large or xlarge screens and 4 on any
			// other size.
			int featuresToDisplay=2;
			
			if(useLandscape){
				int size = getResources().getConfiguration().screenLayout &
						Configuration.SCREENLAYOUT_SIZE_MASK;
				
				if(size == Configuration.SCREENLAYOUT_SIZE_XLARGE || size == Configuration.SCREENLAYOUT_SIZE_LARGE)
					featuresToDisplay = 6;
				else
					featuresToDisplay = 4;
			}
			
			// The clear message is queued before the items, so old controls are removed before the
			// new ones are added.
			featuredHandler.sendEmptyMessage(1);
			// The loop runs featuresToDisplay times but sends only indices inside the list, so 6
			// slots and 3 items add 3 controls.
			for(int i=0; i<featuresToDisplay; i++){
				Message msg = new Message();
				if(i<mFeaturedItems.size()){
					msg.obj = mFeaturedItems.get(i);
					featuredHandler.sendMessage(msg);
				}
			}
			isFeaturedLoaded = true;
			checkLoadedHandler.sendEmptyMessage(0);
		}else{
			// A null list still counts as loaded, so the content can be shown without featured
			// items.
			isFeaturedLoaded = true;
			checkLoadedHandler.sendEmptyMessage(0);
		}
	}
	
	private void loadTestAd(){
		// Builds a request that marks one device id as a test device and loads it into the adView
		// from this fragment's layout.
		AdRequest request = new AdRequest.Builder().addTestDevice("54718CA635A08137280F7E3F011B2754").build();
		AdView adView = (AdView) getView().findViewById(R.id.adView);
	    adView.loadAd(request);
	}
	
	@Override
	public void onLatestItemsReceived(ArrayList<TitleItem> items){
	    Log.d("Anipedia", "We've received latest items, size is " + items.size());

		mNewTitles = items;
		populateLatestTitles();
	}
	
	/**
	 * Clears the section and then sends at most the first 6 items; for example, 10 items send
	 * indices 0 to 5, and 4 items send 0 to 3.
	 */
	protected void populateLatestTitles(){
		if(mNewTitles != null){
			latestHandler.sendEmptyMessage(1);
			int max=6;
			if(mNewTitles.size() < 6)
				max = mNewTitles.size();
			for(int i=0; i<max; i++){
				Message msg = new Message();
				TitleItem item = mNewTitles.get(i);
				msg.obj = item;
				latestHandler.sendMessage(msg);
			}
			isNewTitlesLoaded = true;
			checkLoadedHandler.sendEmptyMessage(0);
		}else{
			isNewTitlesLoaded = true;
			checkLoadedHandler.sendEmptyMessage(0);
		}
	}
	
	@Override
	public void onPopularItemsReceived(ArrayList<TitleItem> items){
	    Log.d("Anipedia", "We've received popular items, size is " + items.size());
		
		mPopularityItems = items;
		populatePopularItems();
		// The flag is set here because populatePopularItems itself sets it only when the list is
		// null.
		isPopularityLoaded = true;
		checkLoadedHandler.sendEmptyMessage(0);
	}
	
	private void populatePopularItems(){
		if(mPopularityItems == null){
			isPopularityLoaded = true;
			checkLoadedHandler.sendEmptyMessage(0);
		}else{
			// Follows the same clear-then-first-6 pattern as populateLatestTitles.
			popularityHandler.sendEmptyMessage(1);
			int max=6;
			if(mPopularityItems.size() < 6)
				max = mPopularityItems.size();
			for(int i=0; i<max; i++){
				Message msg = new Message();
				TitleItem item = mPopularityItems.get(i);
				msg.obj = item;
				popularityHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void onError(Exception e){
		Log.e("Anipedia", "Unable to retrieve any data from the network");
		e.printStackTrace();
		
		// Shows only the error label; the loaded flags are left as they are.
		mScrollContent.setVisibility(View.GONE);
		mProgress.setVisibility(View.GONE);
		
		mLblError.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onWarning(Exception e){
		Log.w("Anipedia", "No network connection. Attempting to read from cache");
		e.printStackTrace();
		
		// Only a toast is shown; the loading state is left unchanged. mContext still works once
		// a rotation has taken the activity away.
		Toast.makeText(mContext, R.string.ErrNoNetwork, Toast.LENGTH_LONG).show();
	}
}
