/*
 * Dialog button handler that deletes the store entry for selectedId with type "1" through
 * ApiUrls.cache, then reloads the collect marks so the list no longer shows it.
 */
package com.norriro;

import android.content.DialogInterface;

import com.norriro.api.ApiUrls;

final class MainRefreshListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    MainRefreshListener(MainActivity ma) {
        this.activity = ma;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        ApiUrls.cache.removeStoreItem(this.activity.selectedId, "1");
        this.activity.loadCollectMarks();
    }
}
