/*
 * Reacts to the minibar on/off switch by updating the switch label and the stored enable flag.
 * When a home screen instance exists, it also closes that screen's drawer and locks or unlocks it.
 */
package com.sytenia.s20launcher.activity;

import android.widget.CompoundButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.launcher.galaxys20.ultra.R;
import filemanager.AppPreferences;

public final class MinibarSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton view, boolean checked) {
        // The label, the stored flag and the drawer follow the new state.
        view.setText(checked ? R.string.on : R.string.off);
        AppPreferences.getInstance().setBool(R.string.pref_key__minibar_enable, checked);
        // The instance can be null, and then only the label and the stored flag change.
        HomeActivity activity = HomeActivity.instance;
        if (activity != null) {
            activity.closeDrawer();
            // Turning the minibar off locks the drawer closed so it cannot be swiped open; turning
            // it on unlocks it.
            activity.binding.drawerLayout.setDrawerLockMode(checked ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

}
