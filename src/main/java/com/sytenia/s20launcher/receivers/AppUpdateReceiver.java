package com.sytenia.s20launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import filebrowser.AppRepository;

/**
 * Any broadcast this receiver gets refreshes the file prefs; the intent is never read.
 */
public class AppUpdateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppRepository.getFilePrefs().reloadApps();
    }
}
