package com.sytenia.s20launcher;

import android.app.Application;

/**
 * The launcher's Application.
 */
public final class AppObject extends Application {
    public static AppObject instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
