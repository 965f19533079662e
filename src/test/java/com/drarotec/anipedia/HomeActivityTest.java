/*
 * Drives HomeActivity through a Robolectric ActivityController against the mApi rule, which
 * records every request line. start and tab call settle before returning, so assertions read
 * finished screens. count tallies the recorded lines for one page, which shows when a section was
 * fetched again. The anime tab is index 0, manga is 1 and news is 2.
 */
package com.drarotec.anipedia;

import static com.drarotec.anipedia.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarotec.anipedia.activities.HomeActivity;
import com.drarotec.anipedia.activities.TitleDetailActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The home screen: the sections, refresh and recreation, through HomeActivity, the launcher,
 * and the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@Rule
	public ApiStandIn mApi = new ApiStandIn();
	/**
	 * Kept so that tests can recreate the activity and reach the new instance through get.
	 */
	ActivityController<HomeActivity> mController;

	HomeActivity start() throws InterruptedException {
		mController = Robolectric.buildActivity(HomeActivity.class).setup();
		mApi.settle();
		return mController.get();
	}

	/**
	 * Selecting a tab may start a request, so the texts are read only after settle, and only from
	 * inside the pager.
	 */
	List<String> tab(HomeActivity activity, int index) throws InterruptedException {
		ActionBar bar = activity.getActionBar();
		bar.selectTab(bar.getTabAt(index));
		mApi.settle();
		return ApiStandIn.visibleTexts(activity.findViewById(R.id.pager));
	}

	static int count(List<String> requests, String page) {
		int n = 0;
		for (String request : requests) {
			// The trailing space after the page name means 'news' can't also match a longer path
			// that starts with it. Each line is expected to read GET, the full URL, a space and
			// then the rest.
			n += request.startsWith("GET http://api.example/1.0/" + page + " ") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void animeHomeShowsFeaturedNewlyAddedAndPopularTitles() throws Exception {
		HomeActivity activity = start();

		// Featured lists titles only, while each newly added and popular row shows a title
		// followed by its studio.
		assertEquals(Arrays.asList("Featured titles", "Starlight Courier", "Iron Garden",
				"Newly added", "Starlight Courier", "Studio Kumo", "Iron Garden", "Gear Works", "Moonlit Bakery", "Studio Kumo",
				"Signal Lost", "Northwind", "Paper Dragons", "Gear Works", "Harbour Lights", "Northwind",
				"Popular now", "Moonlit Bakery", "Studio Kumo", "Starlight Courier", "Studio Kumo", "Iron Garden", "Gear Works",
				"Paper Dragons", "Gear Works", "Clockwork Sea", "Northwind", "Winter Relay", "Studio Kumo"),
				ApiStandIn.visibleTexts(activity.findViewById(R.id.pager)));
		// The loading spinner must be hidden once the lists are filled.
		assertEquals(View.GONE, activity.findViewById(R.id.progHomeLoading).getVisibility());
	}

	@Test
	public void mangaHomeShowsAuthors() throws Exception {
		List<String> manga = tab(start(), 1);

		assertEquals(Arrays.asList("Featured titles", "Garden of Gears", "Starlight Courier",
				"Newly added", "Garden of Gears", "Rin Aoki", "Starlight Courier", "Aiko Mori", "Quiet Kitchen", "Hiro Nakamura",
				"Popular now", "Garden of Gears", "Rin Aoki", "Starlight Courier", "Aiko Mori", "Quiet Kitchen", "Hiro Nakamura"),
				manga);
	}

	@Test
	public void newsListsArticlesAndOpensThem() throws Exception {
		HomeActivity activity = start();
		List<String> news = tab(activity, 2);

		// Each article is followed by its date in a short numeric form. Only the first two
		// articles are checked.
		assertEquals(Arrays.asList("Award nominees announced", "12/14/26", "Spring season line-up revealed", "12/12/26"),
				news.subList(0, 4));
		ListView list = (ListView)activity.getFragmentManager().findFragmentByTag("news").getView().findViewById(android.R.id.list);
		// Position 1 is the second article. The click must start an ACTION_VIEW intent for its
		// link, not an in-app screen.
		shadowOf(list).performItemClick(1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.example/spring-line-up", view.getDataString());
	}

	@Test
	public void refreshReloadsTheSectionOnShow() throws Exception {
		HomeActivity activity = start();
		tab(activity, 2);
		// After start and one visit to news, each page has been fetched exactly once.
		assertEquals(1, count(mApi.requests(), "home/anime"));
		assertEquals(1, count(mApi.requests(), "news"));

		// Refresh on the news tab refetches only news. home/anime stays at one until refresh is
		// pressed on tab 0.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		mApi.settle();
		assertEquals(2, count(mApi.requests(), "news"));

		tab(activity, 0);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		mApi.settle();
		assertEquals(2, count(mApi.requests(), "home/anime"));
		// After the refresh the content is shown again, and featured holds two entries, the
		// portrait count.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollHomeContent).getVisibility());
		assertEquals(2, ((ViewGroup)activity.findViewById(R.id.containerFeatured)).getChildCount());
	}

	@Test
	public void landscapeShowsMoreFeaturedTitles() throws Exception {
		// The featured count depends on configuration qualifiers: four in landscape, six on a
		// large landscape screen. Each start builds a fresh activity under the current qualifiers.
		RuntimeEnvironment.setQualifiers("land");
		assertEquals(4, ((ViewGroup)start().findViewById(R.id.containerFeatured)).getChildCount());

		RuntimeEnvironment.setQualifiers("large-land");
		assertEquals(6, ((ViewGroup)start().findViewById(R.id.containerFeatured)).getChildCount());
	}

	@Test
	public void recreationRestoresTheListsWithoutARequest() throws Exception {
		HomeActivity activity = start();
		List<String> anime = ApiStandIn.visibleTexts(activity.findViewById(R.id.pager));
		List<String> news = tab(activity, 2);
		int requests = mApi.pageRequests().size();

		// Recreation must restore both tabs from saved state. News stays selected, anime comes
		// back on reselect, and the pageRequests count doesn't grow.
		mController.recreate();
		mApi.settle();
		assertEquals(news, ApiStandIn.visibleTexts(mController.get().findViewById(R.id.pager)));
		assertEquals(anime, tab(mController.get(), 0));
		assertEquals(requests, mApi.pageRequests().size());
	}

	@Test
	public void rotationWhileTheListsLoadRequestsThemAgain() throws Exception {
		// AsyncTasks started while the override holds, from both the first activity and the
		// recreated one, wait on this executor until runAll. So the load begun before rotation
		// finishes only after it. The override is lifted first so that later tasks run normally.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		mController = Robolectric.buildActivity(HomeActivity.class).setup();
		mController.recreate();
		ShadowPausedAsyncTask.overrideExecutor(null);
		tasks.runAll();
		mApi.settle();

		// Two home/anime requests show that the rebuilt activity asked for the lists again. Its
		// content is visible with six newly added rows.
		assertEquals(2, count(mApi.requests(), "home/anime"));
		assertEquals(View.VISIBLE, mController.get().findViewById(R.id.scrollHomeContent).getVisibility());
		assertEquals(6, ((ViewGroup)mController.get().findViewById(R.id.containerLatestListings)).getChildCount());
	}

	@Test
	public void aTappedTitleOpensItsPage() throws Exception {
		HomeActivity activity = start();
		int[] containers = {R.id.containerFeatured, R.id.containerLatestListings, R.id.containerPopularListings};
		// The expected id for each container's first entry: 101 for featured and newly added, 103
		// for popular.
		int[] ids = {101, 101, 103};

		for (int i = 0; i < containers.length; i++) {
			((ViewGroup)activity.findViewById(containers[i])).getChildAt(0).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(TitleDetailActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(ids[i], intent.getIntExtra("id", -1));
		}
	}
}
