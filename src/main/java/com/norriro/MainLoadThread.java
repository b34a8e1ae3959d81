package com.norriro;

final class MainLoadThread extends Thread {
    private MainActivity activity;
    private final String key;
    private final int mode;

    MainLoadThread(MainActivity ma, int type, String message) {
        this.activity = ma;
        this.mode = type;
        this.key = message;
    }

    public final void run() {
        // Mode 0 parses items and any other mode fetches categories. Results reach the UI only
        // through the posted runnable.
        if (this.mode == 0) {
            this.activity.parseItems(this.key);
            this.activity.handler.post(this.activity.loadItemsRunnable);
        } else {
            this.activity.fetchCategoryJson(this.key);
            this.activity.handler.post(this.activity.categoryResultRunnable);
        }
        this.activity.progressDialog.dismiss();
    }
}
