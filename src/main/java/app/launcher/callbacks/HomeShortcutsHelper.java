/*
 * Fills the dock with default shortcuts the first time matching apps are found. It refreshes the
 * drawer, scans the app registry once, and places the first phone-like app at dock cell 0, the
 * first messaging app at 1 and the first camera app at 3. A flag on the activity guards each slot,
 * so every slot is placed at most once across calls. Cell 2 gets Chrome, or an action item when
 * Chrome is absent, and this slot is decided on the first call only.
 */
package app.launcher.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.launcher.galaxys20.ultra.R;

import androidx.core.content.ContextCompat;

import filemanager.ContainerType;
import model.ActivityTarget;
import model.DockItem;
import filebrowser.AppRepository;

import java.util.ArrayList;

public final class HomeShortcutsHelper {
    public final HomeActivity activity;

    public HomeShortcutsHelper(HomeActivity activity) {
        this.activity = activity;
    }

    public final void addDefaultShortcuts() {
        int chromeIndex;
        if (this.activity.getDrawerController() != null) {
            this.activity.getDrawerController().refresh();
        }
        ArrayList allApps = AppRepository.getRegistry().apps;
        if (allApps != null) {
            chromeIndex = -1;
            // A slot's flag is rechecked for each element, so the first match in list order wins
            // and later matches are ignored.
            for (int i = 0; i < allApps.size(); i++) {
                if (!this.activity.dialerAdded) {
                    // This label test is case-insensitive but exact: "Phone" matches, while "Phone
                    // app" does not.
                    if (((ActivityTarget) allApps.get(i)).label.equalsIgnoreCase("phone") || ((ActivityTarget) allApps.get(i)).label.equalsIgnoreCase("dialler") || ((ActivityTarget) allApps.get(i)).label.equalsIgnoreCase("dialer")) {
                        ActivityTarget dialerApp = (ActivityTarget) allApps.get(i);
                        ContextCompat.getDrawable(this.activity, R.drawable.dialer);
                        HomeActivity.placeDockItem(this.activity, dialerApp, 0);
                        this.activity.dialerAdded = true;
                    }
                }
                if (!this.activity.messageAdded) {
                    // These are case-sensitive substring tests. A package containing "mms", or a
                    // label containing lowercase "message", matches. A label "Messages" matches
                    // neither label test, because its "M" is uppercase.
                    if (((ActivityTarget) allApps.get(i)).packageName.contains("mms") || ((ActivityTarget) allApps.get(i)).packageName.contains("messaging") || ((ActivityTarget) allApps.get(i)).label.contains("message") || ((ActivityTarget) allApps.get(i)).label.contains("messaging")) {
                        ActivityTarget messagesApp = (ActivityTarget) allApps.get(i);
                        ContextCompat.getDrawable(this.activity, R.drawable.message);
                        HomeActivity.placeDockItem(this.activity, messagesApp, 1);
                        this.activity.messageAdded = true;
                    }
                }
                if (!this.activity.cameraAdded) {
                    // The label has to equal "camera" exactly, so an app labelled "Camera" matches
                    // only when its package name contains "camera".
                    if (((ActivityTarget) allApps.get(i)).label.equals("camera") || ((ActivityTarget) allApps.get(i)).packageName.contains("camera")) {
                        ActivityTarget cameraApp = (ActivityTarget) allApps.get(i);
                        ContextCompat.getDrawable(this.activity, R.drawable.camera);
                        HomeActivity.placeDockItem(this.activity, cameraApp, 3);
                        this.activity.cameraAdded = true;
                    }
                }
                // Chrome is only found here, not placed. The index of the last match is kept and
                // used after the loop.
                if (((ActivityTarget) allApps.get(i)).packageName.equals("com.android.chrome")) {
                    chromeIndex = i;
                }
            }
        } else {
            chromeIndex = -1;
        }
        // Once the third slot has been filled on an earlier call, the method returns before
        // changing the dock.
        if (this.activity.chromeAdded) {
            return;
        }
        // The flag is set before placement, so later calls never retry this slot, even if Chrome
        // is installed afterwards.
        this.activity.chromeAdded = true;
        if (chromeIndex != -1) {
            // allApps cannot be null here, because chromeIndex is set to something other than -1
            // only inside the non-null branch.
            ActivityTarget chromeApp = (ActivityTarget) allApps.get(chromeIndex);
            ContextCompat.getDrawable(this.activity, R.drawable.chrome);
            HomeActivity.placeDockItem(this.activity, chromeApp, 2);
            return;
        }
        // No Chrome installed: the third slot gets action 8 instead, which opens the app drawer
        DockItem dockItem = DockItem.create(8);
        // x is set to 2, the same column passed to addItemToCell, so the item's own position
        // agrees with its cell.
        dockItem.x = 2;
        this.activity.getDock().addItemToCell(dockItem, 2, 0);
        HomeActivity.itemDatabase.saveItem(dockItem, 0, ContainerType.Dock);
    }
}
