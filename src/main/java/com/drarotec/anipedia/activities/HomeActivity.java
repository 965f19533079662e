/*
 * Builds three tabs whose positions, 0 to 2, index the parallel arrays SEARCH_FILTERS,
 * SEARCH_HINTS and mSections, so the selected navigation index is what ties each menu action to
 * the section on show. Submitting a search starts SearchActivity with the query and that index's
 * filter, and refresh calls the section's own refresh method. The selected tab survives recreation
 * through the "tab" key of the saved state.
 */
package com.drarotec.anipedia.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.fragments.HomeFragment;
import com.drarotec.anipedia.fragments.HomeNewsListFragment;
import com.drarotec.anipedia.request.RequestBase;

/**
 * The launcher: the Anime, Manga and News sections as action bar tabs, each shown in the pager
 * container. The menu's refresh reloads the section on show, and its search looks in it.
 */
public class HomeActivity extends Activity {

	/**
	 * Tab order: 0 is anime, 1 is manga, and 2 is news, whose search is not narrowed and uses ALL.
	 * SEARCH_HINTS follows the same order.
	 */
	static final RequestBase.Filter[] SEARCH_FILTERS = {RequestBase.Filter.ANIME, RequestBase.Filter.MANGA, RequestBase.Filter.ALL};
	static final int[] SEARCH_HINTS = {R.string.searchAnime, R.string.searchManga, R.string.search};

	/**
	 * Filled by addTab during onCreate. Each slot holds the restored fragment when there is one,
	 * or else the new instance, and the menu handlers rely on it being set.
	 */
	Fragment[] mSections = new Fragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(actionBar, 0, R.string.AnimeSection, "anime", HomeFragment.newInstance(HomeFragment.TYPE_ANIME));
		addTab(actionBar, 1, R.string.MangaSection, "manga", HomeFragment.newInstance(HomeFragment.TYPE_MANGA));
		addTab(actionBar, 2, R.string.NewsSection, "news", HomeNewsListFragment.newInstance());

		// Runs after all three tabs exist, since a selected index only makes sense once its tab
		// has been added. A missing key falls back to the first tab.
		if (savedInstanceState != null) {
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
		}
	}

	/**
	 * A recreated activity keeps the fragment that the FragmentManager restored, with its saved
	 * lists, instead of the new instance.
	 */
	private void addTab(ActionBar actionBar, int index, int textId, String tag, Fragment fragment) {
		Fragment restored = getFragmentManager().findFragmentByTag(tag);
		// On rotation the "anime" tag finds the old HomeFragment, so that one is kept and the new
		// instance is never shown.
		mSections[index] = (restored != null) ? restored : fragment;
		// The shared listener adds the fragment to the pager on its first selection and only shows
		// or hides it after that.
		actionBar.addTab(actionBar.newTab().setText(textId)
				.setTabListener(new TitleDetailActivity.TabListener(mSections[index], tag)));
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Read back in onCreate to select the same tab again.
		state.putInt("tab", getActionBar().getSelectedNavigationIndex());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_home, menu);
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		final SearchView searchView = (SearchView)searchItem.getActionView();
		// The hint names the section on show whenever the search opens.
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// With the news tab on show, index 2 gives R.string.search.
				searchView.setQueryHint(getString(SEARCH_HINTS[getActionBar().getSelectedNavigationIndex()]));
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				return true;
			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
				intent.putExtra(SearchManager.QUERY, query);
				// SearchActivity reads this back under the same "filter" key.
				intent.putExtra("filter", SEARCH_FILTERS[getActionBar().getSelectedNavigationIndex()]);
				startActivity(intent);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing to the SearchView, and nothing is done until a
				// query is submitted.
				return false;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			Fragment section = mSections[getActionBar().getSelectedNavigationIndex()];
			Log.d("Anipedia", "Refreshing " + section.getTag());
			// Slots 0 and 1 hold HomeFragment and slot 2 holds HomeNewsListFragment, so the else
			// branch casts to the news fragment.
			if (section instanceof HomeFragment) {
				((HomeFragment)section).refresh();
			} else {
				((HomeNewsListFragment)section).refresh();
			}
			return true;
		}
		// Any item other than refresh goes to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
