/*
 * Dialog choice handler that closes the dialog first, then passes the clicked item's index to
 * ContentActivity.openCollected with the activity it was built with.
 */
package com.norriro;

import android.content.DialogInterface;

final class ContentChoiceListener implements DialogInterface.OnClickListener {
    private ContentActivity activity;

    ContentChoiceListener(ContentActivity ca) {
        this.activity = ca;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        ContentActivity.openCollected(this.activity, whichButton);
    }
}
