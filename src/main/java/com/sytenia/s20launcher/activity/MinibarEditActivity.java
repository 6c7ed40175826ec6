package com.sytenia.s20launcher.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.ui.MinibarItem;
import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import filemanager.AppPreferences;
import filemanager.MinibarCatalog;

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
        EdgeToEdge.enable(this);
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

        // Any mode other than "0" or "1" falls through to the black theme.
        if (settings.getThemeMode().equals("0")) { // light theme
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black, null)); // Set the back button to black
            toolbar.setBackgroundColor(Color.WHITE);
            toolbar.setTitleTextColor(Color.BLACK); // Set the title text color to black
            enableSwitch.setTextColor(Color.BLACK);

            // Only the light theme asks for dark status bar icons.
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);

        } else if (settings.getThemeMode().equals("1")) { // dark theme
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white, null)); // Set the back button to white
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.Dark_Background));
            toolbar.setTitleTextColor(Color.WHITE); // Set the title text color to white
            enableSwitch.setTextColor(Color.WHITE);

            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(false);

        } else { // black theme

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white, null)); // Set the back button to white
            toolbar.setBackgroundColor(Color.BLACK);
            toolbar.setTitleTextColor(Color.WHITE); // Set the title text color to white
            enableSwitch.setTextColor(Color.WHITE);

            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(false);
        }

        adapter = new FastItemAdapter<>();
        // Drag a row up or down to reorder; the adapter's item list is the order that gets saved.
        ItemTouchHelper.SimpleCallback dragCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                adapter.move(from.getAbsoluteAdapterPosition(), to.getAbsoluteAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };
        new ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Item animations are off, so moves and tick changes redraw in place.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // Every catalog entry is listed, in catalog order. An entry starts ticked when the saved
        // list contains an equal entry, so matching depends on MinibarEntry equality. Saved entries
        // no longer in the catalog are dropped from view.
        ArrayList<MinibarCatalog.MinibarEntry> savedItems = AppPreferences.getInstance().getMinibarItems();
        for (MinibarCatalog.MinibarEntry info : MinibarCatalog.getEntries(this)) {
            adapter.add(new MinibarItem(info, savedItems.contains(info)));
        }

        // The minibar counts as enabled until the preference has been written once.
        boolean enabled = AppPreferences.getInstance().getBool(R.string.pref_key__minibar_enable, true);
        enableSwitch.setChecked(enabled);
        enableSwitch.setText(enabled ? R.string.on : R.string.off);
        enableSwitch.setOnCheckedChangeListener(new MinibarSwitchListener());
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
        HomeActivity homeActivity = HomeActivity.instance;
        if (homeActivity != null) {
            homeActivity.refreshMinibar();
        }
        super.onStop();
    }
}
