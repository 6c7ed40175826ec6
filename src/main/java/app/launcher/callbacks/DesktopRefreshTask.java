package app.launcher.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.DesktopOptionView;

import desktop.DesktopLockIconTask;
import filemanager.AppPreferences;

/**
 * Shows the desktop lock state on the option bar's lock item once the bar has items.
 */
public final class DesktopRefreshTask implements Runnable {
    public final HomeActivity activity;
    public final AppPreferences prefs;

    public DesktopRefreshTask(HomeActivity activity, AppPreferences appPreferences) {
        this.activity = activity;
        this.prefs = appPreferences;
    }

    @Override
    public void run() {
        DesktopOptionView desktopOption = this.activity.getDesktopOption();
        boolean locked = prefs.isDesktopLocked();
        // Both checks skip the update when there are no adapters or the first one is empty.
        if (desktopOption.itemAdapters.length != 0) {
            if (desktopOption.itemAdapters[0].getAdapterItemCount() != 0) {
                // Posted so it runs after the view's pending layout.
                desktopOption.post(new DesktopLockIconTask(desktopOption, locked));
            }
        }
    }
}
