/*
 * Starts one SearchRequest in onCreate with the query and filter extras, and this activity
 * receives its callbacks. A result hides the progress view and then either fills the list or shows
 * the no-results text. An error shows an error text instead, while a warning only shows a toast. A
 * tapped result opens beside the list in two-pane layouts, and in its own TitleDetailActivity
 * otherwise.
 */
package com.drarotec.anipedia.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.controls.adapters.SearchAdapter;
import com.drarotec.anipedia.datamodel.TitleItem;
import com.drarotec.anipedia.fragments.TitleDetailInfoFragment;
import com.drarotec.anipedia.request.RequestBase;
import com.drarotec.anipedia.request.SearchRequest;

import java.util.ArrayList;

/**
 * Search results for the query and filter it was started with. On a large screen the layout
 * alias gives activity_search_list_twopane, and a tapped result is shown beside the list.
 */
public class SearchActivity extends Activity implements SearchRequest.SearchRequestCallback {

	ListView mLstResults;
	View mProgress;
	TextView mLblStatus;
	/**
	 * True exactly when the inflated layout contains title_detail_container.
	 */
	boolean mTwoPane;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		mLstResults = (ListView)findViewById(R.id.title_list);
		mProgress = findViewById(R.id.progLoading);
		mLblStatus = (TextView)findViewById(R.id.lblLoadingError);
		mTwoPane = findViewById(R.id.title_detail_container) != null;

		String query = getIntent().getStringExtra(SearchManager.QUERY);
		RequestBase.Filter filter = (RequestBase.Filter)getIntent().getSerializableExtra("filter");
		Log.d("Anipedia", "Searching " + filter + " for " + query);
		new SearchRequest(this, this).makeRequest(filter, query);
	}

	@Override
	public void onSearchComplete(final ArrayList<TitleItem> out) {
		// The progress view is hidden before the empty check, so it goes away on both paths.
		mProgress.setVisibility(View.GONE);
		// With no results the list gets no adapter, and the status text is shown instead.
		if (out.size() == 0) {
			mLblStatus.setText(R.string.NoResultsFound);
			mLblStatus.setVisibility(View.VISIBLE);
			return;
		}
		mLstResults.setAdapter(new SearchAdapter(this, R.layout.search_result_control, out));
		mLstResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> aList, View v, int aIndex, long aID) {
				// The adapter was built from this same list, so the tapped position indexes it
				// directly.
				TitleItem item = out.get(aIndex);
				if (mTwoPane) {
					TitleDetailInfoFragment fragment = TitleDetailInfoFragment.newInstance();
					// The fragment gets the item through its arguments under ARG_ITEM, and this
					// happens before the transaction is committed.
					fragment.getArguments().putParcelable(TitleDetailInfoFragment.ARG_ITEM, item);
					getFragmentManager().beginTransaction().replace(R.id.title_detail_container, fragment).commit();
				} else {
					Intent intent = new Intent(SearchActivity.this, TitleDetailActivity.class);
					// TitleDetailActivity reads "id" back with getIntExtra and a default of -1,
					// and then requests that title.
					intent.putExtra("id", item.getId());
					intent.putExtra("type", item.getType());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onError(Exception e) {
		Log.e("Anipedia", "Search failed: " + e.toString());
		mProgress.setVisibility(View.GONE);
		mLblStatus.setText(R.string.Error);
		mLblStatus.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWarning(Exception e) {
		// A warning does not end the search, so the progress view stays as it is.
		Toast.makeText(this, getString(R.string.ErrNoNetwork), Toast.LENGTH_LONG).show();
	}
}
