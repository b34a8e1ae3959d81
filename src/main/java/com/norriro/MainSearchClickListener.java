/*
 * Starts a search from the search box. Any keyword that is not empty goes to SearchActivity as the
 * "name" extra, and that activity is started for a result with request code 1 and a zoom
 * transition. An empty box shows the watchtip toast instead. Text made only of spaces counts as
 * not empty and still starts a search.
 */
package com.norriro;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class MainSearchClickListener implements View.OnClickListener {
    private MainActivity activity;

    MainSearchClickListener(MainActivity ma) {
        this.activity = ma;
    }

    @Override
    public final void onClick(View v) {
        String keyword = this.activity.searchEdit.getText().toString();
        if (!"".equals(keyword)) {
            Intent searchIntent = new Intent(this.activity, SearchActivity.class);
            searchIntent.putExtra("name", keyword);
            this.activity.startActivityForResult(searchIntent, 1);
            this.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            return;
        }
        Toast.makeText(this.activity, R.string.watchtip, Toast.LENGTH_SHORT).show();
    }
}
