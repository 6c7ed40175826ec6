/*
 * Refills the AppDrawerPage's app list and rebuilds its pages when a non-empty list arrives. An
 * empty list is ignored, which leaves waitingForApps and the existing pages unchanged.
 */
package app.drawer;

import com.sytenia.s20launcher.widget.AppDrawerPage;
import com.sytenia.s20launcher.widget.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

import listener.AppListChangeCallback;

public final class AppsLoadedListener implements AppListChangeCallback {
    public final AppDrawerPage page;

    public AppsLoadedListener(AppDrawerPage page) {
        this.page = page;
    }

    @Override
    public final void onAppsLoaded(List apps) {
        ArrayList appList = page.apps;

        if (!apps.isEmpty()) {
            page.waitingForApps = false;
            // Pages are reset before the list is copied, then built and updated from the new
            // contents.
            page.resetPages();

            appList.clear();
            appList.addAll(apps);

            page.buildPages();
            page.updatePages();

            PagerIndicator indicator = page.pagerIndicator;
            if (indicator != null) {
                // The indicator is bound only when the rebuild produced at least one page.
                if (page.pageCount > 0) {
                    indicator.setViewPager(page);
                }
            }
        }
    }
}
