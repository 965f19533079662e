package com.drarotec.anipedia.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.drarotec.anipedia.R;
import com.drarotec.anipedia.fragments.HomeFragment;
import com.drarotec.anipedia.fragments.HomeNewsListFragment;

/**
 * The launcher: the Anime, Manga and News sections as action bar tabs, each shown in the pager
 * container. The menu's refresh reloads the section on show.
 */
public class HomeActivity extends Activity {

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
		mSections[index] = (restored != null) ? restored : fragment;
		actionBar.addTab(actionBar.newTab().setText(textId)
				.setTabListener(new TitleDetailActivity.TabListener(mSections[index], tag)));
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putInt("tab", getActionBar().getSelectedNavigationIndex());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			Fragment section = mSections[getActionBar().getSelectedNavigationIndex()];
			Log.d("Anipedia", "Refreshing " + section.getTag());
			if (section instanceof HomeFragment) {
				((HomeFragment)section).refresh();
			} else {
				((HomeNewsListFragment)section).refresh();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
