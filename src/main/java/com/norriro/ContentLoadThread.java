/*
 * Background thread that runs ContentActivity.fetchDetail off the UI thread, posts
 * parseDetailRunnable to the activity's handler, and then dismisses the progress dialog.
 */
package com.norriro;

/**
 * 获取菜谱内容线程
 */
final class ContentLoadThread extends Thread {

    private ContentActivity ca;

    ContentLoadThread(ContentActivity activity) {
        this.ca = activity;
    }

    public final void run() {
        ContentActivity.fetchDetail(this.ca);
        this.ca.handler.post(this.ca.parseDetailRunnable);
        this.ca.progressDialog.dismiss();
    }
}
