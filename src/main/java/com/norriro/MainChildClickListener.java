/*
 * Handles a tap on a child row of the expandable list. It reads the "id" and "name" entries from
 * the map at childLists[group][child] and shows the name in a short toast. It then starts
 * ContentActivity for a result with request code 1, passing the two values as the "shipuid" and
 * "shipuname" extras and using a zoom transition.
 */
package com.norriro;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

final class MainChildClickListener implements ExpandableListView.OnChildClickListener {
    private MainActivity activity;

    MainChildClickListener(MainActivity ma) {
        this.activity = ma;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        String shipuid = (String) ((HashMap) ((ArrayList) this.activity.childLists.get(groupPosition)).get(childPosition)).get("id");
        String shipuName = (String) ((HashMap) ((ArrayList) this.activity.childLists.get(groupPosition)).get(childPosition)).get("name");
        Toast.makeText(this.activity, shipuName, Toast.LENGTH_SHORT).show();
        Intent shipuIntent = new Intent(this.activity, ContentActivity.class);
        shipuIntent.putExtra("shipuid", shipuid);
        shipuIntent.putExtra("shipuname", shipuName);
        this.activity.startActivityForResult(shipuIntent, 1);
        this.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        // Returning false reports the click as not consumed.
        return false;
    }
}
