/*
 * Dialog button handler that sets result code 1 on the stored ContentActivity and then finishes
 * it, so the activity that started it receives that code.
 */
package com.norriro;

import android.content.DialogInterface;

final class ContentFinishListener implements DialogInterface.OnClickListener {
    private ContentActivity activity;

    ContentFinishListener(ContentActivity ca) {
        this.activity = ca;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        this.activity.setResult(1);
        this.activity.finish();
    }
}
