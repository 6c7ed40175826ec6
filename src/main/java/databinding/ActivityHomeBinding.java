/*
 * Holds the views of the home activity layout as final fields, filled once through the
 * constructor. It looks up nothing itself, so the caller must find each reference and pass it in.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sytenia.s20launcher.widget.MinibarView;

/**
 * The views of activity_home.xml, bound by hand in HomeActivity.onCreate.
 */
public final class ActivityHomeBinding {
    public final RelativeLayout root;
    public final DrawerLayout drawerLayout;
    public final HomeIncludeLayoutBinding homeIncludeLayout;
    public final MinibarView minibar;
    public final FrameLayout minibarFrame;

    public ActivityHomeBinding(RelativeLayout root, DrawerLayout drawerLayout, HomeIncludeLayoutBinding homeIncludeLayout,
                               MinibarView minibar, FrameLayout minibarFrame) {
        this.root = root;
        this.drawerLayout = drawerLayout;
        // The nested binding that holds the included layout's views.
        this.homeIncludeLayout = homeIncludeLayout;
        this.minibar = minibar;
        this.minibarFrame = minibarFrame;
    }
}
