/*
 * Dialog button handler that finishes the stored MainActivity straight away, whichever button was
 * clicked.
 */
package com.norriro;

import android.content.DialogInterface;

final class MainFinishListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    MainFinishListener(MainActivity ma) {
        this.activity = ma;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        this.activity.finish();
    }
}
