/*
 * Groups the widget providers by owning package in the constructor, keeping the order in which
 * each package first appears. The rows live in one flat list, items, where a package-name String
 * is an app header and an AppWidgetProviderInfo is a widget row, and the row type is chosen from
 * the element's class. Binding reads expandedPackages to draw a header as open or closed and gives
 * WidgetGroupToggleListener that state and the group. A widget row hands its provider to the
 * WidgetBinder.
 */
package app.launcher.ui;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import filemanager.FileUtils;
import home.WidgetBinder;
import model.WidgetGroup;

/**
 * The widget picker's list: one row per app (its package name is the entry) and, under an
 * expanded app, a row per widget. A tap on an app row expands or collapses it; a tap on a widget
 * picks it.
 */
public final class WidgetListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package names of the headers currently open; onBindViewHolder only reads it.
     */
    public final HashSet<String> expandedPackages = new HashSet<>();
    /**
     * Holds a mix of String headers and AppWidgetProviderInfo rows, and starts with headers only.
     */
    public final ArrayList<Object> items = new ArrayList<>();
    /**
     * A LinkedHashMap, so the headers keep the providers' order rather than a hash order.
     */
    public final Map<String, WidgetGroup> groups = new LinkedHashMap<>();
    public final WidgetBinder binder;

    public WidgetListAdapter(Context context, List<AppWidgetProviderInfo> providers, WidgetBinder binder) {
        this.binder = binder;
        PackageManager pm = context.getPackageManager();
        // Example: providers A1 and A2 of package a and B1 of package b, in the order A1, B1, A2,
        // give a = [A1, A2], b = [B1] and items = [a, b].
        for (AppWidgetProviderInfo info : providers) {
            String packageName = info.provider.getPackageName();
            WidgetGroup group = groups.get(packageName);
            if (group == null) {
                String label;
                try {
                    // Runs once per package; a package that cannot be found uses its package name
                    // as the label.
                    label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    label = packageName;
                }
                group = new WidgetGroup(packageName, label);
                groups.put(packageName, group);
            }
            group.widgets.add(info);
        }
        // Every app starts collapsed, with no widget rows in the list.
        items.addAll(groups.keySet());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a header and 1 a widget row; this depends on headers being the only String
        // elements.
        return items.get(position) instanceof String ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // Widget rows are indented four times 12 dp and headers twice that, so the widgets sit
        // under their app.
        int padding = FileUtils.dpToPx(12f);
        row.setPadding(viewType == 0 ? padding * 2 : padding * 4, padding, padding * 2, padding);
        row.setTextSize(viewType == 0 ? 16f : 14f);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        Object item = items.get(position);
        if (item instanceof String) {
            String packageName = (String) item;
            boolean expanded = expandedPackages.contains(packageName);
            WidgetGroup group = groups.get(packageName);
            // A down-pointing arrow marks an open app and a right-pointing one a closed app,
            // followed by the widget count, e.g. "Clock (3)".
            row.setText((expanded ? "\u25BE  " : "\u25B8  ") + group.label + " (" + group.widgets.size() + ")");
            // The listener is set again on each bind, so a recycled row never keeps another
            // package's listener or stale state.
            row.setOnClickListener(new WidgetGroupToggleListener(this, expanded, packageName, group));
        } else {
            final AppWidgetProviderInfo info = (AppWidgetProviderInfo) item;
            // A provider without a label shows its provider's short class name.
            row.setText(info.label != null ? info.label : info.provider.getShortClassName());
            row.setOnClickListener(v -> binder.pickWidget(info));
        }
    }
}
