/*
 * Dialog button handler whose only action is to dismiss the dialog, whichever button was pressed.
 */
package com.norriro;

import android.content.DialogInterface;

final class ContentDismissListener implements DialogInterface.OnClickListener {
    private ContentActivity activity;

    ContentDismissListener(ContentActivity ca) {
        this.activity = ca;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
