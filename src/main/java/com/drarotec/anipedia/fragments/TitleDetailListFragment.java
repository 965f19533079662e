/*
 * Shows one list for a title, chosen by ContentType: news with the newest first, reviews in stored
 * order, or an anime's episodes, each with a status label that appears when the list is empty. The
 * type is set by newInstance and kept with the item in the saved state, not in the arguments, and
 * onCreate restores both. The item reaches populate through updateTitle once onActivityCreated has
 * set the layout flag, or through onStart when an item is already held. News and review rows open
 * their link with an ACTION_VIEW intent.
 */
package com.drarotec.anipedia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.activities.TitleDetailActivity;
import com.drarotec.anipedia.controls.adapters.DatedLinkAdapter;
import com.drarotec.anipedia.controls.adapters.EpisodeAdapter;
import com.drarotec.anipedia.controls.adapters.LinkAdapter;
import com.drarotec.anipedia.datamodel.AnimeItem;
import com.drarotec.anipedia.datamodel.DatedLink;
import com.drarotec.anipedia.datamodel.Episode;
import com.drarotec.anipedia.datamodel.Link;
import com.drarotec.anipedia.datamodel.TitleItem;

import java.util.ArrayList;

public class TitleDetailListFragment extends TitleDetailBaseFragment {

	public enum ContentType {News, Reviews, Episodes};
	
	TitleItem mItem;
	ContentType mType;
	
	
	ListView mLstItems;
	TextView mLblStatus;
	LinearLayout mNewsContainer;
	
	/**
	 * Set in onActivityCreated under the fragment's monitor and read through the synchronized
	 * isLayoutInflated(); updateTitle populates only once it is true.
	 */
	boolean isLayoutInflated = false;
	
	public static TitleDetailListFragment newInstance(ContentType aType) {
        TitleDetailListFragment fragment = new TitleDetailListFragment();
        
        // The type is stored on the instance, not in the argument bundle, so only
        // onSaveInstanceState carries it across re-creation.
        fragment.setContentType(aType);
        
        // pass any arguments that might be of use to the fragment here
        Bundle args = new Bundle();
        fragment.setArguments(args);
        
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null){
			Log.d("anipedia", "Restoring from saved state");
			mItem = savedInstanceState.getParcelable("item");
			mType = (ContentType) savedInstanceState.getSerializable("type");
		}
	}
	
	@Override
	public void onSaveInstanceState (Bundle state){
		super.onSaveInstanceState(state);
		Log.d("anipedia", "Saving instance state");
		state.putParcelable("item", mItem);
		state.putSerializable("type", mType);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_title_detail_list,
                container, false);
		
		mLstItems = (ListView)v.findViewById(R.id.lstNews);
		mLblStatus = (TextView)v.findViewById(R.id.lblListStatus);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		synchronized(this){
			isLayoutInflated = true;
		}
		
		// Add ourselves to the update queue
		TitleDetailActivity titleActivity = (TitleDetailActivity)getActivity();
		// The cast is unchecked, so the host must be a TitleDetailActivity or a ClassCastException
		// is thrown.
		titleActivity.addToUpdateQueue(this);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		// getView() is non-null only after onCreateView; this covers an item restored in onCreate
		// or delivered before the fragment started.
		if (mItem != null && getView() != null){
			populate();
		}
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
	}
	
	public void setContentType(ContentType aType){
		Log.d("Anipedia", "Setting content type to be " + aType);
		mType = aType;
	}
	
	@Override
	public void updateTitle(TitleItem item) {
		Log.i("Anipedia", "Setting title item to be " + item);
		if (item != null) {
			mItem = item;
		}
		
		if (isLayoutInflated()){
			populate();
		}
	}

	protected synchronized boolean isLayoutInflated(){
		return isLayoutInflated;
	}
	
	private void populate(){
		Log.i("Anipedia", "Populating UI, mItem is " + mItem);
		if (mItem != null){

			ArrayList<DatedLink> newsList = mItem.getNews();
			// Requires the item to have at least one title, because get(0) is read for this log
			// line.
			Log.d("anipedia", "Item ID is " + mItem.getTitles().get(0).getTitle());
			Log.d("anipedia", "News list size is " + newsList.size());
			
			// mType must be set, because switching on a null enum throws NullPointerException.
			switch(mType){
			case News: {
				int visibility = mItem.getNews().size() == 0
                        ? View.VISIBLE
                        : View.GONE;

				// The text is always set, but the label becomes visible only when the list is
				// empty.
				mLblStatus.setText(getString(R.string.NoNewsFound));
				mLblStatus.setVisibility(visibility);

                // Need to display the newest first
                int newsSize = mItem.getNews().size();
                // With three stored news items a, b, c, the array holds c, b, a.
                DatedLink[] newsItems = new DatedLink[newsSize];
                for(int i = 0; i < newsSize; i++){
                    newsItems[i] = mItem.getNews().get(newsSize - (i+1));
                }

				mLstItems.setAdapter(new DatedLinkAdapter(getActivity(),
					R.layout.two_line_list_control,
					newsItems
                        ));
				
				mLstItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> aList, View v,
							int aIndex, long aID) {
						Log.d("Anipedia", "Selected news index " + aIndex);
						
						// The list shows the news in reverse order
						int newsIndex = mItem.getNews().size() - (aIndex + 1);
						// With three items, row 0 maps back to index 3 - 1 = 2, the last stored
						// item.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(mItem.getNews().get(newsIndex).getUrl().toString()));
						startActivity(intent);
					}
					
				});
				
				break;
			}
			case Reviews: {
				int visibility = mItem.getReviews().size() == 0
						? View.VISIBLE
						: View.GONE;
				mLblStatus.setText(getString(R.string.NoReviewsFound));
				mLblStatus.setVisibility(visibility);
			
				mLstItems.setAdapter(new LinkAdapter(getActivity(), android.R.layout.simple_list_item_1, 
						mItem.getReviews().toArray(new Link[mItem.getReviews().size()])));
				
				mLstItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> aList, View v,
							int aIndex, long aID) {
						Log.d("Anipedia", "Selected review index " + aIndex);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(mItem.getReviews().get(aIndex).getUrl().toString()));
						startActivity(intent);
					}
					
				});
				
				break;
			}
			case Episodes: {
				// Only an exact AnimeItem has episodes. For other items the list, label and click
				// listener keep whatever was set before, and no click listener is set for
				// episodes.
				if (mItem.getClass() == AnimeItem.class){
					AnimeItem aItem = (AnimeItem)mItem;
					int visibility = aItem.getEpisodes().size() == 0
						? View.VISIBLE
						: View.GONE;
					mLblStatus.setText(getString(R.string.NoEpisodesFound));
					mLblStatus.setVisibility(visibility);
					
					mLstItems.setAdapter(new EpisodeAdapter(getActivity(), android.R.layout.simple_list_item_1, 
							aItem.getEpisodes().toArray(new Episode[aItem.getEpisodes().size()])));
				}
				
				break;
			}
			
			}
		} else {
			// When no item has been supplied, only a warning is logged and the views are left
			// untouched.
			Log.w("Anipedia", "Warning! mItem is null!");
		}
	}
}
