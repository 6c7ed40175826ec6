/*
 * Reacts to desktop page changes by updating the desktop option bar. It compares the newly
 * selected page with the desktop position saved in preferences and posts a DesktopSelectTask
 * carrying whether they match. Scroll and scroll-state events are ignored.
 */
package app.launcher.callbacks;

import android.content.SharedPreferences;

import androidx.viewpager.widget.ViewPager;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.DesktopOptionView;
import com.launcher.galaxys20.ultra.R;

import app.drawer.DesktopSelectTask;
import filemanager.AppPreferences;

public final class DesktopPageChangeListener implements ViewPager.OnPageChangeListener {
    public final HomeActivity activity;
    public final AppPreferences prefs;

    public DesktopPageChangeListener(HomeActivity activity, AppPreferences appPreferences) {
        this.activity = activity;
        this.prefs = appPreferences;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        DesktopOptionView desktopOption = this.activity.getDesktopOption();
        SharedPreferences[] preferences = new SharedPreferences[0];
        // For example, a saved position of 0 and a selected page 0 give true, while selecting page
        // 2 gives false.
        boolean isCurrentPage = this.prefs.getInt(R.string.pref_key__desktop_current_position, 0, preferences) == position;
        // The task is posted only when a first adapter exists and holds items. With no adapters,
        // reading index 0 would throw.
        if (desktopOption.itemAdapters.length != 0) {
            if (desktopOption.itemAdapters[0].getAdapterItemCount() != 0) {
                // post queues the update on the view's message queue instead of running it inside
                // the pager callback.
                desktopOption.post(new DesktopSelectTask(desktopOption, isCurrentPage));
            }
        }
    }
}
