package com.sytenia.s20launcher.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.launcher.galaxys20.ultra.R;

import filemanager.AppPreferences;

/**
 * Base of the settings-style screens: applies the light, dark or black theme chosen in the
 * settings before the screen is created.
 */
public class ColorActivity extends AppCompatActivity {
    public AppPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read by subclasses after this method runs.
        settings = AppPreferences.getInstance();
        // "0" is light, "1" dark and anything else black, as the screens colour their toolbars.
        String mode = settings.getThemeMode();
        // setTheme must come before super.onCreate, or the theme does not reach the views it
        // creates.
        setTheme(mode.equals("0") ? R.style.SettingsThemeLight
                : mode.equals("1") ? R.style.SettingsThemeDark : R.style.SettingsThemeBlack);
        super.onCreate(savedInstanceState);
    }
}
