/*
 * Inflates the store_activity layout and looks up its list, back button and bottom navigation
 * once, so the screen reaches them as fields.
 */
package com.launcher.galaxys20.ultra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.launcher.galaxys20.ultra.R;

/**
 * View binding of layout store_activity.
 */
public final class StoreActivityBinding {
    public final LinearLayout root;
    public final RecyclerView recyclerView;
    public final View ivBack;
    public final BottomNavigationView navigation;

    private StoreActivityBinding(LinearLayout root) {
        this.root = root;
        // findViewById returns null when the layout has no view with the id, so each field depends
        // on the layout keeping its ids.
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.ivBack = root.findViewById(R.id.iv_back);
        this.navigation = root.findViewById(R.id.navigation);
    }

    public static StoreActivityBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the caller must attach the root itself, e.g. with
        // setContentView(binding.getRoot()).
        return new StoreActivityBinding((LinearLayout) inflater.inflate(R.layout.store_activity, null, false));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
