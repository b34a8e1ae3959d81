/*
 * Reacts to tab switches by tab id. "categoryTab" loads categories from the category URL in mode
 * 1, but only when none are held yet. "storeTab" reloads the collect marks every time. Other ids
 * are ignored.
 */
package com.norriro;

import android.widget.TabHost;

import com.norriro.api.ApiUrls;

final class MainTabChangeListener implements TabHost.OnTabChangeListener {
    private MainActivity activity;

    MainTabChangeListener(MainActivity ma) {
        this.activity = ma;
    }

    @Override
    public final void onTabChanged(String tabId) {
        if ("categoryTab".equals(tabId)) {
            if (this.activity.categories == null || this.activity.categories.size() == 0) {
                this.activity.startLoading(ApiUrls.categoryUrl, 1);
            }
        } else if ("storeTab".equals(tabId)) {
            this.activity.loadCollectMarks();
        }
    }
}
