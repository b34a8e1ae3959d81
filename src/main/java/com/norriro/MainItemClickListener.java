/*
 * Handles a tap on a list row by storing its position in selectedCollect and showing the operator
 * dialog. The dialog is built on the first tap and reused after that.
 */
package com.norriro;

import android.view.View;
import android.widget.AdapterView;

final class MainItemClickListener implements AdapterView.OnItemClickListener {
    private MainActivity activity;

    MainItemClickListener(MainActivity ma) {
        this.activity = ma;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.selectedCollect = position;
        if (this.activity.operatorDialog == null) {
            this.activity.createOperatorDialog();
        }
        this.activity.operatorDialog.show();
    }
}
