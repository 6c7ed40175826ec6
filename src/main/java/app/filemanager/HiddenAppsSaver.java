/*
 * Background thread that stores HiddenAppsList.selectedApps under the hidden-apps preference key
 * and only then finishes the list's host activity.
 */
package app.filemanager;

import com.launcher.galaxys20.ultra.R;

import filemanager.AppPreferences;

public final class HiddenAppsSaver extends Thread {
    public final HiddenAppsList appList;

    public HiddenAppsSaver(HiddenAppsList appList) {
        super();
        this.appList = appList;
    }

    @Override
    public final void run() {
        AppPreferences.getInstance().setStringList(R.string.pref_key__hidden_apps, this.appList.selectedApps);
        this.appList.hostActivity.finish();
    }
}
