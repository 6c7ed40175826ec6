package com.sytenia.s20launcher.activity;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import androidx.activity.n_2;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.h2_2;
import androidx.core.view.n0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q_2;

import app.iconlabel.HomeLogger;
import app.launcher.ui.MinibarItem;
import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import filemanager.AppPreferences;
import filemanager.ThemeCatalog;

import java.util.ArrayList;

/**
 * Screen for picking and ordering minibar entries and switching the minibar on or off. The picks
 * are saved every time the screen pauses.
 */
public class MinibarEditActivity extends ColorActivity {
    public static final int NO_VALUE = 0;

    /**
     * Filled once in onCreate and read back in onPause. Its item order is the order that gets
     * saved.
     */
    public FastItemAdapter<MinibarItem> adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        n_2.a(this);
        setContentView(R.layout.activity_minibar_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        SwitchCompat enableSwitch = findViewById(R.id.enableSwitch);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.minibar);
        enableSwitch.setVisibility(View.VISIBLE);
        Window window = getWindow();

        // Colours are ARGB ints: -1 is 0xFFFFFFFF (opaque white) and -16777216 is 0xFF000000
        // (opaque black). Any mode other than "0" or "1" falls through to the black theme.
        if (settings.getThemeMode().equals("0")) { // light theme
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black, null)); // Set the back button to black
            toolbar.setBackgroundColor(-1);
            toolbar.setTitleTextColor(-16777216); // Set the title text color to black
            enableSwitch.setTextColor(-16777216);

            View view = window.getDecorView();
            n0_2 decorViewCompat = new n0_2(view);
            // The API checks run from highest to lowest, so the first level the device meets wins.
            // For example, API 33 takes the >= 30 branch. Only the light theme passes true.
            int sdk = Build.VERSION.SDK_INT;
            (sdk >= 35 ? new h2_2.f_2(window, decorViewCompat)
                    : sdk >= 30 ? new h2_2.d_2(window, decorViewCompat)
                    : sdk >= 26 ? new h2_2.c_2(window, decorViewCompat)
                    : new h2_2.b_2(window, decorViewCompat)).d(true);

        } else if (settings.getThemeMode().equals("1")) { // dark theme
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white, null)); // Set the back button to white
            toolbar.setBackgroundColor(a0.b_2.getColor(this, R.color.Dark_Background));
            toolbar.setTitleTextColor(-1); // Set the title text color to white
            enableSwitch.setTextColor(-1);

            View view = window.getDecorView();
            n0_2 decorViewCompat = new n0_2(view);
            int sdk = Build.VERSION.SDK_INT;
            (sdk >= 35 ? new h2_2.f_2(window, decorViewCompat)
                    : sdk >= 30 ? new h2_2.d_2(window, decorViewCompat)
                    : sdk >= 26 ? new h2_2.c_2(window, decorViewCompat)
                    : new h2_2.b_2(window, decorViewCompat)).d(false);

        } else { // black theme

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white, null)); // Set the back button to white
            toolbar.setBackgroundColor(-16777216);
            toolbar.setTitleTextColor(-1); // Set the title text color to white
            enableSwitch.setTextColor(-1);

            View view = window.getDecorView();
            n0_2 decorViewCompat = new n0_2(view);
            int sdk = Build.VERSION.SDK_INT;
            (sdk >= 35 ? new h2_2.f_2(window, decorViewCompat)
                    : sdk >= 30 ? new h2_2.d_2(window, decorViewCompat)
                    : sdk >= 26 ? new h2_2.c_2(window, decorViewCompat)
                    : new h2_2.b_2(window, decorViewCompat)).d(false);
        }

        adapter = new FastItemAdapter<>();
        c7.b_2 dragCallback = new c7.b_2();
        dragCallback.a = -1;
        dragCallback.d = 3;
        dragCallback.f = -1;
        dragCallback.e = this;
        // attach the drag helper to the list, detaching it from any previous one
        q_2 touchHelper = new q_2(dragCallback);
        RecyclerView attachedView = touchHelper.r;
        if (attachedView != recyclerView) {
            RecyclerView.t_2 touchListener = touchHelper.z;
            if (attachedView != null) {
                attachedView.removeItemDecoration(touchHelper);
                touchHelper.r.removeOnItemTouchListener(touchListener);
                touchHelper.r.removeOnChildAttachStateChangeListener(touchHelper);
                ArrayList animations = touchHelper.p;
                for (int i = animations.size() - 1; i >= 0; i--) {
                    q_2.f_2 animation = (q_2.f_2) animations.get(0);
                    animation.g.cancel();
                    touchHelper.m.f(animation.e);
                }
                animations.clear();
                touchHelper.w = null;
                VelocityTracker velocityTracker = touchHelper.t;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    touchHelper.t = null;
                }
                q_2.e_2 gestureListener = touchHelper.y;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    touchHelper.y = null;
                }
                if (touchHelper.x != null) {
                    touchHelper.x = null;
                }
            }
            touchHelper.r = recyclerView;
            if (recyclerView != null) {
                Resources resources = recyclerView.getResources();
                touchHelper.f = resources.getDimension(q1.b_2.item_touch_helper_swipe_escape_velocity);
                touchHelper.g = resources.getDimension(q1.b_2.item_touch_helper_swipe_escape_max_velocity);
                touchHelper.q = ViewConfiguration.get(touchHelper.r.getContext()).getScaledTouchSlop();
                touchHelper.r.addItemDecoration(touchHelper);
                touchHelper.r.addOnItemTouchListener(touchListener);
                touchHelper.r.addOnChildAttachStateChangeListener(touchHelper);
                touchHelper.y = touchHelper.new e_2();
                touchHelper.x = new GestureDetector(touchHelper.r.getContext(), touchHelper.y);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Item animations are off, so moves and tick changes redraw in place.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // Every catalog entry is listed, in catalog order. An entry starts ticked when the saved
        // list contains an equal entry, so matching depends on ThemeEntry equality. Saved entries
        // no longer in the catalog are dropped from view.
        ArrayList<ThemeCatalog.ThemeEntry> savedItems = AppPreferences.getInstance().getMinibarItems();
        for (ThemeCatalog.ThemeEntry info : ThemeCatalog.getEntries(this)) {
            adapter.add(new MinibarItem(info, savedItems.contains(info)));
        }

        // The minibar counts as enabled until the preference has been written once.
        boolean enabled = AppPreferences.getInstance().getBool(R.string.pref_key__minibar_enable, true);
        enableSwitch.setChecked(enabled);
        enableSwitch.setText(enabled ? R.string.on : R.string.off);
        enableSwitch.setOnCheckedChangeListener(new CheckedChangeListener());
        // The result is set up front, so the caller gets RESULT_OK however the screen is closed.
        setResult(RESULT_OK);
    }

    @Override
    public final void onPause() {
        // Only ticked entries are stored, as id strings in the current list order. If none are
        // ticked, an empty list is written. Saving runs on every pause, before super.onPause.
        ArrayList<String> items = new ArrayList<>();
        for (MinibarItem item : adapter.getAdapterItems()) {
            if (item.checked)
                items.add(item.info.id.toString());
        }
        AppPreferences.getInstance().setStringList(R.string.pref_key__minibar_items, items);
        super.onPause();
    }

    @Override
    public final void onStop() {
        // onStop follows onPause, so the home screen reloads from the list just saved. When no
        // home instance exists, nothing is refreshed.
        HomeLogger appWidgetHost = HomeActivity.appWidgetHost;
        HomeActivity homeActivity = HomeActivity.instance;
        if (homeActivity != null) {
            homeActivity.refreshMinibar();
        }
        super.onStop();
    }
}
