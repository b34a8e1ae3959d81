/*
 * Click handler that must be attached to a TextView, because the view is cast to one; it passes
 * the view's text to showCategoryDialog.
 */
package com.norriro;

import android.view.View;
import android.widget.TextView;

final class MainTextClickListener implements View.OnClickListener {
    private MainActivity activity;

    MainTextClickListener(MainActivity ma) {
        this.activity = ma;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showCategoryDialog(((TextView) v).getText().toString());
    }
}
