/*
 * Main tabbed screen with a home tab whose expandable list holds two recipe groups, a grid of
 * cached category names, a list of recipes saved in the local cache, and an about tab with a
 * linked site name. Blocking HTTP calls fill categoryJson and categoryItems, and
 * CategoryResultRunnable and appendGroupItems read those fields back into the views. startLoading
 * shows a progress dialog and starts MainLoadThread, and the two runnable fields wrap the result
 * steps so they can be posted to the handler. The shared ApiUrls.cache is opened in onCreate
 * before any view reads it and closed in onDestroy.
 */
package com.norriro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.norriro.api.ApiUrls;
import com.norriro.database.NorriroDao;
import com.norriro.net.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity implements View.OnClickListener {
	
	/**
	 * Built on the first back press in onKeyDown and reused after that.
	 */
	private AlertDialog.Builder exitDialog;//退出程序的提示dialog
	
	/**
	 * One builder is shared by every error path. Each use sets the title, message and positive
	 * button again, which also replaces the MainExitListener that the network check attaches in
	 * onCreate.
	 */
	AlertDialog.Builder tipDialog;//提示信息dialog
	/**
	 * Created in onCreate with only a cancel button. showCategoryDialog sets a new title and a
	 * freshly inflated view on each call.
	 */
	AlertDialog.Builder categoryDialog;//分类子项dialog
	AlertDialog.Builder operatorDialog;//收藏操作dialog
	/**
	 * Created on the first delete request in operateCollectMark, and its confirm button goes to
	 * MainRefreshListener.
	 */
	AlertDialog.Builder deleteDialog;//删除dialog
	/**
	 * Assigned by startLoading as an indeterminate dialog that the user can't cancel.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Filled by parseItems and read by appendGroupItems and showCachedGroupItems. Each element
	 * needs at least id and name.
	 */
	JSONArray categoryItems;//分类(最热、上新)菜谱json
	/**
	 * Written by fetchCategoryJson. CategoryResultRunnable treats null as a failed request.
	 */
	String categoryJson; //分类返回json字符串
	private TabHost tabHost;
	private ExpandableListView expandableList;
	SimpleExpandableListAdapter expandableAdapter;
	/**
	 * Holds exactly two ArrayLists of row maps, in the same order as the hot and newest groups
	 * built in onCreate. They are the adapter's live child data.
	 */
	ArrayList childLists;
	/**
	 * Also picks the cache type in appendGroupItems, where group 0 is stored as "2" and any other
	 * group as "3".
	 */
	int selectedGroup;// 选中的分组索引
	EditText searchEdit;// 搜索关键字
	private Button searchButton;
	/**
	 * Top-level category names from ApiUrls.cache.getCategories(""), one grid cell each.
	 */
	ArrayList categories;
	
	private TextView collectTextView;
	private ListView collectListView;
	private SimpleAdapter collectAdapter;
	
	private HashMap requestParams = new HashMap();// 请求参数
	
	/**
	 * Bound to the looper of the thread that constructs the activity, which is the main thread, so
	 * runnables posted to it can touch views.
	 */
	Handler handler = new Handler();
	final Runnable loadItemsRunnable = new CategoryLoadRunnable(this);
	final Runnable categoryResultRunnable = new CategoryResultRunnable(this);
	
	/**
	 * Backs collectAdapter. loadCollectMarks clears and refills this same list instead of
	 * replacing it, so the adapter keeps seeing the current data.
	 */
	ArrayList collectList = new ArrayList();
	/**
	 * Index into collectList used by operateCollectMark.
	 */
	int selectedCollect = 0;// 当前选中的收藏
	/**
	 * Recipe id of the saved entry most recently opened or marked for deletion.
	 */
	String selectedId;// 选中菜谱id
	
	/**
	 * Appends one row per categoryItems element to the selected group's child list and caches the
	 * batch. Rows are added to what is already there, not swapped in.
	 */
	public final void appendGroupItems() {
		boolean success = false;
		ArrayList items = null;
		if (categoryItems != null) {
			try {
				// This is the list the adapter displays, so add() here shows up after
				// notifyDataSetChanged.
				items = (ArrayList) childLists.get(selectedGroup);
				JSONObject item;
				HashMap itemMap;
				int length = categoryItems.length();
				for (int i = 0; i < length; i++) {
					item = categoryItems.getJSONObject(i);
					itemMap = new HashMap();
					itemMap.put("id", item.getString("id"));
					// The position is numbered from 1. For example, three items give the labels
					// "1、", "2、" and "3、".
					itemMap.put("index", (i + 1) + "、");
					itemMap.put("name", item.getString("name"));
					items.add(itemMap);
				}
				
				//缓存分类
				ApiUrls.cache.insertStoreItems(categoryItems, selectedGroup == 0 ? "2" : "3");
				success = true;
			} catch (Exception e) {
				tipDialog.setTitle(R.string.tip)
                		.setMessage(R.string.searcherror)
						.setPositiveButton(R.string.confirm, null).show();
				e.printStackTrace();
			}
		} else {
			tipDialog.setTitle(R.string.tip)
            		.setMessage(R.string.searchfail)
					.setPositiveButton(R.string.confirm, null).show();
		}
	
		// On failure the group that was being opened is collapsed. Rows appended before an
		// exception stay in the list.
		if (success) {
			expandableAdapter.notifyDataSetChanged();
		} else {
			expandableList.collapseGroup(selectedGroup);
		}
	}
	
	/**
	 * Blocks on an HTTP POST with no parameters, so it belongs off the UI thread. A null reply or
	 * invalid JSON leaves categoryItems untouched.
	 */
	public final void parseItems(String category) {
		String responseJson = HttpUtils.httpPost(category, null,
				"UTF-8");
		if (responseJson != null) {
			try {
				categoryItems = new JSONArray(responseJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A flag of 0 shows the "searching" message, and any other value shows "initcategory". The
	 * dialog is stored in the field before the thread starts, so the thread can reach it.
	 */
	public final void startLoading(String category, int flag) {
		if (flag == 0) {
			progressDialog = ProgressDialog.show(this, getResources().getString(R.string.tip),
					getResources().getString(R.string.searching), true, false);
		} else {
			progressDialog = ProgressDialog.show(this, getResources().getString(R.string.tip),
					getResources().getString(R.string.initcategory), true, false);
		}
		new MainLoadThread(this, flag, category).start();
	}
	
	/**
	 * Blocking POST with requestParams. Its result is only read later by CategoryResultRunnable.
	 */
	public final void fetchCategoryJson(String url) {
		categoryJson = HttpUtils.httpPost(url, requestParams, "UTF-8");
	}
	
	/**
	 * Rebuilds the saved-recipe list from cache store type "1", mapping each entry's shipuid to
	 * id. Any exception is only printed, which can leave the list partly filled.
	 */
	final void loadCollectMarks() {
		try {
			collectList.clear();
			JSONArray storeList = ApiUrls.cache.getStoreList("1");//获取收藏菜谱
			if (storeList != null) {
				JSONObject item;
				HashMap itemMap;
				int length = storeList.length();
				for (int i = 0; i < length; i++) {
					item = storeList.getJSONObject(i);
					itemMap = new HashMap();
					itemMap.put("id", item.getString("shipuid"));
					itemMap.put("name", item.getString("name"));
					itemMap.put("addtime", item.getString("addtime"));
					// The label joins the 1-based position and the name, so the second entry reads
					// "2、" followed by its name.
					itemMap.put("text", (i + 1) + "、" + item.getString("name"));
					collectList.add(itemMap);
				}
			}
			if (collectList.size() > 0) {
				collectTextView.setText("");
				// The adapter is created on the first non-empty load and only refreshed after
				// that.
				if (collectAdapter == null) {
					collectAdapter = new SimpleAdapter(this, collectList,
							R.layout.collectmark_listview, new String[] { "text" },
							new int[] { R.id.text });
					collectListView.setAdapter(collectAdapter);
				} else {
					collectAdapter.notifyDataSetChanged();
				}
			} else {
				// With nothing saved, the text view shows the nocollectmark notice in place of the
				// list.
				collectTextView.setText(R.string.nocollectmark);
				if (collectAdapter != null)
					collectAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Also binds the search field and button. It then lays out the cached top-level categories in
	 * rows of ApiUrls.columnNum cells.
	 */
	final void setupCategories() {
		searchEdit = (EditText) findViewById(R.id.searchcontent);
		searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new MainSearchClickListener(this));
		// 获取分类
		categories = ApiUrls.cache.getCategories("");
		if (categories != null && categories.size() > 0) {
			TableLayout categoryTableLayout = (TableLayout) findViewById(R.id.categoryTableLayout);
			int length = categories.size();
			// Rounds the row count up. For example, 7 names with 3 columns give 7 / 3 = 2 rows
			// plus one more for the remainder of 1, so 3 rows.
			int totalRow = length / ApiUrls.columnNum;
			if (length % ApiUrls.columnNum != 0)
				totalRow++;
			TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
			        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
			        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(6, 6, 6, 6);
			// One listener is shared by every category cell.
			MainTextClickListener textClickListener = new MainTextClickListener(this);
			int index = 0;
			TableRow tableRow;
			TextView textView;
			for (int i = 0; i < totalRow; i++) {
				tableRow = new TableRow(this);
				tableRow.setGravity(Gravity.CENTER);
				for (int j = 0; j < ApiUrls.columnNum; j++) {
					textView = new TextView(this);
					if (index < length) {
						textView.setText((CharSequence) categories.get(index));
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						textView.setTextColor(Color.BLACK);
						textView.setBackgroundResource(R.drawable.textviewbackground);
						textView.setGravity(Gravity.CENTER);
						textView.setOnClickListener(textClickListener);
						index++;
					} else {
						// Padding cells hold a space and have no click listener, which keeps the
						// last row's columns aligned.
						textView.setText(" ");
					}
					tableRow.addView(textView, rowParams);
				}
				categoryTableLayout.addView(tableRow, tableParams);
			}
		}
	}
	
	// 显示某一分类下的子分类
	final void showCategoryDialog(String name) {
		// Shows the sub-categories of name in the same grid layout. When name has no
		// sub-categories, nothing is shown.
		View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.category_dialog, null);
		TableLayout dialogLayout = (TableLayout) dialogView.findViewById(R.id.categoryDialoglayout);
		ArrayList subCategories = ApiUrls.cache.getCategories(name);
		if (subCategories != null && subCategories.size() != 0) {
			int length = subCategories.size();
			int totalRow = length / ApiUrls.columnNum;
			if (length % ApiUrls.columnNum != 0)
				totalRow++;
			TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
			        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
			        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(6, 6, 6, 6);
			int index = 0;
			TableRow tableRow;
			TextView textView;
			for (int i = 0; i < totalRow; i++) {
				tableRow = new TableRow(this);
				tableRow.setGravity(Gravity.CENTER);
				for (int j = 0; j < ApiUrls.columnNum; j++) {
					textView = new TextView(this);
					if (index < length) {
						textView.setText((CharSequence) subCategories.get(index));
						textView.setTextColor(Color.BLACK);
						textView.setBackgroundResource(R.drawable.textviewbackground);
						textView.setGravity(Gravity.CENTER);
						// The activity's own onClick handles these cells and opens SearchActivity
						// with the cell text.
						textView.setOnClickListener(this);
						index++;
					} else {
						textView.setText(" ");
					}
					tableRow.addView(textView, rowParams);
				}
				dialogLayout.addView(tableRow, tableParams);
			}
			// setView replaces the view from any earlier call, because the builder is reused.
			categoryDialog.setTitle(name).setView(dialogView).show();
		}
	}
	
	// 缓存是当天的数据则直接显示，否则清除缓存并重新获取
	final void showCachedGroupItems(String category, String type) {
		try {
			// Freshness is judged only from the first item's addtime (yyyyMMddHHmmss) against
			// today's date. A null or empty categoryItems throws, and the exception is caught and
			// printed.
			Calendar calendar = new GregorianCalendar();
			String today = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
			String addtime = categoryItems.getJSONObject(0).getString("addtime");
			calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(addtime));
			// Comparing yyyyMMdd strings ignores the time of day. Any addtime from an earlier day
			// gives a different string, which falls through to the reload below.
			if (today.equals(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()))) {
				// Same-day data is shown straight from the cache into the selected group's live
				// child list.
				ArrayList items = (ArrayList) childLists.get(selectedGroup);
				JSONObject item;
				HashMap itemMap;
				int length = categoryItems.length();
				for (int i = 0; i < length; i++) {
					item = categoryItems.getJSONObject(i);
					itemMap = new HashMap();
					itemMap.put("index", (i + 1) + "、");
					if (item.optString("shipuid") == null) {
						itemMap.put("id", item.getString("id"));
					} else {
						itemMap.put("id", item.getString("shipuid"));
					}
					itemMap.put("name", item.getString("name"));
					items.add(itemMap);
				}
				expandableAdapter.notifyDataSetChanged();
				return;
			}
			// Stale entries of this store type are dropped before reloading, and the reload shows
			// the "searching" progress message.
			ApiUrls.cache.deleteStoreByType(type);
			startLoading(category, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 0 打开选中的收藏，其他 删除选中的收藏
	final void operateCollectMark(int operation) {
		// selectedId is set before branching, so both the open path and the delete path see the
		// chosen entry.
		HashMap itemMap = (HashMap) collectList.get(selectedCollect);
		selectedId = (String) itemMap.get("id");
		if (operation == 0) {
			String name = (String) itemMap.get("name");
			Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, ContentActivity.class);
			intent.putExtra("shipuid", selectedId);
			intent.putExtra("shipuname", name);
			// Request code 1 ties the result back to onActivityResult below.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		} else {
			if (deleteDialog == null) {
				deleteDialog = new AlertDialog.Builder(this).setTitle(R.string.tip)
						.setMessage(R.string.deletecollectmark)
						.setPositiveButton(R.string.confirm, new MainRefreshListener(this))
						.setNegativeButton(R.string.cancel, null);
			}
			deleteDialog.show();
		}
	}
	
	final void createOperatorDialog() {
		// operatorDialog keeps the builder, and its list items are handled by MainChoiceListener.
		operatorDialog = new AlertDialog.Builder(this)
				.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
		operatorDialog.setTitle(R.string.collectmarkoperator)
				.setItems(R.array.collectmarkoperator, new MainChoiceListener(this))
				.create();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 1 closes this screen too. SearchActivity passes result 1 up the same way, so
		// one close request unwinds the whole chain.
		if (resultCode == 1) {
			// 关闭Activity
			finish();
		} else if (resultCode == 2) {
			// 启动返回的Intent
			startActivityForResult(data, 1);
			// A result of 2 means the child returned an Intent to launch, and it is started with
			// the same request code.
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}
	
	@Override
	public void onClick(View v) {
		// 点击文本
		TextView textView = (TextView) v;
		String keyword = textView.getText().toString();
		Toast.makeText(this, keyword, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("name", keyword);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The main layout is inflated into the tab content so that R.id.tab1 to tab4 exist before
		// addTab refers to them.
		tabHost = getTabHost();
		// 设置tab的view
		LayoutInflater.from(this).inflate(R.layout.main,
		        tabHost.getTabContentView(), true);
		
		tabHost.addTab(tabHost
		        .newTabSpec("indexTab")
		        .setIndicator("首页",
		                getResources().getDrawable(R.drawable.index))
		        .setContent(R.id.tab1));
		
		tabHost.addTab(tabHost
		        .newTabSpec("categoryTab")
		        .setIndicator("分类",
		                getResources().getDrawable(R.drawable.category))
		        .setContent(R.id.tab2));
		
		tabHost.addTab(tabHost
		        .newTabSpec("storeTab")
		        .setIndicator("收藏",
		                getResources().getDrawable(R.drawable.store))
		        .setContent(R.id.tab3));
		
		tabHost.addTab(tabHost
		        .newTabSpec("aboutTab")
		        .setIndicator("关于",
		                getResources().getDrawable(R.drawable.about))
		        .setContent(R.id.tab4));
		
		tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
		
		// 提示信息dialog
		tipDialog = new AlertDialog.Builder(this);
		categoryDialog = new AlertDialog.Builder(this);
		categoryDialog.setNegativeButton(R.string.cancel, null);
		
		// 检查网络
		ConnectivityManager connectivityManager= (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network, the dialog's confirm button goes to MainExitListener. onCreate
        // still goes on to set up the rest of the screen.
        if (info == null || !info.isAvailable()) {
        	tipDialog.setTitle(R.string.networkcheck)
        		.setMessage(R.string.networkchecktip)
	        	.setPositiveButton(R.string.confirm,
					new MainExitListener(this)).show();
        }
        
        // 初始化dao
        ApiUrls.cache = new NorriroDao(this);
        ApiUrls.cache.open();
		
		// 绑定 Layout 里面的 ListView
		expandableList = (ExpandableListView) findViewById(R.id.expandableListView);
		expandableList.setBackgroundColor(getResources().getColor(R.color.black));
		expandableList.setSelector(R.drawable.expandableselector);
		expandableList.setScrollingCacheEnabled(false);
		
		// 生成用作外层列表的数据，内容是一个HashMap
		ArrayList groups = new ArrayList();
		HashMap groupMap = new HashMap();
		groupMap.put("group", getResources().getString(R.string.hotmenu));
		groups.add(groupMap);
		
		groupMap = new HashMap();
		groupMap.put("group", getResources().getString(R.string.lastmenu));
		groups.add(groupMap);
		
		// 生成用作内层列表的数据
		childLists = new ArrayList();
		// 第一组
		ArrayList group = new ArrayList();
		childLists.add(group);
		// 第二组
		group = new ArrayList();
		childLists.add(group);
		
		// 第二个参数表示分组列表使用的数据
		// 第三个参数表示组列表的每一项界面
		// 第四个参数表示获取组列表每一项的数据时使用的键（如果组列表的每一项都是(key,value)，那么每一组的值可能有多个这里类似于1对多,所以第四个参数是一个字符串数组）
		// 第五个参数表示组列表每一项的界面上的控件，键与这些控件进行关联
		// 第六个参数表示子列表使用的数据
		// 第七个参数表示子列表界面
		// 第八个参数表示子列表的键
		// 第九个参数表示子列表界面上的控件，键与这些控件进行关联
		expandableAdapter = new SimpleExpandableListAdapter(
				this,
				groups,
				android.R.layout.simple_expandable_list_item_1,
				new String[] { "group" },
				new int[] { android.R.id.text1 },
				childLists,
				R.layout.index_childlistview,
				new String[] { "index", "name" },
				new int[] { R.id.textview1, R.id.textview2 }
				);
		expandableList.setAdapter(expandableAdapter);
		// 对展开事件进行处理
		expandableList.setOnGroupExpandListener(new MainGroupExpandListener(this));
		// 对子选项单击事件进行处理
		expandableList.setOnChildClickListener(new MainChildClickListener(this));
		
		//分类
		setupCategories();
		
		//常用收藏
		collectTextView = (TextView) findViewById(R.id.collectmarkTextView);
		collectListView = (ListView) findViewById(R.id.collectmarkListView);
		collectListView.setScrollingCacheEnabled(false);
		collectListView.setOnItemClickListener(new MainItemClickListener(this));
		loadCollectMarks();
		
		//关于
		TextView textView = (TextView) findViewById(R.id.about);
		String about = getResources().getString(R.string.about);
		SpannableString spannableString = new SpannableString(about);
		// The about string must contain the site name. Otherwise indexOf returns -1 and setSpan
		// rejects the negative start.
		int index = about.indexOf("www.cp.example");
		// The offset 14 is the length of the linked site name, so the span covers exactly that
		// text.
		spannableString.setSpan(new URLSpan("http://www.cp.example"), index, index+14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), index, index+14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(spannableString);
		// LinkMovementMethod makes the URLSpan react to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared cache is closed first, and then the whole process is ended.
		ApiUrls.cache.close();
		Process.killProcess(Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts. Held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 退出程序提示
			if (exitDialog == null) {
				exitDialog = new AlertDialog.Builder(this);
			    exitDialog.setTitle("退出程序")
		        	.setMessage("确定退出食行天下？")
		        	.setPositiveButton("是",
						new MainFinishListener(this))
		        	.setNegativeButton("否", null).show();
			} else {
				exitDialog.show();
			}
		}
		return false;
	}
}
