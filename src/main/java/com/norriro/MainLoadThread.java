/*
 * Background loader whose mode chooses the work. Mode 0 parses items from the URL and posts
 * loadItemsRunnable; any other mode fetches category JSON and posts categoryResultRunnable. In
 * both cases the progress dialog is dismissed afterwards.
 */
package com.norriro;

final class MainLoadThread extends Thread {
    private MainActivity activity;
    private final String url;
    private final int mode;

    MainLoadThread(MainActivity ma, int mode, String url) {
        this.activity = ma;
        this.mode = mode;
        this.url = url;
    }

    public final void run() {
        if (this.mode == 0) {
            this.activity.parseItems(this.url);
            this.activity.handler.post(this.activity.loadItemsRunnable);
        } else {
            this.activity.fetchCategoryJson(this.url);
            this.activity.handler.post(this.activity.categoryResultRunnable);
        }
        this.activity.progressDialog.dismiss();
    }
}
