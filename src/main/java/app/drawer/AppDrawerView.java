/*
 * Builds the app drawer grid and wires its search, scrolling and close gestures. The constructor
 * inflates the layout, styles the fast scroller from preferences, and sets the span count from the
 * current orientation. It connects the search box to the adapter's filter and sends list touches
 * to a gesture detector. It defers loading apps until the first global layout. setApps turns
 * ActivityTarget records into IconLabelItems and also copies them into the static allApps list.
 * onConfigurationChanged applies the span preference again when the orientation changes.
 */
package app.drawer;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.iconlabel.IconLabelItem;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.l4digital.fastscroll.FastScroller;
import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.util.ArrayList;
import java.util.List;

import filemanager.FileUtils;
import filemanager.ItemLocation;
import filemanager.ItemLongClickListener;
import model.ActivityTarget;
import model.DockItem;
import filebrowser.AppRepository;

/**
 * There is only a Context constructor, so this view has to be created in code rather than inflated
 * from XML.
 */
@SuppressLint("ViewConstructor")
public final class AppDrawerView extends FrameLayout {
    /**
     * Cast to HomeActivity by the click handlers and the gesture listener, so it must be a
     * HomeActivity or those casts fail.
     */
    public final Context context;
    public final EditText searchBox;
    public final ImageView clearButton;
    public final RecyclerView recyclerView;
    public final GridLayoutManager layoutManager;
    public final AppDrawerAdapter adapter;
    public final GestureDetector gestureDetector;
    /**
     * Read by DrawerGestureListener, which ignores scrolls and flings while this is true. It is
     * changed through setAnimating.
     */
    public boolean animating;

    /**
     * Static, so every drawer instance shares it, and each setApps call replaces its whole
     * contents.
     */
    public static final ArrayList<ActivityTarget> allApps = new ArrayList<>();

    public AppDrawerView(Context context) {
        super(context);
        this.context = context;
        // The inflated root is built without attaching and then added as this frame's only child,
        // so the findViewById calls below search inside it.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_app_drawer_grid, this, false));

        searchBox = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.iv_clear_search);
        recyclerView = findViewById(R.id.recycler_view);
        FastScroller scroller = findViewById(R.id.fast_scroller);

        // Used only to create the layout manager. The orientation branch below sets the span count
        // again.
        int columns = AppRepository.getAppPreferences().getInt(
                R.string.pref_key__drawer_columns, 5
        );
        layoutManager = new GridLayoutManager(getContext(), columns);

        boolean showFastScroller = AppRepository.getAppPreferences().getBool(
                R.string.pref_key__drawer_show_position_indicator, true
        );
        // A hidden scroller is still styled and attached below.
        if (!showFastScroller) scroller.setVisibility(View.GONE);

        int handleColor = AppRepository.getAppPreferences().getInt(
                R.string.pref_key__drawer_fast_scroll_color, Color.WHITE
        );
        scroller.setHandleColor(handleColor);

        int textColor = AppRepository.getAppPreferences().getInt(
                R.string.pref_key__drawer_fast_scroll_text_color, Color.BLACK
        );
        scroller.setBubbleTextColor(textColor);

        // Reads the same key as the handle color, so the handle and the bubble always share one
        // color.
        int bubbleColor = AppRepository.getAppPreferences().getInt(
                R.string.pref_key__drawer_fast_scroll_color, Color.WHITE
        );
        scroller.setBubbleColor(bubbleColor);
        scroller.setHideScrollbar(true);

        adapter = new AppDrawerAdapter();
        // Receives its events from DrawerTouchListener, which forwards every touch on the list.
        gestureDetector = new GestureDetector(getContext(), new DrawerGestureListener(this));

