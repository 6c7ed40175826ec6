package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import filemanager.AppPreferences;

/**
 * The dock: one grid of unlabelled items below the desktop, loaded from the store.
 */
public class Dock extends CellContainer {
    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before the grid is built, so no dock item view gets a label.
        showLabels = false;
        // In the layout editor no preferences are read, and the grid stays 1 x 1.
        if (isInEditMode()) return;
        AppPreferences prefs = AppPreferences.getInstance();
        // Defaults to 5 columns and 1 row.
        setGridSize(prefs.getInt(R.string.pref_key__dock_columns, 5), prefs.getInt(R.string.pref_key__dock_rows, 1));
    }

    /**
     * Shows the stored dock items again (after a drop, a removal or an app change).
     */
    public final void updateItems() {
        loadItems(HomeActivity.itemDatabase.getDockItems());
    }
}
