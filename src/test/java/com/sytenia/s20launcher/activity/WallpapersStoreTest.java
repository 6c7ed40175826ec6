/*
 * Tests the wallpaper gallery, its full-screen preview and the store list, each reached the way
 * home opens them. startFromHome has a running HomeActivity handle an action, checks that the
 * started intent targets the expected class and sets that activity up from the same intent. Later
 * screens are built from the intents the previous screen started, so each test follows the chain
 * of launches. Store rows are checked through their button text, which switches between install
 * and open with the package's install state.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.LauncherTest;
import com.sytenia.s20launcher.TestApps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class WallpapersStoreTest extends LauncherTest {
    /**
     * Fails if the action starts a different activity than expected; the idle lets the new screen
     * bind its list rows so view holders can be looked up.
     */
    private static <T extends Activity> T startFromHome(String action, Class<T> type) {
        HomeActivity home = startHome().get();
        home.handleAction(action);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    /**
     * Needs the row to be bound, since findViewHolderForAdapterPosition returns null for a
     * position that has no view holder.
     */
    private static TextView button(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnInstall);
    }

    @Test
    public void gridTapOpensFullScreenPreview() {
        WallpapersActivity wallpapers = startFromHome("open_wallpapers_activity", WallpapersActivity.class);
        RecyclerView grid = wallpapers.findViewById(R.id.recycler);
        // The grid shows one cell for each entry of the wallpaper array resource.
        assertEquals(wallpapers.getResources().obtainTypedArray(R.array.galaxy_wallpapers).length(), grid.getAdapter().getItemCount());
        // Position 1 is the second wallpaper, so the preview gets that file name and drawable id
        // as extras.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_wallpaper).performClick();
        Intent intent = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("galaxy_wallpaper_02.png", intent.getStringExtra("image_name"));
        assertEquals(R.drawable.galaxy_wallpaper_02, intent.getIntExtra("resource_id", 0));

        // With the network switched off a tap still opens the preview, here for the first
        // wallpaper.
        shadowOf(wallpapers.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        shadowOf(wallpapers.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_wallpaper).performClick();
        intent = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("galaxy_wallpaper_01.png", intent.getStringExtra("image_name"));
    }

    @Test
    public void previewSavesSharesAndSetsAsWallpaper() {
        WallpapersActivity wallpapers = startFromHome("open_wallpapers_activity", WallpapersActivity.class);
        ((RecyclerView) wallpapers.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // A tap on the whole cell also opens the preview; the intent it starts builds the preview
        // activity.
        FullScreenImageActivity preview = Robolectric.buildActivity(FullScreenImageActivity.class,
                shadowOf(wallpapers).getNextStartedActivity()).setup().get();
        assertNotNull(((ImageView) preview.findViewById(R.id.iv_full_image)).getDrawable());
        // Save writes the PNG into the public pictures directory under the wallpaper's name and
        // shows the saved toast.
        preview.findViewById(R.id.btn_save).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "galaxy_wallpaper_02.png");
        assertTrue(saved.length() > 0);
        assertEquals(preview.getString(R.string.wallpaper_saved), ShadowToast.getTextOfLatestToast());

        // Share copies the image into files/Wallpapers under a fixed name and sends it as a stream
        // through the app's file provider authority.
        preview.findViewById(R.id.btn_share).performClick();
        idle(100);
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.launcher.galaxys20.ultra.provider", uri.getAuthority());
        assertTrue(new File(preview.getFilesDir(), "Wallpapers/dummy.png").length() > 0);

        // Apply wraps an attach-data intent in a chooser, pointing at the same content URI that
        // share produced.
        preview.findViewById(R.id.btn_apply).performClick();
        idle(100);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Intent apply = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, apply.getAction());
        assertEquals(uri, apply.getData());
    }

    @Test
    public void storeRowsOpenOrInstallAndRefreshOnReturnOrPackageChange() {
        StoreActivity store = startFromHome("open_store_activity", StoreActivity.class);
        RecyclerView list = store.findViewById(R.id.recyclerView);
        // The store lists 24 rows; the first row's package is not installed, so its button offers
        // install.
        assertEquals(24, list.getAdapter().getItemCount());
        assertEquals(store.getString(R.string.install), button(list, 0).getText().toString());

        // Install opens the package's store page. After a launcher activity for that package is
        // registered and the store gets its result back, the row rereads install state and offers
        // open.
        button(list, 0).performClick();
        Intent market = shadowOf(store).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.morphic3d.iconpack"), market.getData());
        ComponentName main = new ComponentName("com.morphic3d.iconpack", "com.morphic3d.iconpack.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(store.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(store.getPackageManager()).addIntentFilterForActivity(main, launcher);
        shadowOf(store).receiveResult(market, Activity.RESULT_OK, null);
        idle(100);
        assertEquals(store.getString(R.string.open), button(list, 0).getText().toString());
        // Open starts the package's launcher activity.
        button(list, 0).performClick();
        assertEquals(main, shadowOf(store).getNextStartedActivity().getComponent());

        // Uninstalling and sending a package-removed broadcast makes the store turn the row back
        // to install while it stays open.
        TestApps.uninstall("com.morphic3d.iconpack");
        store.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.morphic3d.iconpack")));
        idle(100);
        assertEquals(store.getString(R.string.install), button(list, 0).getText().toString());
    }

    @Test
    public void bottomNavigationOpensWallpapersOrLeavesStore() {
        StoreActivity store = startFromHome("open_store_activity", StoreActivity.class);
        BottomNavigationView navigation = store.findViewById(R.id.navigation);
        // Choosing wallpapers starts WallpapersActivity while the themes tab stays selected;
        // choosing home finishes the store.
        navigation.setSelectedItemId(R.id.nav_wallpapers);
        assertEquals(WallpapersActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.nav_themes, navigation.getSelectedItemId());
        navigation.setSelectedItemId(R.id.nav_home);
        assertTrue(store.isFinishing());
    }
}
