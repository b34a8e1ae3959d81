/*
 * Fills a group of the expandable list the first time it is expanded; a group whose child list
 * already has entries is left alone. Group 0 is tied to store type "2" and the hot recipes URL,
 * and group 1 to type "3" and the latest recipes URL. For either group the cache is asked first: a
 * null result starts a network load in mode 0, and any other result shows the cached items.
 */
package com.norriro;

import android.widget.ExpandableListView;

import com.norriro.api.ApiUrls;

import java.util.ArrayList;

final class MainGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private MainActivity activity;

    MainGroupExpandListener(MainActivity ma) {
        this.activity = ma;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        if (((ArrayList) this.activity.childLists.get(groupPosition)).size() == 0) {
            // selectedGroup is set for every empty group, including groups past index 1, which
            // then load nothing.
            this.activity.selectedGroup = groupPosition;
            if (groupPosition == 0) {
                this.activity.categoryItems = ApiUrls.cache.getStoreList("2");
                if (this.activity.categoryItems == null) {
                    this.activity.startLoading(ApiUrls.hotRecipesUrl, 0);
                } else {
                    this.activity.showCachedGroupItems(ApiUrls.hotRecipesUrl, "2");
                }
            } else if (groupPosition == 1) {
                this.activity.categoryItems = ApiUrls.cache.getStoreList("3");
                if (this.activity.categoryItems == null) {
                    this.activity.startLoading(ApiUrls.latestRecipesUrl, 0);
                } else {
                    this.activity.showCachedGroupItems(ApiUrls.latestRecipesUrl, "3");
                }
            }
        }
    }
}
