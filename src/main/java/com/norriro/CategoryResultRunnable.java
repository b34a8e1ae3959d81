/*
 * Applies the category JSON that fetchCategoryJson left in activity.categoryJson. It expects a
 * "fenlei" object, stores it in ApiUrls.cache and rebuilds the category grid from the cache. A
 * null string or a missing "fenlei" shows the searchfail tip, and a parse error shows the
 * searcherror tip.
 */
package com.norriro;

import org.json.JSONObject;

import com.norriro.api.ApiUrls;

final class CategoryResultRunnable implements Runnable {
	private MainActivity activity;

	CategoryResultRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.categoryJson != null) {
			try {
				JSONObject jsonObject = new JSONObject(activity.categoryJson);
				jsonObject = jsonObject.optJSONObject("fenlei");
				if (jsonObject == null) {
					activity.tipDialog.setTitle(R.string.tip)
					.setMessage(R.string.searchfail)
					.setPositiveButton(R.string.confirm, null).show();
				} else {
					//更新分类
					ApiUrls.cache.insertCategories(jsonObject);
					// setupCategories reads the names back through
					// ApiUrls.cache.getCategories(""), so the insert has to come first.
					activity.setupCategories();
				}
			} catch (Exception e) {
				activity.tipDialog.setTitle(R.string.tip)
				.setMessage(R.string.searcherror)
				.setPositiveButton(R.string.confirm, null).show();
				e.printStackTrace();
			}
		} else {
			activity.tipDialog.setTitle(R.string.tip)
			.setMessage(R.string.searchfail)
			.setPositiveButton(R.string.confirm, null).show();
		}
	}
}
