/*
 * Describes a QuickAction entry; it keeps only the title from its constructor arguments.
 */
package com.welvaza.digiapp.tooltip;

import android.graphics.drawable.Drawable;

public class ActionItem {
    private String title;

    public ActionItem(int actionId, String title, String description, Drawable icon) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
