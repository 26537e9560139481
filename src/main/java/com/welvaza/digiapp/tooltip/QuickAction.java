/*
 * QuickAction gathers item titles in an ArrayAdapter that backs a ListPopupWindow. addActionItem
 * appends a title, and show attaches the popup to an anchor and opens it.
 */
package com.welvaza.digiapp.tooltip;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.ArrayAdapter;

// A popup under its anchor that lists the titles of the items added to it
public class QuickAction {
    private ArrayAdapter<String> titles;
    private ListPopupWindow popup;

    public QuickAction(Context context, int orientation) {
        titles = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        popup = new ListPopupWindow(context);
        popup.setAdapter(titles);
        // The width is two thirds of the screen width in pixels, for example 1080 * 2 / 3 = 720.
        // Multiplying before dividing avoids losing precision to integer division.
        popup.setWidth(context.getResources().getDisplayMetrics().widthPixels * 2 / 3);
    }

    public void addActionItem(ActionItem actionItem) {
        titles.add(actionItem.getTitle());
    }

    public void show(View anchor) {
        // The anchor is set on each call, so one popup can open under different views.
        popup.setAnchorView(anchor);
        popup.show();
    }
}
