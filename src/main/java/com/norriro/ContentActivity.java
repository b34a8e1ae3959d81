/*
 * Shows one recipe's details. On creation it looks the recipe up by id in the shared ApiUrls.cache
 * and renders it with showDetail if found; otherwise it shows a blocking progress dialog and
 * starts ContentLoadThread. fetchDetail fills recipeJson from the content URL, and parseDetail
 * turns that JSON into a cache row, re-reads it and renders it, so fetchDetail has to run first.
 * showDetail styles each section's label, then shows a stored image file or starts
 * ImageDownloadThread. The options menu saves the recipe under type "1", lists saved recipes,
 * picks a font size, closes the screen or asks to quit.
 */
package com.norriro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norriro.api.ApiUrls;
import com.norriro.net.DateUtils;
import com.norriro.net.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentActivity extends Activity {
	/**
	 * Shared by every tip alert here; each use sets title, message and button again before
	 * showing, so earlier settings are replaced.
	 */
	AlertDialog.Builder tipDialogBuilder;
	/**
	 * Created only on a cache miss in onCreate, so it stays null when the recipe was already
	 * cached.
	 */
	ProgressDialog progressDialog;
	
	String recipeId;
	String recipeName;
	/**
	 * Raw response set by fetchDetail; parseDetail treats null as a failed request and the empty
	 * string as no data.
	 */
	String recipeJson;
	/**
	 * Local file path taken from the row's imagepath field; empty means no image file is known
	 * yet.
	 */
	String imagePath;
	
	/**
	 * Saved-recipe rows from the last time the saved list was opened; openCollected indexes into
	 * it by the given position.
	 */
	JSONArray collectList;
	
	private AlertDialog.Builder markDialogBuilder;
	private AlertDialog.Builder exitDialogBuilder;
	
	TextView descriptionView;
	TextView ingredientsView;
	TextView stepsView;
	TextView tipView;
	private TextView titleView;
	private ImageView imageView;
	
	/**
	 * Passed as the checked item index of the font dialog, so 0 preselects the first entry, and
	 * applied as sp by applyTextSize.
	 */
	int textSize = 0;
	
	/**
	 * Created along with the activity on the main thread, so runnables posted to it run on that
	 * thread.
	 */
	Handler handler = new Handler();
	final Runnable parseDetailRunnable = new ContentRefreshRunnable(this);
	final Runnable fetchDetailRunnable = new ContentUpdateRunnable(this); 
	
	final void showImage() {
		System.out.println("imagepath = " + imagePath);
		// decodeFile returns null for a missing or unreadable file, which leaves the image view
		// empty.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		imageView.setImageBitmap(bitmap);
	}
	
	// Stores the downloaded recipe JSON in the cache and shows it
	static void parseDetail(ContentActivity activity) {
		if (activity.recipeJson != null) {
			// An empty response means the server had nothing for this id.
			if ("".equals(activity.recipeJson)) {
				activity.tipDialogBuilder.setTitle(R.string.tip)
						.setMessage(R.string.nodata)
						.setPositiveButton(R.string.confirm, null).show();
			} else {
				try {
					JSONObject recipe = new JSONObject(activity.recipeJson);
					String description = recipe.optString("description");
					// optString gives the empty string for a missing key, so each field is at
					// least empty; for example a&nbsp;b becomes ab.
					String cleanDescription = description != null ? description.replace("&nbsp;", "") : description;
					String method = recipe.optString("buzhou");
					String cleanMethod = method != null ? method.replace("&nbsp;", "") : method;
					String ingredients = recipe.optString("cailiao");
					String cleanIngredients = ingredients != null ? ingredients.replace("&nbsp;", "") : ingredients;
					String tip = recipe.optString("tip");
					String cleanTip = tip != null ? tip.replace("&nbsp;", "") : tip;
					String image = recipe.optString("image");
					// Column order is id, name, description, image, method, ingredients, tip.
					// Every text field has "&nbsp;" stripped before it is stored.
					ApiUrls.cache.insertNorriro(new String[]{activity.recipeId, activity.recipeName,
							cleanDescription, image, cleanMethod, cleanIngredients, cleanTip});
					// Renders from the re-read cache row rather than the parsed response, so the
					// screen shows exactly what was stored.
					activity.showDetail(ApiUrls.cache.getNorriro(activity.recipeId));
				} catch (Exception e) {
					activity.tipDialogBuilder.setTitle(R.string.tip)
							.setMessage(R.string.searcherror)
							.setPositiveButton(R.string.confirm, null).show();
					e.printStackTrace();
				}
			}
		} else {
			activity.tipDialogBuilder.setTitle(R.string.tip)
					.setMessage(R.string.searchfail)
					.setPositiveButton(R.string.confirm, null).show();
		}
	}
	
	final void showDetail(JSONObject recipe) { 			
		String description = recipe.optString("description");
		String method = recipe.optString("buzhou");
		String ingredients = recipe.optString("cailiao");
		String tip = recipe.optString("tip");
		
		SpannableString spanString;
		
		// Description and tip are skipped when empty and keep their previous text, while
		// ingredients and steps are always set.
		if ((null != description) && !"".equals(description)) {
			spanString = new SpannableString("简介：" + description);
			// The span covers indices 0 to 2, the three-character label, so only the label turns
			// red and bold italic.
			spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spanString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			descriptionView.setText(spanString);
		}
			
		spanString = new SpannableString("材料：" + ingredients);			
		spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spanString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ingredientsView.setText(spanString);
		
		spanString = new SpannableString("做法：" + method);
		spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spanString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		stepsView.setText(spanString);

		if ((null != tip) && !"".equals(tip)) {
			spanString = new SpannableString("小诀窍:" + tip);
			spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spanString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tipView.setText(spanString);
		}
		
		// A non-empty path means the image is already on disk; otherwise the thread is given the
		// recipe to obtain it.
		imagePath = recipe.optString("imagepath");
		if (null != imagePath && !"".equals(imagePath)) {
			showImage();
		} else {
			new ImageDownloadThread(this, recipe).start();
		}
	}
	
	// Returns the chosen collected recipe to the caller unless it is the one already shown
	static void openCollected(ContentActivity activity, int index) {
		try {
			if (activity.collectList != null) {
				String id = activity.collectList.getJSONObject(index).getString("shipuid");
				// Picking the recipe already open does nothing and the screen stays.
				if (!activity.recipeId.equals(id)) {
					String name = activity.collectList.getJSONObject(index).getString("name");
					Toast.makeText(activity, name, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(activity, ContentActivity.class);
					intent.putExtra("shipuid", id);
					intent.putExtra("shipuname", name);
					// Result code 2 with the chosen id and name hands the switch back to the
					// screen that started this one for a result.
					activity.setResult(2, intent);
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static void fetchDetail(ContentActivity activity) {
		try {
			// The URL is contentUrl plus the id and the UTF-8 URL-encoded name, so a space in the
			// name is sent as a plus sign; recipeJson stays unchanged if encoding throws.
			activity.recipeJson = HttpUtils.getContent(new StringBuilder(ApiUrls.contentUrl)
					.append("&shipuid=").append(activity.recipeId)
					.append("&shipuname=").append(URLEncoder.encode(activity.recipeName, "UTF-8")).toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	static void applyTextSize(ContentActivity activity) {
		// All four sections get the same size, so changing textSize and calling this restyles the
		// whole recipe at once.
		activity.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSize);
		activity.ingredientsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSize);
		activity.stepsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSize);
		activity.tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSize);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they find nothing.
		setContentView(R.layout.content);
		
		tipDialogBuilder = new AlertDialog.Builder(this);
		
		titleView = (TextView) findViewById(R.id.titleTextView);
		imageView = (ImageView) findViewById(R.id.imageView);
		descriptionView = (TextView) findViewById(R.id.descriptionTextView);
		ingredientsView = (TextView) findViewById(R.id.cailiaoTextView);
		stepsView = (TextView) findViewById(R.id.buzhouTextView);
		tipView = (TextView) findViewById(R.id.tipTextView);
		
		Intent intent = getIntent();
		recipeId = intent.getStringExtra("shipuid");
		recipeName = intent.getStringExtra("shipuname");
		
		titleView.setText(recipeName);
		
		// A cached row lets the screen render at once with no network request.
		JSONObject recipe = ApiUrls.cache.getNorriro(recipeId);
		if (null == recipe){
			// Not cancelable, so the user waits until the load thread is done with it.
			progressDialog = ProgressDialog.show(ContentActivity.this,
					getResources().getString(R.string.tip), getResources()
							.getString(R.string.searching), true, false);
			new ContentLoadThread(this).start();
		} else
			showDetail(recipe);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.joinmark:
			// Type "1" marks a saved entry; an existing row for this id and type prevents a
			// duplicate save.
			if (null != ApiUrls.cache.getStoreItem(recipeId, "1")) {
					tipDialogBuilder.setTitle(R.string.tip)
							.setMessage(R.string.contenthaveexist)
							.setPositiveButton(R.string.confirm, null).show();
			} else {
				String date = DateUtils.currentTimestamp();
					// Column order is id, name, type, timestamp.
					String[] args = new String[4];
					args[0] = recipeId;
					args[1] = recipeName;
					args[2] = "1";
					args[3] = date;
					ApiUrls.cache.insertStoreRow(args);

					tipDialogBuilder.setTitle(R.string.tip)
							.setMessage(R.string.collectsuccess)
							.setPositiveButton(R.string.confirm, null).show();
			}
		 return true;
			
		case R.id.watchmark:
			try{
				collectList = ApiUrls.cache.getStoreList("1");
				if (null != collectList) {
					int length = collectList.length();
					String[] itemStrings = new String[length];
					for (int i = 0; i < length; i++) {
						itemStrings[i] = collectList.getJSONObject(i)
								.getString("name");
					}
					// The builder is made once; setItems below replaces the list each time, so
					// newly saved recipes appear.
					if (null == markDialogBuilder) {
						markDialogBuilder = new AlertDialog.Builder(
								ContentActivity.this).setNegativeButton(
								R.string.cancel,new ContentDismissListener(this));
						markDialogBuilder.setTitle(R.string.collectmark)
								.create();
					}
					markDialogBuilder
							.setItems(itemStrings, new ContentChoiceListener(this)).show();
				} else {
					tipDialogBuilder.setTitle(R.string.tip)
							.setMessage(R.string.nocollectmark)
							.setPositiveButton(R.string.confirm, null).show();
				}
			 } catch (Exception e) {
				e.printStackTrace();
			 }
			return true;
			
		case R.id.fontsize:
			// The dialog tracks the checked index, not the number: textSize 0 marks 16 as chosen.
			final String[] sizes = {"16","17","18","19","20","21","22"}; 
			new AlertDialog.Builder(ContentActivity.this)
					.setTitle("请选择字体大小").setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(sizes, textSize, new ContentTextSizeListener(this))
					.setNegativeButton("取消", null).show();
			
			return true;
		case R.id.back:
			finish();
			return true;
		case R.id.exit:
			// Built and shown on first use; later taps show the same builder again.
			if (null == exitDialogBuilder) {
				exitDialogBuilder = new AlertDialog.Builder(this);
				exitDialogBuilder.setTitle("退出程序")
						 .setMessage("确定退出食行天下？")
						 .setPositiveButton("是", new ContentFinishListener(this))
						 .setNegativeButton("否", null).show();
			} else {
				exitDialogBuilder.show();
			}
			return true;
		}
			
		// Unhandled items return false so the framework can process them.
		return false;
			
	}

}
