/*
 * Runnable whose run calls ContentActivity.parseDetail on the activity it was constructed with, so
 * that call can be posted to a handler.
 */
package com.norriro;

/**
 * 刷新菜谱内容线程
 */
final class ContentRefreshRunnable implements Runnable {
    private ContentActivity ca;

    ContentRefreshRunnable(ContentActivity activity) {
        this.ca = activity;
    }

    @Override
    public final void run() {
        ContentActivity.parseDetail(this.ca);
    }
}
