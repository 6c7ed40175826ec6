/*
 * Builds a launch intent, starts that activity, lets the main looper run five seconds, then draws
 * the window's decor view at the display size onto a bitmap and writes it out as a PNG. The file
 * is named after the started activity's simple class name, and the test passes only if the written
 * file is non-empty.
 */
package com.sytenia.s20launcher;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the activity that the manifest's MAIN/HOME intent names (or the one given as
 * -Dactivity=NAME) with LauncherTest's apps installed, runs past the splash and saves
 * target/screens/NAME.png.
 */
public class Start extends LauncherTest {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(context.getPackageName());
        if (name.isEmpty()) {
            // With no property set, the component is whatever the package manager resolves for
            // MAIN/HOME within this package.
            intent.setComponent(context.getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
        } else {
            // A name without a dot is prefixed, so -Dactivity=HomeActivity starts
            // com.sytenia.s20launcher.activity.HomeActivity.
            intent = new Intent().setClassName(context, name.contains(".") ? name : "com.sytenia.s20launcher.activity." + name);
        }
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(5000);

        View root = activity.getWindow().getDecorView();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The view is measured and laid out exactly at the display's pixel size before drawing, so
        // the bitmap and the layout share one size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The wallpaper behind the home screen's transparent window.
        bitmap.eraseColor(Color.DKGRAY);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
    }
}
