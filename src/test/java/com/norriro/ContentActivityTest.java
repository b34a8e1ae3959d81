package com.norriro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.norriro.api.ApiUrls;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest extends AppTest {
	private MainActivity main;

	@Before
	public void openMain() {
		main = Robolectric.setupActivity(MainActivity.class);
	}

	private static ContentActivity open(String id, String name) {
		return Robolectric.buildActivity(ContentActivity.class,
				new Intent().putExtra("shipuid", id).putExtra("shipuname", name)).setup().get();
	}

	/** A recipe already in the cache, with an image path, so that it opens with no request. */
	private static ContentActivity openCached(String id, String name) {
		ApiUrls.cache.insertNorriro(new String[] { id, name, "简介", "", "做法", "材料", "诀窍" });
		ApiUrls.cache.updateImagePath(id, "none.jpg");
		return open(id, name);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailComesFromTheServerWithItsImageAndThenFromTheCache() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentActivity activity = open("101", "宫保鸡丁");
		assertNotNull(activity.progressDialog);// a miss: loading
		ImageView image = (ImageView) activity.findViewById(R.id.imageView);
		waitFor(() -> image.getDrawable() != null);

		assertEquals("宫保鸡丁", text(activity, R.id.titleTextView));
		assertEquals("简介：川菜名品，鸡肉鲜嫩，花生香脆。", text(activity, R.id.descriptionTextView));
		assertEquals("材料：鸡胸肉300克，花生米50克，干辣椒10个，花椒1小勺", text(activity, R.id.cailiaoTextView));
		assertTrue(text(activity, R.id.buzhouTextView).startsWith("做法：鸡丁上浆"));
		assertEquals("小诀窍:花生最后放才脆。", text(activity, R.id.tipTextView));
		String path = Environment.getExternalStorageDirectory() + "/sxtxcache/101.jpg";
		assertEquals(new File("stubs/images/dish1.jpg").length(), new File(path).length());
		JSONObject cached = ApiUrls.cache.getNorriro("101");
		assertEquals(path, cached.getString("imagepath"));
		assertEquals("川菜名品，鸡肉鲜嫩，花生香脆。", cached.getString("description"));

		String contentUrl = ApiUrls.contentUrl;
		ApiUrls.contentUrl = UNREACHABLE;
		try {
			ContentActivity again = open("101", "宫保鸡丁");
			assertNull(again.progressDialog);
			assertEquals("简介：川菜名品，鸡肉鲜嫩，花生香脆。", text(again, R.id.descriptionTextView));
			assertNotNull(((ImageView) again.findViewById(R.id.imageView)).getDrawable());
		} finally {
			ApiUrls.contentUrl = contentUrl;
		}
	}

	@Test
	public void anUnknownRecipeSaysNodata() throws Exception {
		ContentActivity activity = open("999", "无此菜");
		waitFor(() -> latestDialog() != activity.progressDialog);
		assertEquals(activity.getString(R.string.nodata), latestMessage());
		assertNull(ApiUrls.cache.getNorriro("999"));
	}

	@Test
	public void joinMarkCollectsARecipeOnce() {
		ContentActivity activity = openCached("104", "白切鸡");
		shadowOf(activity).clickMenuItem(R.id.joinmark);
		assertEquals(activity.getString(R.string.collectsuccess), latestMessage());
		assertNotNull(ApiUrls.cache.getStoreItem("104", "1"));

		shadowOf(activity).clickMenuItem(R.id.joinmark);
		assertEquals(activity.getString(R.string.contenthaveexist), latestMessage());
		assertEquals(1, ApiUrls.cache.getStoreList("1").length());
	}

	@Test
	public void watchMarkHandsAnotherCollectedRecipeToTheCaller() {
		ContentActivity activity = openCached("104", "白切鸡");
		shadowOf(activity).clickMenuItem(R.id.watchmark);
		assertEquals(activity.getString(R.string.nocollectmark), latestMessage());

		ApiUrls.cache.insertStoreRow(new String[] { "104", "白切鸡", "1", "20261202100000" });
		ApiUrls.cache.insertStoreRow(new String[] { "101", "宫保鸡丁", "1", "20261201100000" });
		shadowOf(activity).clickMenuItem(R.id.watchmark);
		shadowOf(latestDialog()).clickOnItem(0);// the recipe shown: nothing happens
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.watchmark);
		shadowOf(latestDialog()).clickOnItem(1);
		assertTrue(activity.isFinishing());
		assertEquals(2, shadowOf(activity).getResultCode());

		shadowOf((Activity) main).callOnActivityResult(1, 2, shadowOf(activity).getResultIntent());
		Intent intent = nextStarted(main);
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("shipuid"));
		assertEquals("宫保鸡丁", intent.getStringExtra("shipuname"));
	}

	@Test
	public void fontSizeSetsTheFourBodyTexts() {
		ContentActivity activity = openCached("104", "白切鸡");
		shadowOf(activity).clickMenuItem(R.id.fontsize);
		shadowOf(latestDialog()).clickOnItem(2);// 18
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, activity.getResources().getDisplayMetrics());
		for (int id : new int[] { R.id.descriptionTextView, R.id.cailiaoTextView, R.id.buzhouTextView, R.id.tipTextView }) {
			assertEquals(px, ((TextView) activity.findViewById(id)).getTextSize(), 0.01f);
		}
	}

	@Test
	public void backClosesTheDetailAndExitClosesEveryScreen() {
		ContentActivity activity = openCached("104", "白切鸡");
		shadowOf(activity).clickMenuItem(R.id.back);
		assertTrue(activity.isFinishing());

		activity = open("104", "白切鸡");
		shadowOf(activity).clickMenuItem(R.id.exit);
		assertEquals("确定退出食行天下？", latestMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());

		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		shadowOf(search).callOnActivityResult(1, 1, null);
		assertTrue(search.isFinishing());
		assertEquals(1, shadowOf(search).getResultCode());
		shadowOf((Activity) main).callOnActivityResult(1, 1, null);
		assertTrue(main.isFinishing());
	}
}
