/*
 * Background fetch that posts searchUrl with the URL-encoded keyword and the current page, trims
 * the reply and stores it in responseJson. It then posts resultRunnable to the UI handler and
 * dismisses the progress dialog, even when the request throws.
 */
package com.norriro;

import com.norriro.api.ApiUrls;
import com.norriro.net.HttpUtils;

import java.net.URLEncoder;

final class SearchFetchThread extends Thread {
	private SearchActivity activity;

	SearchFetchThread(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.responseJson = HttpUtils.httpPost(
					new StringBuilder().append(ApiUrls.searchUrl)
					.append("&q=").append(URLEncoder.encode(activity.keyword, "UTF-8"))
					.append("&page=").append(activity.page).toString(), null,
					"UTF-8");
			if (activity.responseJson != null)
				activity.responseJson = activity.responseJson.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.post(activity.resultRunnable);
		activity.progressDialog.dismiss();
	}
}
