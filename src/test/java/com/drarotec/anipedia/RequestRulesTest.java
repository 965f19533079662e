/*
 * Calls the request classes directly, with no network, to pin the URL builders and each request's
 * readJson. The callbacks append what they receive to shared lists in delivery order, so the
 * indexes below assume picks, then recent, then popular, then the search results.
 */
package com.drarotec.anipedia;

import static org.junit.Assert.assertEquals;

import com.drarotec.anipedia.datamodel.AnimeItem;
import com.drarotec.anipedia.datamodel.MangaItem;
import com.drarotec.anipedia.datamodel.NewsItem;
import com.drarotec.anipedia.datamodel.TitleItem;
import com.drarotec.anipedia.request.HomepageRequest;
import com.drarotec.anipedia.request.NewsRequest;
import com.drarotec.anipedia.request.RequestBase;
import com.drarotec.anipedia.request.SearchRequest;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The API's addresses and the rules by which the requests read its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

	@Test
	public void urlsNameTheSectionAndFilter() throws Exception {
		// Filter ALL maps to the path segment title.
		assertEquals("http://api.example/1.0/home/title", RequestBase.buildHomeUrl(RequestBase.Filter.ALL).toString());
		assertEquals("http://api.example/1.0/search/manga/x", RequestBase.buildSearchUrl(RequestBase.Filter.MANGA, "x").toString());
		// The query is percent-encoded, with %20 rather than + for a space. / and ? are escaped
		// too, so they stay inside one path segment.
		assertEquals("http://api.example/1.0/search/title/a%20b%2Fc%3F", RequestBase.buildSearchUrl(RequestBase.Filter.ALL, "a b/c?").toString());
		// The ANIME filter selects the anime segment, and the id is appended as given.
		assertEquals("http://api.example/1.0/anime/42", RequestBase.buildTitleUrl(RequestBase.Filter.ANIME, 42).toString());
		assertEquals("http://api.example/1.0/news", RequestBase.buildNewsUrl().toString());
	}

	@Test
	public void answersBecomeAnimeOrMangaAndSkipWhatTheyMust() throws Exception {
		final ArrayList<ArrayList<TitleItem>> lists = new ArrayList<ArrayList<TitleItem>>();
		HomepageRequest home = new HomepageRequest(RuntimeEnvironment.getApplication(), new HomepageRequest.HomepageRequestCallback() {
			public void onPickedItemsReceived(ArrayList<TitleItem> items) { lists.add(items); }
			public void onLatestItemsReceived(ArrayList<TitleItem> items) { lists.add(items); }
			public void onPopularItemsReceived(ArrayList<TitleItem> items) { lists.add(items); }
			public void onError(Exception e) { }
			public void onWarning(Exception e) { }
		});
		// picks holds a null entry and recent holds an entry with a warning key, and both are
		// expected to be skipped. In popular, the capitalised 'Anime' is expected to become a
		// MangaItem, so only the lowercase value counts as anime here.
		home.readJson(new JSONObject("{'picks': [null, {'media': 'anime'}], 'recent': [{'media': 'manga'}, {'media': 'anime', 'warning': 'x'}],"
				+ " 'popular': [{'media': 'Anime'}]}"));
		// The null in picks is dropped, leaving one AnimeItem.
		assertEquals(1, lists.get(0).size());
		assertEquals(AnimeItem.class, lists.get(0).get(0).getClass());
		// recent keeps only the manga, because the entry carrying a warning is dropped.
		assertEquals(1, lists.get(1).size());
		assertEquals(MangaItem.class, lists.get(1).get(0).getClass());
		assertEquals(MangaItem.class, lists.get(2).get(0).getClass());

		SearchRequest search = new SearchRequest(RuntimeEnvironment.getApplication(), new SearchRequest.SearchRequestCallback() {
			public void onSearchComplete(ArrayList<TitleItem> out) { lists.add(out); }
			public void onError(Exception e) { }
			public void onWarning(Exception e) { }
		});
		// In search results the uppercase 'ANIME' is expected to give an AnimeItem.
		search.readJson(new JSONObject("{'results': [{'media': 'ANIME'}, {'media': 'manga'}]}"));
		assertEquals(AnimeItem.class, lists.get(3).get(0).getClass());
		assertEquals(MangaItem.class, lists.get(3).get(1).getClass());

		final ArrayList<NewsItem> news = new ArrayList<NewsItem>();
		NewsRequest newsRequest = new NewsRequest(new NewsRequest.NewsRequestCallback() {
			public void onNewsRetrieved(ArrayList<NewsItem> items) { news.addAll(items); }
			public void onError(Exception e) { }
			public void onWarning(Exception e) { }
		}, RuntimeEnvironment.getApplication());
		// An object with no news key must produce no NewsItem.
		newsRequest.readJson(new JSONObject("{}"));
		assertEquals(0, news.size());
	}
}
