package com.norriro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norriro.api.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	private static ArrayList rows(MainActivity activity, int group) {
		return (ArrayList) activity.childLists.get(group);
	}

	private static String name(ArrayList rows, int index) {
		return (String) ((HashMap) rows.get(index)).get("name");
	}

	@Test
	public void startShowsFourTabsAndWithoutNetworkItsDialogClosesTheApp() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		TabWidget tabs = activity.getTabHost().getTabWidget();
		String[] labels = { "首页", "分类", "收藏", "关于" };
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		}
		assertEquals(4, tabs.getTabCount());
		assertNull(ApiUrls.cache.getStoreList("1"));// the cache is open and empty

		assertEquals(activity.getString(R.string.networkchecktip), latestMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void expandingHotLoadsNumberedRowsThatARowOpens() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertNull(latestDialog());// the network is there
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		list.expandGroup(0);
		assertTrue(activity.progressDialog.isShowing());
		waitFor(() -> rows(activity, 0).size() > 0);

		assertFalse(activity.progressDialog.isShowing());
		assertEquals("1、", ((HashMap) rows(activity, 0).get(0)).get("index"));
		assertEquals("番茄炒蛋", name(rows(activity, 0), 0));
		assertEquals(9, ApiUrls.cache.getStoreList("2").length());

		list.performItemClick(null, 1, 0);// the first row of group 0
		Intent intent = nextStarted(activity);
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("105", intent.getStringExtra("shipuid"));
		assertEquals("番茄炒蛋", intent.getStringExtra("shipuname"));
	}

	@Test
	public void homeListsComeFromTodaysCacheAndAnOldCacheIsFetchedAgain() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Calendar monthAgo = new GregorianCalendar();
		monthAgo.add(Calendar.MONTH, -1);// the same day of another month is another day too
		String old = new SimpleDateFormat("yyyyMMddHHmmss").format(monthAgo.getTime());
		ApiUrls.cache.insertStoreRow(new String[] { "109", "皮蛋瘦肉粥", "3", old });
		String hotUrl = ApiUrls.hotRecipesUrl;
		ApiUrls.hotRecipesUrl = UNREACHABLE;
		try {
			ApiUrls.cache.insertStoreItems(new org.json.JSONArray("[{\"id\":\"102\",\"name\":\"麻婆豆腐\"}]"), "2");
			ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
			list.expandGroup(0);// today's cache: shown at once, with no request
			assertEquals("麻婆豆腐", name(rows(activity, 0), 0));
			assertNull(activity.progressDialog);

			list.expandGroup(1);// an old one: dropped and fetched again
			waitFor(() -> rows(activity, 1).size() > 0);
			assertEquals("鸡丝凉面", name(rows(activity, 1), 0));
			assertEquals(9, ApiUrls.cache.getStoreList("3").length());
			assertNotEquals(old, ApiUrls.cache.getStoreList("3").getJSONObject(0).getString("addtime"));
		} finally {
			ApiUrls.hotRecipesUrl = hotUrl;
		}
	}

	@Test
	public void aFailedHomeListSaysSoAndCollapses() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		String hotUrl = ApiUrls.hotRecipesUrl;
		ApiUrls.hotRecipesUrl = UNREACHABLE;
		try {
			ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
			list.expandGroup(0);
			waitFor(() -> latestDialog() != activity.progressDialog);
			assertEquals(activity.getString(R.string.searchfail), latestMessage());
			assertFalse(list.isGroupExpanded(0));
			assertNull(ApiUrls.cache.getStoreList("2"));
		} finally {
			ApiUrls.hotRecipesUrl = hotUrl;
		}
	}

	@Test
	public void categoriesAreFetchedOnceAndASubCategorySearches() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TableLayout grid = (TableLayout) activity.findViewById(R.id.categoryTableLayout);
		activity.getTabHost().setCurrentTabByTag("categoryTab");
		assertEquals(activity.getString(R.string.initcategory), shadowOf(activity.progressDialog).getMessage());
		waitFor(() -> grid.getChildCount() > 0);
		TableRow row = (TableRow) grid.getChildAt(0);
		assertEquals("菜系", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("汤羹", ((TextView) row.getChildAt(2)).getText().toString());
		assertEquals(" ", ((TextView) row.getChildAt(3)).getText().toString());

		// a new start reads them from the cache
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		again.getTabHost().setCurrentTabByTag("categoryTab");
		assertNull(again.progressDialog);
		TableRow cached = (TableRow) ((TableLayout) again.findViewById(R.id.categoryTableLayout)).getChildAt(0);
		cached.getChildAt(0).performClick();// 菜系

		AlertDialog dialog = latestDialog();
		assertEquals("菜系", shadowOf(dialog).getTitle().toString());
		TableRow subRow = (TableRow) ((TableLayout) dialog.findViewById(R.id.categoryDialoglayout)).getChildAt(0);
		assertEquals("家常菜", ((TextView) subRow.getChildAt(2)).getText().toString());
		subRow.getChildAt(0).performClick();// 川菜
		Intent intent = nextStarted(again);
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("川菜", intent.getStringExtra("name"));
	}

	@Test
	public void searchBoxOpensTheSearchScreenOrAsksForAKeyword() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		EditText box = (EditText) activity.findViewById(R.id.searchcontent);
		activity.findViewById(R.id.searchButton).performClick();
		assertEquals(activity.getString(R.string.watchtip), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(activity));

		box.setText("鸡");
		activity.findViewById(R.id.searchButton).performClick();
		Intent intent = nextStarted(activity);
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("鸡", intent.getStringExtra("name"));
	}

	@Test
	public void collectionTabOpensAndDeletesItsRecipes() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TextView empty = (TextView) activity.findViewById(R.id.collectmarkTextView);
		ListView list = (ListView) activity.findViewById(R.id.collectmarkListView);
		assertEquals(activity.getString(R.string.nocollectmark), empty.getText().toString());

		ApiUrls.cache.insertStoreRow(new String[] { "101", "宫保鸡丁", "1", "20261201100000" });
		ApiUrls.cache.insertStoreRow(new String[] { "104", "白切鸡", "1", "20261202100000" });
		activity.getTabHost().setCurrentTabByTag("storeTab");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1、白切鸡", ((HashMap) list.getAdapter().getItem(0)).get("text"));

		list.performItemClick(null, 1, 1);
		shadowOf(latestDialog()).clickOnItem(0);// 打开
		Intent intent = nextStarted(activity);
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("shipuid"));

		list.performItemClick(null, 0, 0);
		shadowOf(latestDialog()).clickOnItem(1);// 删除
		assertEquals(activity.getString(R.string.deletecollectmark), latestMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1、宫保鸡丁", ((HashMap) list.getAdapter().getItem(0)).get("text"));

		list.performItemClick(null, 0, 0);
		shadowOf(latestDialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.nocollectmark), empty.getText().toString());
	}

	@Test
	public void aboutLinksTheSite() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Spanned about = (Spanned) ((TextView) activity.findViewById(R.id.about)).getText();
		URLSpan[] links = about.getSpans(0, about.length(), URLSpan.class);
		assertEquals("http://www.cp.example", links[0].getURL());
		assertEquals("www.cp.example", about.subSequence(about.getSpanStart(links[0]), about.getSpanEnd(links[0])).toString());
	}

	@Test
	public void backAsksBeforeClosingTheApp() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("退出程序", shadowOf(latestDialog()).getTitle().toString());
		assertFalse(activity.isFinishing());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
