package com.drarotec.anipedia.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.fragments.ITitleUpdate;
import com.drarotec.anipedia.fragments.TitleDetailInfoFragment;
import com.drarotec.anipedia.fragments.TitleDetailListFragment;
import com.drarotec.anipedia.fragments.TitleFurtherDetailsFragment;
import com.drarotec.anipedia.datamodel.TitleItem;
import com.drarotec.anipedia.request.TitleRequest;

import java.util.ArrayList;

/**
 * The title page. It is started with the extras "id" and "type", requests that title and shows
 * its fragments as action bar tabs. Each fragment registers through addToUpdateQueue and is handed
 * the title once it has arrived.
 */
public class TitleDetailActivity extends Activity implements TitleRequest.TitleRequestCallback {

	TitleItem mItem;
	ArrayList<ITitleUpdate> mUpdateQueue = new ArrayList<ITitleUpdate>();
	View mPager;
	TextView mLblError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_item_detail);
		mPager = findViewById(R.id.pager);
		mLblError = (TextView)findViewById(R.id.lblLoadingError);

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(actionBar, R.string.Information, "info", TitleDetailInfoFragment.newInstance());
		addTab(actionBar, R.string.News, "news", TitleDetailListFragment.newInstance(TitleDetailListFragment.ContentType.News));
		addTab(actionBar, R.string.Reviews, "reviews", TitleDetailListFragment.newInstance(TitleDetailListFragment.ContentType.Reviews));
		addTab(actionBar, R.string.Episodes, "episodes", TitleDetailListFragment.newInstance(TitleDetailListFragment.ContentType.Episodes));
		addTab(actionBar, R.string.StaffAndCast, "staff", TitleFurtherDetailsFragment.newInstance());

		// A recreated activity keeps the title it had, so no new request is made.
		if (savedInstanceState != null && savedInstanceState.containsKey("item")) {
			mItem = savedInstanceState.getParcelable("item");
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
		} else {
			int id = getIntent().getIntExtra("id", -1);
			Log.d("Anipedia", "Requesting title " + id);
			try {
				new TitleRequest(this, this).makeRequest(id);
			} catch (Exception e) {
				onRequestError(e);
			}
		}
	}

	/**
	 * A fragment that the FragmentManager restored on recreation is shown again instead of the new
	 * instance.
	 */
	private void addTab(ActionBar actionBar, int textId, String tag, Fragment fragment) {
		Fragment restored = getFragmentManager().findFragmentByTag(tag);
		actionBar.addTab(actionBar.newTab().setText(textId)
				.setTabListener(new TabListener(restored != null ? restored : fragment, tag)));
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		if (mItem != null) {
			state.putParcelable("item", mItem);
			state.putInt("tab", getActionBar().getSelectedNavigationIndex());
		}
	}

	/**
	 * Registers a fragment once. It gets the title at once when the title has already arrived.
	 */
	public void addToUpdateQueue(ITitleUpdate fragment) {
		if (!mUpdateQueue.contains(fragment)) {
			mUpdateQueue.add(fragment);
		}
		if (mItem != null) {
			fragment.updateTitle(mItem);
		}
	}

	/**
	 * A title that arrives once the page is gone, as after a rotation, reaches none of its
	 * fragments, which have left it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUpdateQueue.clear();
	}

	@Override
	public void onRequestComplete(TitleItem item) {
		Log.d("Anipedia", "Title " + item.getId() + " received");
		mItem = item;
		for (ITitleUpdate fragment : mUpdateQueue) {
			fragment.updateTitle(item);
		}
	}

	@Override
	public void onRequestError(Exception e) {
		Log.e("Anipedia", "Unable to load the title: " + e.toString());
		mPager.setVisibility(View.GONE);
		mLblError.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWarning(Exception e) {
		Toast.makeText(this, getString(R.string.ErrNoNetwork), Toast.LENGTH_LONG).show();
	}

	/**
	 * Adds its fragment to the pager the first time its tab is chosen, and shows and hides it after
	 * that, so that a fragment keeps its views and what it has loaded while another tab is chosen.
	 */
	static class TabListener implements ActionBar.TabListener {
		private final Fragment mFragment;
		private final String mTag;

		public TabListener(Fragment fragment, String tag) {
			mFragment = fragment;
			mTag = tag;
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (mFragment.isAdded()) {
				ft.show(mFragment);
			} else {
				ft.add(R.id.pager, mFragment, mTag);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			ft.hide(mFragment);
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
