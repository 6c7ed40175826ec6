/*
 * Expands or collapses one app's group of widgets in the WidgetListAdapter's flat item list. In
 * that list, a package-name string is the group's header, and the group's AppWidgetProviderInfo
 * entries follow it when it is expanded. It edits the adapter's items and expandedPackages
 * together and then calls notifyDataSetChanged to rebind the whole list. The direction comes from
 * the expanded flag set at construction, not from expandedPackages at click time.
 */
package app.launcher.ui;

import android.appwidget.AppWidgetProviderInfo;
import android.view.View;

import model.WidgetGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class WidgetGroupToggleListener implements View.OnClickListener {
    public final boolean expanded;
    public final WidgetListAdapter adapter;
    public final WidgetGroup group;
    public final String packageName;

    public WidgetGroupToggleListener(WidgetListAdapter widgetListAdapter, boolean expanded, String packageName, WidgetGroup widgetGroup) {
        this.adapter = widgetListAdapter;
        this.expanded = expanded;
        this.packageName = packageName;
        this.group = widgetGroup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HashSet expandedPackages = this.adapter.expandedPackages;
        ArrayList items = this.adapter.items;
        boolean expanded = this.expanded;
        String packageName = this.packageName;
        if (expanded) {
            // Collapsing needs the header to still be in the list and a group for the package in
            // the adapter's map; otherwise nothing changes.
            if (items.indexOf(packageName) != -1) {
                WidgetGroup widgetGroup = this.adapter.groups.get(packageName);
                if (widgetGroup != null) {
                    ArrayList groupWidgets = widgetGroup.widgets;
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        Object item = it.next();
                        // Removes every AppWidgetProviderInfo that equals one in the group,
                        // wherever it sits in the list.
                        if ((item instanceof AppWidgetProviderInfo) && groupWidgets.contains(item)) {
                            it.remove();
                        }
                    }
                    expandedPackages.remove(packageName);
                    this.adapter.notifyDataSetChanged();
                    return;
                }
            }
            return;
        }
        ArrayList groupWidgets = this.group.widgets;
        int headerIndex = items.indexOf(packageName);
        if (headerIndex != -1) {
            // Inserts the widgets right after the header. With the header at index 3 and two
            // widgets, they land at 4 and 5, and later items shift down by two.
            items.addAll(headerIndex + 1, groupWidgets);
            expandedPackages.add(packageName);
            this.adapter.notifyDataSetChanged();
        }
    }
}
