/*
 * Drives TitleDetailActivity under Robolectric with the ApiStandIn rule and checks three things:
 * the title page's tabs 0 to 4, the error state for an unknown id, and that a loaded title
 * survives activity recreation. start builds and sets up the activity from an intent, waits until
 * either content or the error label shows, and keeps the controller in mController so a test can
 * recreate it later. tab and tapRow act on that activity through its action bar and fragment
 * manager, returning visible texts and started intents for the assertions.
 */
package com.drarotec.anipedia;

import static com.drarotec.anipedia.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarotec.anipedia.activities.TitleDetailActivity;
import com.drarotec.anipedia.fragments.ITitleUpdate;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The title page, through TitleDetailActivity and the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleDetailActivityTest {
	/**
	 * As a JUnit rule it is applied around each test; pageRequests on it lets a test count the
	 * requests made.
	 */
	@Rule
	public ApiStandIn mApi = new ApiStandIn();
	/**
	 * Set by start or directly by a test; the recreation tests need it after the first activity is
	 * replaced.
	 */
	ActivityController<TitleDetailActivity> mController;

	TitleDetailActivity start(int id) throws InterruptedException {
		// Both extras are read from here; the rotation test builds its intent with only the id.
		Intent intent = new Intent().putExtra("id", id).putExtra("type", "TV");
		mController = Robolectric.buildActivity(TitleDetailActivity.class, intent).setup();
		final TitleDetailActivity activity = mController.get();
		// Either outcome ends the wait, so start serves both a known id and the unknown id 999.
		waitFor(() -> activity.findViewById(R.id.lblLoadingError).getVisibility() == View.VISIBLE
				|| ((ViewGroup)activity.findViewById(R.id.containerInfoContent)).getChildCount() > 0);
		return activity;
	}

	/**
	 * Index 1 is news, 2 reviews, 3 episodes and 4 credits, as the tests below use them.
	 */
	static List<String> tab(TitleDetailActivity activity, int index) throws InterruptedException {
		ActionBar bar = activity.getActionBar();
		bar.selectTab(bar.getTabAt(index));
		// The condition holds at once, so this call only gives waitFor its chance to let the tab's
		// loading settle before the texts are read.
		waitFor(() -> true);
		return ApiStandIn.visibleTexts(activity.findViewById(R.id.pager));
	}

	static Intent tapRow(TitleDetailActivity activity, String tab, int position) {
		// The news and reviews fragments both hold their list under lstNews, so the fragment tag
		// alone picks the list.
		ListView list = (ListView)activity.getFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.lstNews);
		shadowOf(list).performItemClick(position);
		// Robolectric returns null here when the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheTitleOnEveryTab() throws Exception {
		TitleDetailActivity activity = start(101);

		assertEquals("Starlight Courier", activity.getTitle().toString());
		String info = ApiStandIn.visibleTexts(activity.findViewById(R.id.pager)).toString();
		assertTrue(info, info.contains("Hoshiakari no Haitatsunin, Japanese, Le Coursier des etoiles, French"));
		assertTrue(info, info.contains("A courier crosses the night sky"));
		assertTrue(info, info.contains("Opening themes, • \"Night Mail\" by Sora Band"));
		assertTrue(info, info.contains("Closing themes, • \"Home Again\" by Sora Band\n\n• \"Letters\" by Mio"));
		assertTrue(info, info.contains("Advertisement"));

		List<String> news = tab(activity, 1);
		// Headlines sit at the even positions 0, 2 and 4; the entries between them are not
		// checked.
		assertEquals(Arrays.asList("Starlight Courier gets a second season", "Starlight Courier trailer released",
				"Starlight Courier announced"), Arrays.asList(news.get(0), news.get(2), news.get(4)));
		// Row 0 of the news list opens the first headline's link as an ACTION_VIEW intent.
		Intent view = tapRow(activity, "news", 0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.example/starlight-season-2", view.getDataString());

		assertEquals(Arrays.asList("Review: Starlight Courier episodes 1-4", "Review: Starlight Courier finale"),
				tab(activity, 2));
		assertEquals("http://reviews.example/starlight-2", tapRow(activity, "reviews", 1).getDataString());

		assertEquals(Arrays.asList("1: Departure", "2: The Floating Market", "3: Arrival"), tab(activity, 3));

		assertEquals(Arrays.asList("Credits", "Studio Kumo", "Animation Production", "Cast", "Yui Tanaka", "Hana (JPN)",
				"Sam Lee", "Hana (ENG)", "Mila Horvat", "Hana (SH)", "Staff", "Aiko Mori", "Director", "Ken Sato", "Music"), tab(activity, 4));
	}

	@Test
	public void unknownTitleShowsTheError() throws Exception {
		TitleDetailActivity activity = start(999);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.lblLoadingError).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());
	}

	@Test
	public void recreationKeepsTheTitleWithoutANewRequest() throws Exception {
		TitleDetailActivity activity = start(101);
		tab(activity, 1);
		// Taken after the news tab has loaded, so any request the recreation makes would raise
		// this count.
		int requests = mApi.pageRequests().size();

		mController.recreate();
		activity = mController.get();
		waitFor(() -> true);

		// The news tab selected before recreation is still selected afterwards.
		assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
		assertEquals("Starlight Courier gets a second season",
				ApiStandIn.visibleTexts(activity.findViewById(R.id.pager)).get(0));
		assertEquals(requests, mApi.pageRequests().size());
	}

	@Test
	public void rotationWhileTheTitleLoadsShowsIt() throws Exception {
		// Background work of AsyncTasks queues here until runAll, so the test decides when each
		// load finishes relative to each recreation.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// No "type" extra is given, unlike in start.
		mController = Robolectric.buildActivity(TitleDetailActivity.class, new Intent().putExtra("id", 101)).setup();
		((ITitleUpdate)mController.get().getFragmentManager().findFragmentByTag("info")).updateTitle(null);

		// The first page's title arrives after its rotation, the second's cards are built after it
		mController.recreate();
		// Runs the loads queued so far; their results reach the activity only when the main looper
		// is idled next.
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		mController.recreate();
		// Restores the default executor so that work started after this point runs without being
		// held.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Runs whatever the previous activity had left queued before the new activity is checked.
		tasks.runAll();
		final TitleDetailActivity activity = mController.get();
		// Only the content case is awaited here; the error label is not expected.
		waitFor(() -> ((ViewGroup)activity.findViewById(R.id.containerInfoContent)).getChildCount() > 0);

		assertEquals("Starlight Courier", activity.getTitle().toString());
		String info = ApiStandIn.visibleTexts(activity.findViewById(R.id.pager)).toString();
		assertTrue(info, info.contains("A courier crosses the night sky"));
	}
}
