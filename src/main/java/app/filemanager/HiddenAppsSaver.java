package app.filemanager;

import com.launcher.galaxys20.ultra.R;

import filemanager.AppPreferences;

public final class HiddenAppsSaver extends Thread {
    public final RequestActivity activity;

    public HiddenAppsSaver(RequestActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppPreferences.getInstance().setStringList(R.string.pref_key__hidden_apps, this.activity.selectedApps);
        this.activity.hostActivity.finish();
    }
}
