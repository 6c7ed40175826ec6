/*
 * Registers fake installed apps with Robolectric's package manager and LauncherApps shadows, and
 * removes them again. install gives each app one exported activity named after its package plus
 * .MainActivity, installs the package, then adds a LauncherActivityInfo for the current user.
 * uninstall undoes both registrations, and installDefault installs every DEFAULT row in order.
 */
package com.sytenia.s20launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;

import com.google.common.collect.Multimap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part of a run: apps "installed" through Robolectric's package manager and
 * LauncherApps shadows, and the launcher's process-wide state cleared between tests.
 */
public final class TestApps {
    /**
     * Each row holds a package name, then the label used for both the app and its activity.
     */
    public static final String[][] DEFAULT = {
            {"com.android.dialer", "Phone"}, {"com.android.messaging", "Messages"},
            {"com.android.camera2", "Camera"}, {"com.android.chrome", "Chrome"},
            {"com.example.calculator", "Calculator"}, {"com.example.notes", "Notes"}};

    private TestApps() {
    }

    public static void installDefault() {
        for (String[] app : DEFAULT) {
            install(app[0], app[1]);
        }
    }

    public static void install(String packageName, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".MainActivity";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        // Exported, so the activity can be launched from outside its own package.
        activity.exported = true;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        info.activities = new ActivityInfo[]{activity};
        shadowOf(context.getPackageManager()).installPackage(info);
        // The LauncherActivityInfo is built by reflection from the Context and a
        // LauncherActivityInfoInternal that wraps the activity and the current user.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(activity, null, Process.myUserHandle())));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
    }

    public static void uninstall(String packageName) {
        // Reads the shadow's static activityList directly and drops every entry whose component is
        // in the package, whatever user it was added for.
        Multimap<?, LauncherActivityInfo> activities = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        activities.values().removeIf(info -> info.getComponentName().getPackageName().equals(packageName));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(packageName);
    }
}
