package com.sytenia.s20launcher.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.launcher.galaxys20.ultra.R;

import app.filemanager.HiddenAppsList;
import app.launcher.callbacks.HideAppsBackListener;
import filebrowser.AppRepository;

/**
 * Picks the apps to hide from the drawer (the list is HiddenAppsList).
 */
public class HideAppsActivity extends ColorActivity {
    public HiddenAppsList appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ColorActivity sets the theme and settings there, so this must run before settings is
        // read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_apps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.pref_title__hide_apps);
        setSupportActionBar(toolbar);
        // Theme "0" is light and needs the dark arrow; the other themes get the white one.
        toolbar.setNavigationIcon(settings.getThemeMode().equals("0") ? R.drawable.ic_arrow_back_black : R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new HideAppsBackListener(this));
        // lv_apps must be a ListView in activity_hide_apps.
        appList = new HiddenAppsList(this, findViewById(R.id.lv_apps));
        findViewById(R.id.btn_save).setOnClickListener(v -> appList.save());
    }

    /**
     * The registry leaves hidden apps out only when it reloads, so it reloads as the screen closes.
     * Saving finishes from a background thread, hence the UI thread.
     */
    @Override
    public void finish() {
        super.finish();
        runOnUiThread(() -> AppRepository.getRegistry().reloadApps());
    }
}
