/*
 * Dialog choice handler that turns the picked index into a text size by adding 16, so index 0
 * gives 16 and index 4 gives 20. It applies the size and then dismisses the dialog.
 */
package com.norriro;

import android.content.DialogInterface;

final class ContentTextSizeListener implements DialogInterface.OnClickListener {
    private ContentActivity activity;

    ContentTextSizeListener(ContentActivity ca) {
        this.activity = ca;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        this.activity.textSize = whichButton + 16;
        ContentActivity.applyTextSize(this.activity);
        dialog.dismiss();
    }
}
