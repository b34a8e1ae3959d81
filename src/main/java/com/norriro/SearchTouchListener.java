/*
 * On any touch, switches the search field to plain text input so the keyboard can open. Returning
 * false lets normal touch handling continue.
 */
package com.norriro;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {
	private SearchActivity activity;

	SearchTouchListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		return false;
	}
}
