/*
 * search opens HomeActivity on a tab, clicks the action-bar search item and submits a query. It
 * then builds SearchActivity from the intent the home screen started, calling settle after each
 * step that loads. The other tests build SearchActivity directly from an intent carrying
 * SearchManager.QUERY and a filter extra. screen collects every visible text under the content
 * view.
 */
package com.drarotec.anipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.android.internal.view.menu.ActionMenuItemView;
import com.drarotec.anipedia.activities.HomeActivity;
import com.drarotec.anipedia.activities.SearchActivity;
import com.drarotec.anipedia.activities.TitleDetailActivity;
import com.drarotec.anipedia.request.RequestBase;
import com.drarotec.anipedia.request.SearchRequest;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The search, from the home screen's action bar to the results and the title page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	@Rule
	public ApiStandIn mApi = new ApiStandIn();

	/**
	 * Types the query into the home screen's search on the given tab and starts the search screen
	 * that it asks for.
	 */
	SearchActivity search(int tab, String query, String hint) throws InterruptedException {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ActionBar bar = home.getActionBar();
		bar.selectTab(bar.getTabAt(tab));
		mApi.settle();
		// The cast to ActionMenuItemView relies on search being shown as an action in the bar. Its
		// SearchView is the item's action view, which the click expands.
		ActionMenuItemView button = (ActionMenuItemView)home.findViewById(R.id.menu_search);
		button.performClick();
		SearchView searchView = (SearchView)button.getItemData().getActionView();
		assertEquals(View.VISIBLE, searchView.getVisibility());
		// The hint follows the tab: the anime and manga tabs name their section, and the news tab
		// shows a plain hint.
		assertEquals(hint, searchView.getQueryHint().toString());
		// Passing true submits the query, which is what makes the home screen start the search
		// intent.
		searchView.setQuery(query, true);

		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		mApi.settle();
		return activity;
	}

	static List<String> screen(SearchActivity activity) {
		return ApiStandIn.visibleTexts(activity.findViewById(android.R.id.content));
	}

	@Test
	public void aQueryListsTheMatchesOfTheSectionOnShow() throws Exception {
		SearchActivity anime = search(0, "star", "Search anime");
		assertEquals(Arrays.asList("Starlight Courier", "Studio Kumo"), screen(anime));
		// The filter extra carries the tab's section as a Filter enum value.
		assertEquals(RequestBase.Filter.ANIME, anime.getIntent().getSerializableExtra("filter"));

		((ListView)anime.findViewById(R.id.title_list)).performItemClick(null, 0, 0);
		Intent page = shadowOf(anime).getNextStartedActivity();
		assertEquals(TitleDetailActivity.class.getName(), page.getComponent().getClassName());
		// Row 0 is Starlight Courier, so its id, 101, must travel to the title page.
		assertEquals(101, page.getIntExtra("id", -1));

		assertEquals(Arrays.asList("Starlight Courier", "Aiko Mori"), screen(search(1, "star", "Search manga")));
		// With no matches, the list area shows a single text instead of rows.
		assertEquals(Arrays.asList("No results found"), screen(search(2, "no such title", "Search")));
	}

	@Test
	@Config(qualifiers = "large")
	public void aLargeScreenShowsThePreviewBesideTheList() throws Exception {
		Intent intent = new Intent().putExtra(android.app.SearchManager.QUERY, "garden")
				.putExtra("filter", RequestBase.Filter.ALL);
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		mApi.settle();
		// Rows read title then studio or author, so position 1 below is the second row, Garden of
		// Gears, whose id is 201.
		assertEquals(Arrays.asList("Iron Garden", "Gear Works", "Garden of Gears", "Rin Aoki"), screen(activity));

		((ListView)activity.findViewById(R.id.title_list)).performItemClick(null, 1, 0);
		// On a large screen the click fills title_detail_container inside the same activity, which
		// loads the title. settle therefore runs before the preview is read.
		mApi.settle();
		View preview = activity.findViewById(R.id.title_detail_container);
		List<String> texts = ApiStandIn.visibleTexts(preview);
		assertEquals(Arrays.asList("Garden of Gears", "More", "Alternative titles"), texts.subList(0, 3));

		// More leaves the preview for the full TitleDetailActivity of the same id.
		preview.findViewById(R.id.btnMore).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(TitleDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(201, page.getIntExtra("id", -1));
	}

	@Test
	public void aReusedRowShowsOnlyTheCoverOfItsItem() throws Exception {
		Intent intent = new Intent().putExtra(android.app.SearchManager.QUERY, "none").putExtra("filter", RequestBase.Filter.ALL);
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// readJson is called directly, with the activity as callback, to deliver one anime that
		// has a cover and one manga without one.
		new SearchRequest(activity, activity).readJson(new JSONObject("{'results': ["
				+ "{'media': 'anime', 'titles': [{'lang': 'EN', 'title': 'Covered'}],"
				+ " 'picture': [{'src': 'http://api.example/covers/101-90x128.png', 'width': 90, 'height': 128}]},"
				+ " {'media': 'manga', 'titles': [{'lang': 'EN', 'title': 'Bare'}]}]}"));
		ListView list = (ListView)activity.findViewById(R.id.title_list);
		// A null convertView makes the adapter inflate a new row. Later calls pass this row back
		// in to imitate list recycling.
		View row = list.getAdapter().getView(0, null, list);
		ImageView cover = (ImageView)row.findViewById(R.id.imgListingPreview);
		mApi.settle();
		// After settle, item 0's cover has loaded into the row.
		assertNotNull(cover.getDrawable());

		list.getAdapter().getView(1, row, list);
		// Rebinding the row to the coverless item must clear the drawable at once.
		assertNull(cover.getDrawable());
		list.getAdapter().getView(0, row, list);
		// Item 0 and then item 1 are bound before any load finishes. The cover load started for
		// item 0 must not land in the row after it has been rebound, so the drawable is still null
		// after settle.
		list.getAdapter().getView(1, row, list);
		mApi.settle();
		assertNull(cover.getDrawable());
	}
}
