package com.norriro;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norriro.api.ApiUrls;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTest {
	private SearchActivity activity;
	private ListView results;

	@Before
	public void openSearch() {
		Robolectric.setupActivity(MainActivity.class);
		activity = Robolectric.setupActivity(SearchActivity.class);
		results = (ListView) activity.findViewById(R.id.menuListView);
	}

	private void search(String keyword) throws InterruptedException {
		activity.searchEdit.setText(keyword);
		activity.findViewById(R.id.searchButton).performClick();
		waitFor(() -> !activity.progressDialog.isShowing());
	}

	private void tap(int button) throws InterruptedException {
		activity.findViewById(button).performClick();
		waitFor(() -> !activity.progressDialog.isShowing());
	}

	private String page() {
		return ((TextView) activity.findViewById(R.id.currentpageTextView)).getText().toString();
	}

	@Test
	public void aChineseKeywordPagesThroughItsRecipesAndARecipeOpens() throws Exception {
		search("鸡");
		assertEquals("当前第 1 页", page());
		assertEquals(4, results.getAdapter().getCount());
		assertEquals("宫保鸡丁", ((HashMap) results.getAdapter().getItem(0)).get("name"));

		tap(R.id.nextpageButton);
		assertEquals("当前第 2 页", page());
		assertEquals(2, results.getAdapter().getCount());

		tap(R.id.nextpageButton);// past the last page
		assertEquals(activity.getString(R.string.isfinalpage), latestMessage());
		assertEquals("2", activity.page);
		assertEquals(2, results.getAdapter().getCount());

		tap(R.id.lastpageButton);
		assertEquals("当前第 1 页", page());
		assertFalse(activity.findViewById(R.id.lastpageButton).isEnabled());

		results.performItemClick(null, 1, 1);
		Intent intent = nextStarted(activity);
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("103", intent.getStringExtra("shipuid"));
		assertEquals("辣子鸡", intent.getStringExtra("shipuname"));
	}

	@Test
	public void aCategoryFromTheMainScreenIsSearchedAtOnce() throws Exception {
		activity = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("name", "川菜")).setup().get();
		waitFor(() -> !activity.progressDialog.isShowing());
		assertEquals(3, ((ListView) activity.findViewById(R.id.menuListView)).getAdapter().getCount());
	}

	@Test
	public void noMatchAnEmptyKeywordAndNoServerAreSaid() throws Exception {
		search("番茄 牛肉");// whole, space and all: 番茄 alone would match
		assertEquals(activity.getString(R.string.nodata), latestMessage());
		assertEquals(0, results.getAdapter().getCount());
		search("番茄&牛肉");// & is part of the keyword, not a new parameter
		assertEquals(activity.getString(R.string.nodata), latestMessage());

		activity.searchEdit.setText("");
		activity.findViewById(R.id.searchButton).performClick();
		assertEquals(activity.getString(R.string.watchtip), ShadowToast.getTextOfLatestToast());

		String searchUrl = ApiUrls.searchUrl;
		ApiUrls.searchUrl = UNREACHABLE;
		try {
			search("鸡");
			assertEquals(activity.getString(R.string.searchfail), latestMessage());
			tap(R.id.nextpageButton);
			assertEquals(activity.getString(R.string.searchfail), latestMessage());
		} finally {
			ApiUrls.searchUrl = searchUrl;
		}
		tap(R.id.nextpageButton);// the failed press is not counted
		assertEquals("当前第 2 页", page());
	}
}
