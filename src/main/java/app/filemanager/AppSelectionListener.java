/*
 * Handles taps on rows of the hidden-apps list. Each tap toggles the row's checkbox and keeps the
 * shared selectedApps collection of HiddenAppsList in step with it, adding or removing the tapped
 * target's component string. HiddenAppsSaver later writes that same collection to preferences.
 */
package app.filemanager;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ViewSwitcher;

import androidx.appcompat.R;

import model.ActivityTarget;

public final class AppSelectionListener implements AdapterView.OnItemClickListener {
    public final HiddenAppsList appList;

    public AppSelectionListener(HiddenAppsList appList) {
        this.appList = appList;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityTarget target = (ActivityTarget) parent.getItemAtPosition(position);
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        ViewSwitcher switcher = view.findViewById(com.launcher.galaxys20.ultra.R.id.viewSwitcherChecked);
        // Toggling first lets the branch read the new state. The displayed-child checks keep the
        // switcher on child 1 when checked and on child 0 when unchecked, rather than cycling it.
        checkBox.toggle();
        if (checkBox.isChecked()) {
            this.appList.selectedApps.add(target.getComponentString());
            Log.v("HiddenAppsList", "Selected App: " + target.label);
            if (switcher.getDisplayedChild() == 0) {
                switcher.showNext();
            }
        } else {
            this.appList.selectedApps.remove(target.getComponentString());
            Log.v("HiddenAppsList", "Deselected App: " + target.label);
            if (switcher.getDisplayedChild() == 1) {
                switcher.showPrevious();
            }
        }
    }
}
