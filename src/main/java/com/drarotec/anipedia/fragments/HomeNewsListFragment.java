/*
 * Lists news items and opens a tapped item's URL through an ACTION_VIEW intent. Items come either
 * from the saved state read in onCreate or from a NewsRequest started in onActivityCreated. The
 * onNewsRetrieved callback stores the list and posts a message to ReadyHandler, which runs
 * populate from the handler. populate copies the list into an array for NewsItemAdapter and sets
 * the adapter and the click listener, returning early while there is no view.
 */
package com.drarotec.anipedia.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.controls.adapters.NewsItemAdapter;
import com.drarotec.anipedia.datamodel.NewsItem;
import com.drarotec.anipedia.request.NewsRequest;
import com.drarotec.anipedia.request.RequestBase;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class HomeNewsListFragment extends ListFragment implements NewsRequest.NewsRequestCallback{
	
	ListView mLstItems;
	ArrayList<NewsItem> mItems;
	TextView mLblStatus;
	boolean isLayoutInflated = false;
	ReadyHandler mReadyHandler;
	
	/**
	 * Only what=0 triggers populate, and any other value is ignored; the fragment is held through
	 * a WeakReference.
	 */
	private static class ReadyHandler extends Handler{
		
		WeakReference<HomeNewsListFragment> mCallback;
		
		public ReadyHandler(HomeNewsListFragment callback){
			mCallback = new WeakReference<HomeNewsListFragment>(callback);
		}
		
		@Override
		public void handleMessage(Message msg){
			
			int success = msg.what;
			if(success == 0){
				mCallback.get().populate();
			}
			
		}
		
	};
	
	public static HomeNewsListFragment newInstance(){
		HomeNewsListFragment fragment = new HomeNewsListFragment();
		return fragment;
	}
	
	public HomeNewsListFragment(){
		// Created in the constructor, so the handler exists before any request can answer.
		mReadyHandler = new ReadyHandler(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null){
			Log.d("anipedia", "Restoring from saved state");
			mItems = savedInstanceState.getParcelableArrayList("items");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle state){
		super.onSaveInstanceState(state);
		Log.d("anipedia", "Saving instance state");
		state.putParcelableArrayList("items", mItems);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.fragment_news_list, container, false);
		mLblStatus = (TextView) v.findViewById(android.R.id.empty);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		synchronized(HomeNewsListFragment.this){
			// Set under the fragment's own lock, the same lock that the synchronized
			// isLayoutInflated reads under.
			isLayoutInflated = true;
		}
		
		// Items restored in onCreate are shown at once, without a new request.
		if(mItems != null){
			populate();
		}else{
			Log.d("Anipedia", "REQUESTING NEWS ITEMS");
			refresh();
		}
	}
	
	public void refresh(){
		NewsRequest request = new NewsRequest(this, getActivity().getBaseContext());
		
		try {
			// Both checked exceptions go to onError, which puts the no-network text in the empty
			// label.
			request.makeRequest(RequestBase.buildNewsUrl());
		} catch (MalformedURLException e) {
			onError(e);
		} catch (FileNotFoundException e) {
			onError(e);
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
	
	protected synchronized boolean isLayoutInflated(){
		return isLayoutInflated;
	}
	
	private void populate(){
		Log.d("Anipedia", "POPULATING NEWS ITEMS");
		// Returns without drawing while there is no view; mItems stays set, so a later
		// onActivityCreated can draw it.
		if(getView() == null || getListView() == null)
			return;

		NewsItem[] arr = new NewsItem[mItems.size()];
		mItems.toArray(arr);
			
		NewsItemAdapter adapter = new NewsItemAdapter(getActivity(), R.layout.two_line_list_control, arr);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> aList, View v, int aIndex, long aID){
				Log.d("Anipedia", "Selected news index " + aIndex);
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The clicked index maps straight into mItems, because the adapter's array was
				// copied from it in the same order.
				intent.setData(Uri.parse(mItems.get(aIndex).getUrl().toString()));
				
				startActivity(intent);
			}
			
		});
	}
	
	@Override
	public void onNewsRetrieved(ArrayList<NewsItem> items){
		Log.d("Anipedia", "Received news items");
		mItems = items;
		// Drawing is deferred to ReadyHandler rather than done inside this callback.
		mReadyHandler.sendEmptyMessage(0);
	}
	

	@Override
	public void onError(Exception e){
		Log.e("Anipedia", "Error with NewsRequest");
		mLblStatus.setText(R.string.ErrNoNetwork);
	}
	
	@Override
	public void onWarning(Exception e){
		
	}

}
