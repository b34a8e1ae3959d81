/*
 * Wraps a call to MainActivity.appendGroupItems as a Runnable so a Handler can run it.
 */
package com.norriro;

final class CategoryLoadRunnable implements Runnable {
	private MainActivity activity;

	CategoryLoadRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.appendGroupItems();
	}
}
