/*
 * Dialog choice handler that dismisses the dialog and then hands the clicked index to
 * MainActivity.operateCollectMark.
 */
package com.norriro;

import android.content.DialogInterface;

final class MainChoiceListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    MainChoiceListener(MainActivity ma) {
        this.activity = ma;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        this.activity.operateCollectMark(whichButton);
    }
}
