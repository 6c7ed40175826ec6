package com.sytenia.s20launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.sytenia.s20launcher.activity.HomeActivity;

import filebrowser.AppRepository;

/**
 * Any package broadcast this receiver gets reloads the app registry, whose listeners refresh the
 * drawer and desktop and delete the items of removed apps. A new install (not an update) is then
 * offered a desktop shortcut.
 */
public class AppUpdateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppRepository.getRegistry().reloadApps();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                && HomeActivity.instance != null) {
            // The filter matches only package: URIs, so the data holds the package name.
            HomeActivity.instance.autoAddShortcut(intent.getData().getSchemeSpecificPart(), Process.myUserHandle());
        }
    }
}
