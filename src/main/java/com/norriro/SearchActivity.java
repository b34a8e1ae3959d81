/*
 * Recipe search screen with paged results. search() shows a progress dialog and starts
 * SearchFetchThread, which fills responseJson and posts resultRunnable back to the handler. That
 * runnable calls parseResults, refreshes the list and updates page and shownPage. The keyword
 * comes from the search button or from the "name" extra that MainActivity sends. Paging buttons
 * change page and fetch again with the same keyword. The search field starts as TYPE_NULL until it
 * is touched.
 */
package com.norriro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Shared with SearchResultRunnable for every tip shown after a fetch.
	 */
	AlertDialog.Builder alertBuilder;
	ProgressDialog progressDialog;
	
	/**
	 * Written on the fetch thread, already trimmed, and read by SearchResultRunnable on the UI
	 * thread.
	 */
	String responseJson;//json格式返回
	Handler handler = new Handler();
	final Runnable resultRunnable = new SearchResultRunnable(this);
	
	/**
	 * Set only by a non-empty search-button press or by the launch extra. The paging buttons reuse
	 * it.
	 */
	String keyword;
	/**
	 * 1-based page number, kept as a string and sent as &page=. The previous-page button is
	 * disabled when a press sets this to "1".
	 */
	String page = "1";
	/** The page shown for the current keyword; a failed request goes back to it. */
	String shownPage = "1";
	EditText searchEdit;
	private Button searchButton;
	SimpleAdapter resultAdapter;
	TextView pageText;
	private Button previousPageButton;
	private Button nextPageButton;
	/**
	 * Backs resultAdapter. parseResults clears and refills this list so the adapter keeps its
	 * reference.
	 */
	private ArrayList results = new ArrayList();
	
	//执行搜索
	private void search() {
		// An empty keyword only shows a toast and never starts a fetch.
		if (keyword == null || "".equals(keyword)) {
			Toast.makeText(this, R.string.watchtip, Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = ProgressDialog.show(this, getResources().getString(R.string.tip),
					getResources().getString(R.string.searching), true, false);
			new SearchFetchThread(this).start();
		}
	}
	
	//解析json
	final void parseResults(JSONArray items) throws JSONException {
		// The list is cleared first, so a missing id, name or image throws partway through and
		// leaves only the rows parsed so far.
		results.clear();
		JSONObject item;
		HashMap resultMap;
		int length = items.length();
		for (int i = 0; i < length; i++) {
			item = items.getJSONObject(i);
			resultMap = new HashMap();
			resultMap.put("id", item.getString("id"));
			resultMap.put("name", item.getString("name"));
			resultMap.put("image", item.getString("image"));
			results.add(resultMap);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			// 设置完成结果，关闭Activity
			setResult(1);
			finish();
		} else if (resultCode == 2) {
			// 启动返回的Intent
			startActivityForResult(data, 1);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			String input = searchEdit.getText().toString();
			if ("".equals(input)) {
				Toast.makeText(this, R.string.watchtip, Toast.LENGTH_SHORT).show();
				return;
			} else {
				// A new keyword always restarts at page 1 with the previous-page button disabled.
				previousPageButton.setEnabled(false);
				page = "1";
				shownPage = "1";
				keyword = input;
			}
		} else if (v == previousPageButton) {
			if (!"1".equals(page)) {
				// For example, page "3" becomes "2" and the button stays enabled, while "2"
				// becomes "1" and the button is disabled.
				page = String.valueOf(Integer.valueOf(page) - 1);
				if ("1".equals(page)) {
					previousPageButton.setEnabled(false);
				} else {
					previousPageButton.setEnabled(true);
				}
				search();
			}
			return;
		} else if (v == nextPageButton) {
			// Increments before knowing whether the page exists. SearchResultRunnable steps back
			// when the page turns out empty or the request fails.
			page = String.valueOf(Integer.valueOf(page) + 1);
			if (!"1".equals(page)) {
				previousPageButton.setEnabled(true);
			}
		} else {
			// Clicks from any other view are ignored.
			return;
		}
		search();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		alertBuilder = new AlertDialog.Builder(this);
		
		setTitle(getTitle() + "-食谱搜索");
		
		searchEdit = (EditText) findViewById(R.id.searchcontent);
		searchButton = (Button) findViewById(R.id.searchButton);
		
		ListView menuListView = (ListView) findViewById(R.id.menuListView);
		menuListView.setScrollingCacheEnabled(false);
		resultAdapter = new SimpleAdapter(this, results,
				R.layout.common_listview, new String[] { "name" },
				new int[] { R.id.text });
		menuListView.setAdapter(resultAdapter);
		
		pageText = (TextView) findViewById(R.id.currentpageTextView);
		
		previousPageButton = (Button) findViewById(R.id.lastpageButton);
		previousPageButton.setEnabled(false);
		nextPageButton = (Button) findViewById(R.id.nextpageButton);
		
		searchButton.setOnClickListener(this);
		menuListView.setOnItemClickListener(this);
		previousPageButton.setOnClickListener(this);
		nextPageButton.setOnClickListener(this);
		
		searchEdit.setOnTouchListener(new SearchTouchListener(this));
		// TYPE_NULL keeps the soft keyboard closed until SearchTouchListener switches the field to
		// text input.
		searchEdit.setInputType(InputType.TYPE_NULL);
		
		//来自首页
		Intent intent = getIntent();
		String comefromkey = intent.getStringExtra("name");
		// Set by MainActivity.onClick from a tapped sub-category.
		if (comefromkey != null && !"".equals(comefromkey)) {
			keyword = comefromkey;
			searchEdit.setText(comefromkey);
			search();
		}
		
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (results != null) {
			// Position indexes results, the same list the adapter shows.
			String idString = (String) ((HashMap) results.get(position)).get("id");
			String nameString = (String) ((HashMap) results.get(position)).get("name");
			Toast.makeText(this, nameString, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, ContentActivity.class);
			intent.putExtra("shipuid", idString);
			intent.putExtra("shipuname", nameString);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}

}
