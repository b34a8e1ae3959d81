/*
 * Dialog button handler for MainActivity whose only action is to dismiss the dialog; the clicked
 * button index is ignored.
 */
package com.norriro;

import android.content.DialogInterface;

/**
 * 关闭对话框监听器
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    private MainActivity ma;

    DismissDialogListener(MainActivity activity) {
        this.ma = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
