/*
 * Builds model items from single-quoted JSON text, which org.json accepts, and checks which keys
 * fall back to defaults, which are required, and how dates parse. Three tests share the ANIME
 * fixture. roundTrip writes an item to a Parcel and reads it back through its CREATOR, the path
 * saved state takes. Every getter asserted after a round trip must therefore have been written and
 * read back in matching order.
 */
package com.drarotec.anipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.drarotec.anipedia.datamodel.AnimeItem;
import com.drarotec.anipedia.datamodel.MangaItem;
import com.drarotec.anipedia.datamodel.NewsItem;
import com.drarotec.anipedia.datamodel.TitleItem;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The model's JSON rules, and the Parcel round trips that saved state rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

	/**
	 * The fixture touches every list the model reads, with some awkward entries: an empty website
	 * href, a release date of 'soon', a first episode with no num and a second with an empty
	 * titles array.
	 */
	static final String ANIME = "{'id': 7, 'name': 'Seven', 'media': 'anime', 'studio': 'S',"
			+ " 'plot summary': ['First', 'Second'],"
			+ " 'picture': [{'src': 'http://img.example/7.png', 'width': 90, 'height': 120}],"
			+ " 'titles': [{'lang': 'JA', 'title': 'Nana'}], 'genres': ['drama'],"
			+ " 'website': [{'lang': 'EN', 'title': 'Site', 'href': ''}],"
			+ " 'reviews': [{'title': 'R', 'href': 'http://r.example/'}],"
			+ " 'releases': [{'title': 'BD', 'href': 'http://b.example/', 'date': 'soon'}],"
			+ " 'news': [{'title': 'N', 'href': 'http://n.example/', 'datetime': '2026-01-02T03:04:05Z'}],"
			+ " 'staff': [{'person': 'P', 'person_id': 1, 'task': 'Director'}],"
			+ " 'credits': [{'task': 'Animation', 'company_id': 2, 'company': 'C'}],"
			+ " 'episodes': [{'titles': [{'lang': 'EN', 'title': 'Pilot'}]}, {'num': 2, 'titles': []}],"
			+ " 'opening theme': ['OP'], 'cast': [{'person_id': 3, 'person': 'V', 'lang': 'JA', 'role': 'Hero'}]}";

	/**
	 * Generic over the creator's type, so callers get the concrete item back without a cast.
	 */
	static <T> T roundTrip(android.os.Parcelable item, android.os.Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// Rewinding to position 0 is required, or createFromParcel would start reading after the
		// written data.
		parcel.setDataPosition(0);
		T out = creator.createFromParcel(parcel);
		// The parcel is recycled only once the item is built, since the creator reads from it.
		parcel.recycle();
		return out;
	}

	@Test
	public void titleJsonKeepsDefaultsAndFirstEntries() throws Exception {
		// An empty object must build without error: the id defaults to -1, the summary to an empty
		// string and news to an empty list rather than null.
		TitleItem empty = new TitleItem(new JSONObject("{}"));
		assertEquals(-1, empty.getId());
		assertEquals("", empty.getPlotSummary());
		assertEquals(0, empty.getNews().size());

		AnimeItem anime = new AnimeItem(new JSONObject(ANIME));
		// 'plot summary' is an array, and only its first entry, First, is kept.
		assertEquals("First", anime.getPlotSummary());
		assertEquals(1, anime.getWebsites().size());
		// A release date that doesn't parse, 'soon', gives null instead of failing the title.
		assertNull(anime.getReleases().get(0).getDate());
		assertEquals("C", anime.getCredits().get(0).getCompany().getName());
		// The episode count is the array length, 2, and an episode without num reports 0.
		assertEquals(2, anime.getEpisodeCount());
		assertEquals(0, anime.getEpisodes().get(0).getEpisodeNumber());
		assertEquals("No Studio Found", new AnimeItem(new JSONObject("{}")).getStudio());
		assertEquals("No Author Found", new MangaItem(new JSONObject("{}")).getAuthor());
	}

	@Test
	public void aMissingRequiredKeyFailsTheWholeTitle() throws Exception {
		try {
			// A picture missing height throws, and the exception aborts the whole TitleItem rather
			// than dropping just that picture.
			new TitleItem(new JSONObject("{'picture': [{'src': 'http://img.example/1.png', 'width': 9}]}"));
			fail();
		} catch (JSONException e) {
			// "height" is required
		}
		try {
			new NewsItem(new JSONObject("{'title': 'N', 'datetime': '2026-01-02T03:04:05Z'}"));
			fail();
		} catch (JSONException e) {
			// "href" is required
		}
		// Unlike a missing href, an unparseable datetime is tolerated and only gives a null date.
		assertNull(new NewsItem(new JSONObject("{'title': 'N', 'href': 'http://n.example/', 'datetime': 'x'}")).getDate());
	}

	@Test
	public void itemsSurviveAParcel() throws Exception {
		AnimeItem anime = roundTrip(new AnimeItem(new JSONObject(ANIME)), AnimeItem.CREATOR);
		assertEquals("Seven", anime.getName());
		assertEquals("S", anime.getStudio());
		assertEquals(90, anime.getImages().get(0).getWidth());
		assertEquals("http://img.example/7.png", anime.getImages().get(0).getUrl().toString());
		assertEquals("Nana", anime.getTitles().get(0).getTitle());
		assertEquals("http://r.example/", anime.getReviews().get(0).getUrl().toString());
		assertNull(anime.getReleases().get(0).getDate());
		// The expected date comes from a freshly parsed item rather than a literal, so this only
		// checks that the parcel keeps the date.
		assertEquals(new AnimeItem(new JSONObject(ANIME)).getNews().get(0).getDate(), anime.getNews().get(0).getDate());
		assertEquals("Director", anime.getStaff().get(0).getTask());
		assertEquals("Animation", anime.getCredits().get(0).getRole());
		assertEquals("C", anime.getCredits().get(0).getCompany().getName());
		assertEquals("Pilot", anime.getEpisodes().get(0).getTitles().get(0).getTitle());
		assertEquals(2, anime.getEpisodes().get(1).getEpisodeNumber());
		assertEquals("Hero", anime.getCast().get(0).getRole());
		assertEquals("OP", anime.getOpeningThemes().get(0));

		// A manga built from a sparse object must also survive the parcel, so fields absent from
		// the JSON have to write and read without failing.
		MangaItem manga = roundTrip(new MangaItem(new JSONObject("{'name': 'M', 'author': 'A', 'genres': ['g']}")),
				MangaItem.CREATOR);
		assertEquals("M", manga.getName());
		assertEquals("A", manga.getAuthor());
		assertEquals("g", manga.getGenres().get(0));

		ArrayList<NewsItem> news = new ArrayList<NewsItem>();
		news.add(new NewsItem(new JSONObject("{'title': 'N', 'href': 'http://n.example/', 'datetime': '2026-01-02T03:04:05Z'}")));
		Parcel parcel = Parcel.obtain();
		// writeTypedList with createTypedArrayList is the list path, which is separate from the
		// single-item roundTrip.
		parcel.writeTypedList(news);
		parcel.setDataPosition(0);
		NewsItem back = parcel.createTypedArrayList(NewsItem.CREATOR).get(0);
		assertEquals("N", back.getTitle());
		assertEquals("http://n.example/", back.getUrl().toString());
		assertEquals(news.get(0).getDate(), back.getDate());
	}

	@Test
	public void newsTimesAreUtcInAnyZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Tokyo is nine hours ahead of UTC, so reading the trailing Z as local time would shift
		// the result by nine hours and fail the equality.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			Date time = Date.from(Instant.parse("2026-01-02T03:04:05Z"));
			assertEquals(time, new AnimeItem(new JSONObject(ANIME)).getNews().get(0).getDate());
			assertEquals(time, new NewsItem(new JSONObject("{'title': 'N', 'href': 'http://n.example/', 'datetime': '2026-01-02T03:04:05Z'}")).getDate());
		} finally {
			// Restored in finally so that later tests in the same JVM don't inherit the Tokyo
			// zone, even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}
