/*
 * Pairs a package name and display label with an initially empty, mutable list of widget providers
 * that callers fill after construction.
 */
package model;

import android.appwidget.AppWidgetProviderInfo;

import java.util.ArrayList;

/**
 * One app's widgets in the widget picker.
 */
public final class WidgetGroup {
    public final String packageName;
    public final String label;
    public final ArrayList<AppWidgetProviderInfo> widgets = new ArrayList<>();

    public WidgetGroup(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }
}
