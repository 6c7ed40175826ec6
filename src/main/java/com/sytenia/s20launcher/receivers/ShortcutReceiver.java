package com.sytenia.s20launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytenia.s20launcher.activity.HomeActivity;

import model.DockItem;

/**
 * Handles com.android.launcher.action.INSTALL_SHORTCUT: the shortcut another app asks for goes to
 * the first free desktop cell, from the current page on, and is stored.
 */
public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HomeActivity activity = HomeActivity.instance;
        Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // With no home screen running, the request is dropped, not queued.
        if (activity == null || shortcutIntent == null) return;
        DockItem item = new DockItem();
        item.type = DockItem.ShortcutType.APP;
        item.intent = shortcutIntent;
        String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        // A missing name keeps DockItem's own default label.
        if (name != null) item.label = name;
        // Only a bitmap icon is read; an icon sent as a resource leaves icon null.
        item.icon = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        activity.getDesktop().addItemToFreeCell(item);
    }
}
