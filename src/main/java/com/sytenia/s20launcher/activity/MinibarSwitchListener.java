package com.sytenia.s20launcher.activity;

import android.widget.CompoundButton;

import com.launcher.galaxys20.ultra.R;
import filemanager.AppPreferences;

public final class MinibarSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton view, boolean checked) {
        // The label, the stored flag and the drawer follow the new state. Lock mode 0 unlocks the
        // drawer, and 1 keeps it locked closed.
        view.setText(checked ? R.string.on : R.string.off);
        AppPreferences.getInstance().setBool(R.string.pref_key__minibar_enable, checked);
        HomeActivity activity = HomeActivity.instance;
        if (activity != null) {
            activity.closeDrawer();
            activity.binding.drawerLayout.setDrawerLockMode(checked ? 0 : 1);
        }
    }

}