        // The value passed to setSpanCount comes from the columns preference in portrait (default 5)
        // and from the rows preference otherwise (default 6).
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager.setSpanCount(
                    AppRepository.getAppPreferences().getInt(
                            R.string.pref_key__drawer_columns,
                            5
                    )
            );
            adapter.notifyAdapterDataSetChanged();
        } else {
            layoutManager.setSpanCount(
                    AppRepository.getAppPreferences().getInt(
                            R.string.pref_key__drawer_rows,
                            6
                    )
            );
            adapter.notifyAdapterDataSetChanged();
        }

        // Each keystroke calls adapter.filter, which relies on the predicate installed just below.
        searchBox.addTextChangedListener(new DrawerSearchWatcher(this));
        clearButton.setOnClickListener(new DrawerClearClickListener(this));

        adapter.getItemFilter()
                .withFilterPredicate(new SearchFilterPredicate());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setDrawingCacheEnabled(true);
        // With no item animator, filter results replace the grid at once instead of animating.
        recyclerView.setItemAnimator(null);
        // The listener only observes touches, so normal scrolling and item clicks keep working.
        recyclerView.addOnItemTouchListener(new DrawerTouchListener(this));

        scroller.attachRecyclerView(recyclerView);
        scroller.setSectionIndexer(adapter);
        scroller.setBubbleVisible(true, false);

        // Apps are loaded after the first layout. DrawerLayoutListener removes itself and then
        // calls setApps.
        getViewTreeObserver().addOnGlobalLayoutListener(new DrawerLayoutListener(this));
    }

    /**
     * Builds one IconLabelItem per target, in the order of apps, and replaces all adapter items.
     * An empty list gives an empty grid.
     */
    public final void setApps(List<ActivityTarget> apps) {
        if (!allApps.isEmpty()) {
            allApps.clear();
        }
        allApps.addAll(apps);

        ArrayList<IconLabelItem> items = new ArrayList<>(apps.size());
        for (int i = 0; i < apps.size(); i++) {
            // Declared final so the click listener below can capture it.
            final ActivityTarget target = apps.get(i);
            ComponentName name = new ComponentName(target.packageName, target.className);
            IconLabelItem item = new IconLabelItem(
                    context,
                    name,
                    target.icon,
                    target.label,
                    target.user
            );
            item.setIconSize(AppRepository.getAppPreferences().getIconSize());
            item.textColor = Color.WHITE;
            item.useIconPack = true;
            // Read from preferences once per item, so changing the preference affects only items
            // built later.
            item.showLabel = AppRepository.getAppPreferences().getBool(R.string.pref_key__drawer_show_label, true);
            item.setDrawablePadding(8);
            item.textGravity = Gravity.CENTER;
            item.iconGravity = Gravity.TOP;
            item.showBackground = false;
            item.exactBounds = true;
            // Clearing the text also fires DrawerSearchWatcher, which filters with an empty string
            // and so shows every item again.
            item.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) context).incrementLaunchCount();
                    FileUtils.launchActivityTarget(context, target);
                    searchBox.setText("");
                    clearButton.setVisibility(View.GONE);
                }
            };
            // A long press hands a DockItem built from this app to ItemLongClickListener, tagged
            // with the drawer as its location.
            item.longClickListener = new ItemLongClickListener(
                    DockItem.fromApp(target),
                    ItemLocation.DRAWER,
                    null
            );
            items.add(item);
        }
        adapter.set(items);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Landscape uses the rows preference (default 6) and portrait the columns preference
        // (default 5). Any other orientation value leaves the span count unchanged.
        if (allApps != null && layoutManager != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int newSpanCount = AppRepository.getAppPreferences().getInt(R.string.pref_key__drawer_rows, 6);
                layoutManager.setSpanCount(newSpanCount);
                adapter.notifyAdapterDataSetChanged();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                int newSpanCount = AppRepository.getAppPreferences().getInt(R.string.pref_key__drawer_columns, 5);
                layoutManager.setSpanCount(newSpanCount);
                adapter.notifyAdapterDataSetChanged();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Implements SectionIndexer so the fast scroller can label its bubble with the section of the
     * current position.
     */
    public static final class AppDrawerAdapter extends FastItemAdapter<IconLabelItem>
            implements FastScroller.SectionIndexer {

        // First letter of the label, or "#" when there is none
        @Override
        public final String getSectionText(int position) {
            try {
                IconLabelItem item = getItem(position);
                String label;
                if (item == null || (label = item.label) == null || label.isEmpty()) {
                    return "#";
                }
                // A label such as "maps" gives "M". toUpperCase uses the default locale.
                return label.substring(0, 1).toUpperCase();
            } catch (Exception e) {
                // Any failure in the lookup, such as a position out of range, also gives "#".
                return "#";
            }
        }
    }
}
