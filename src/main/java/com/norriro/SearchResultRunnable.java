package com.norriro;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs on the UI thread after SearchFetchThread. Null means the request failed. An empty body on
 * page 1 means no data; on a later page it steps back one page and reports the last page. An empty
 * "list" array is handled the same way. A failure goes back to the page shown.
 */
final class SearchResultRunnable implements Runnable {
	private SearchActivity activity;

	SearchResultRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.responseJson != null) {
			if ("".equals(activity.responseJson)) {
				if ("1".equals(activity.page)) {
					activity.alertBuilder.setTitle(R.string.tip)
					.setMessage(R.string.nodata)
					.setPositiveButton(R.string.confirm, null).show();
				} else {
					// Example: page "3" comes back empty, so page becomes "2", which matches the
					// rows still shown, and the next press asks for 3 again.
					activity.page = String.valueOf(Integer.parseInt(activity.page) - 1);
					activity.alertBuilder.setTitle(R.string.tip)
					.setMessage(R.string.isfinalpage)
					.setPositiveButton(R.string.confirm, null).show();
				}
			} else {
				try {
					JSONObject jsonObject = new JSONObject(activity.responseJson);
					JSONArray items = jsonObject.optJSONArray("list");
					if (items == null) {
						activity.page = activity.shownPage;
						activity.alertBuilder.setTitle(R.string.tip)
						.setMessage(R.string.nodata)
						.setPositiveButton(R.string.confirm, null).show();
					} else if (items.length() == 0) {
						activity.page = String.valueOf(Integer.parseInt(activity.page) - 1);
						activity.alertBuilder.setTitle(R.string.tip)
						.setMessage(R.string.isfinalpage)
						.setPositiveButton(R.string.confirm, null).show();
					} else {
						activity.parseResults(items);
						activity.resultAdapter.notifyDataSetChanged();
						activity.shownPage = activity.page;
						activity.pageText.setText("当前第 " + activity.page + " 页");
					}
				} catch (Exception e) {
					activity.page = activity.shownPage;
					activity.alertBuilder.setTitle(R.string.tip)
					.setMessage(R.string.searcherror)
					.setPositiveButton(R.string.confirm, null).show();
					e.printStackTrace();
				}
			}
		} else {
			activity.page = activity.shownPage;
			activity.alertBuilder.setTitle(R.string.tip)
			.setMessage(R.string.searchfail)
			.setPositiveButton(R.string.confirm, null).show();
		}
	}
}
