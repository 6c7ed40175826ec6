package listeners;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationBarView;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.StoreActivity;
import com.sytenia.s20launcher.activity.WallpapersActivity;

/**
 * Bottom navigation of the store: Home leaves the store, Themes is the store's own list and
 * Wallpapers opens the wallpapers screen.
 */
public final class NavItemSelectedListener implements NavigationBarView.OnItemSelectedListener {
    public final StoreActivity activity;
    public final Menu menu;

    public NavItemSelectedListener(StoreActivity activity, Menu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            // finish comes first so the back animation applies to this exit.
            activity.finish();
            activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        } else if (id == R.id.nav_wallpapers) {
            // The store is not finished here, so back from the wallpapers screen returns to it.
            // Returning false for this tab keeps Themes selected.
            activity.startActivity(new Intent(activity, WallpapersActivity.class));
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
        // Themes stays the selected tab: the other tabs leave this screen.
        return item == menu.findItem(R.id.nav_themes);
    }
}
