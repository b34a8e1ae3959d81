/*
 * Runnable whose run calls showImage on the ContentActivity it was constructed with, so that call
 * can be posted to a handler.
 */
package com.norriro;

/**
 * 更新图片线程
 */
final class ContentUpdateRunnable implements Runnable {
    private ContentActivity ca;

    ContentUpdateRunnable(ContentActivity activity) {
        this.ca = activity;
    }

    @Override
    public final void run() {
        this.ca.showImage();
    }
}
