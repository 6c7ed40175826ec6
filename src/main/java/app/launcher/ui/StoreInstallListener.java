/*
 * Handles a tap on an icon pack's install button. If the pack's package is installed, it sets the
 * label to open and launches the package. Otherwise it sets the label to install and passes the
 * package name to AppInstaller. The installed check is repeated at click time, so the label
 * catches up if the state changed after the row was bound.
 */
package app.launcher.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.sytenia.s20launcher.activity.StoreActivity;
import com.launcher.galaxys20.ultra.R;

import helper.AppInstaller;
import model.IconPackItem;

public final class StoreInstallListener implements View.OnClickListener {
    public final StoreAdapter adapter;
    public final IconPackItem iconPack;
    public final StoreAdapter.AppViewHolder holder;

    public StoreInstallListener(StoreAdapter storeAdapter, IconPackItem iconPackItem, StoreAdapter.AppViewHolder appViewHolder) {
        this.adapter = storeAdapter;
        this.iconPack = iconPackItem;
        this.holder = appViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        StoreAdapter.AppViewHolder appViewHolder = this.holder;
        StoreAdapter storeAdapter = this.adapter;
        StoreActivity storeActivity = storeAdapter.activity;
        String packageName = this.iconPack.packageName;
        try {
            storeActivity.getPackageManager().getApplicationInfo(packageName, 0);
            appViewHolder.installButton.setText(storeActivity.getString(R.string.open));
            Intent launchIntent = storeActivity.getPackageManager().getLaunchIntentForPackage(packageName);
            // A package can be installed yet have no launchable activity;
            // getLaunchIntentForPackage then returns null and nothing is started.
            if (launchIntent != null) {
                storeActivity.startActivity(launchIntent);
            }
        } catch (PackageManager.NameNotFoundException unused) {
            appViewHolder.installButton.setText(storeActivity.getString(R.string.install));
            new AppInstaller(storeActivity, packageName).install();
        }
    }
}
