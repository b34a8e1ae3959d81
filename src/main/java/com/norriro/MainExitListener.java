/*
 * Dialog button handler that dismisses the dialog and then finishes the stored MainActivity,
 * whichever button was clicked.
 */
package com.norriro;

import android.content.DialogInterface;

final class MainExitListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    MainExitListener(MainActivity ma) {
        this.activity = ma;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        this.activity.finish();
    }
}
