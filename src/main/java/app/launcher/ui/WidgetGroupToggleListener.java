package app.launcher.ui;

import android.appwidget.AppWidgetProviderInfo;
import android.view.View;

import model.WidgetGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Expands or collapses one app's widgets inside the flat widget list, right after that app's
 * package-name entry.
 */
public final class WidgetGroupToggleListener implements View.OnClickListener {
    /**
     * True collapses the group, false expands it.
     */
    public final boolean add;
    public final WidgetListAdapter adapter;
    public final WidgetGroup group;
    public final String packageName;

    public WidgetGroupToggleListener(WidgetListAdapter widgetListAdapter, boolean add, String str, WidgetGroup widgetGroup) {
        this.adapter = widgetListAdapter;
        this.add = add;
        this.packageName = str;
        this.group = widgetGroup;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HashSet hashSet = this.adapter.expandedPackages;
        ArrayList arrayList = this.adapter.items;
        boolean add = this.add;
        String str = this.packageName;
        if (add) {
            // Collapse only acts when the package header is still in the list and has a group.
            if (arrayList.indexOf(str) != -1) {
                WidgetGroup widgetGroup = this.adapter.groups.get(str);
                if (widgetGroup != null) {
                    ArrayList arrayList2 = widgetGroup.widgets;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Object item = it.next();
                        // Removes every widget of this group from anywhere in the list, not just
                        // the entries right after the header.
                        if ((item instanceof AppWidgetProviderInfo) && arrayList2.contains(item)) {
                            it.remove();
                        }
                    }
                    // Marks the package as collapsed and redraws the whole list.
                    hashSet.remove(str);
                    this.adapter.notifyDataSetChanged();
                    return;
                }
            }
            return;
        }
        ArrayList arrayList3 = this.group.widgets;
        int indexOf = arrayList.indexOf(str);
        if (indexOf != -1) {
            // Inserts the widgets just after the header, e.g. a header at index 3 puts them at 4,
            // 5 and so on.
            arrayList.addAll(indexOf + 1, arrayList3);
            // Expanding again without collapsing first inserts the widgets twice; the set only
            // records the package once.
            hashSet.add(str);
            this.adapter.notifyDataSetChanged();
        }
    }
}
