/*
 * Hosts the launcher's app drawer over the home screen and drives its open and close transition.
 * setHomeActivity collects the desktop, dock, search bar and desktop indicator, then init builds
 * or reuses the drawer of the preferred style, hides it and fills it with the registry's apps. A
 * transition begins with showDrawer, which makes every layer visible and sets progress, and ends
 * with animateDrawer, which animates progress to whichever end is nearer; the isTransitioning flag
 * pairs the two calls. applyProgress turns a single progress value into the drawer's scale, alpha
 * and offset and the opposite fade of the home views.
 */
package com.sytenia.s20launcher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Map;

import filebrowser.AppRepository;

import app.drawer.AppDrawerView;
import app.drawer.AppsLoadedListener;
import app.drawer.DrawerProgressListener;
import app.drawer.SearchClearListener;
import app.drawer.SearchTextWatcher;

import home.DrawerCallback;

import io.codetail.widget.RevealFrameLayout;

import filemanager.FileUtils;

import model.ActivityTarget;

public class AppDrawerController extends RevealFrameLayout {
    public HomeActivity homeActivity;
    public AppDrawerPage appDrawerPage;
    public View defaultDrawer;
    public AppDrawerView listDrawer;
    /**
     * Read from pref_key_drawer_style: 1 selects the list drawer, and any other value selects the
     * paged one.
     */
    public int drawerMode;
    public static final int MODE_DEFAULT = 0;
    /**
     * Set only when an animation ends, so it keeps the old state while a transition is running.
     */
    public boolean isOpen = false;

    /**
     * Set by showDrawer and cleared by animateDrawer, so another showDrawer is ignored until
     * animateDrawer runs.
     */
    public boolean isTransitioning = false;
    /**
     * Downward offset, 40dp by default, where the drawer sits when progress is 0.
     */
    public float dragStartTranslationY = FileUtils.dpToPx(40);
    /**
     * Open fraction, from 0 when closed to 1 when open, clamped by applyProgress.
     */
    public float progress = 0f;
    public Desktop desktop;
    public PagerIndicator pagerIndicator;
    public Dock dock;
    public SearchBar searchBar;
    public ImageView clearSearchButton;
    public EditText searchField;
    public DrawerCallback callBack;
    public PagerIndicator appDrawerIndicator;

    public void setAppDrawerIndicator(PagerIndicator appDrawerIndicator) {
        this.appDrawerIndicator = appDrawerIndicator;
    }

    public void setDragStartTranslationY(float dragStartTranslationY) {
        this.dragStartTranslationY = dragStartTranslationY;
    }

    public void setCallBack(DrawerCallback callBack) {
        this.callBack = callBack;
    }

    public AppDrawerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppDrawerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getDrawer() {
        // Mode 1 shows the list drawer; every other mode shows the default drawer
        return drawerMode != 1 ? defaultDrawer : listDrawer;
    }

    /**
     * Must run before init and showDrawer, because those use these views without null checks.
     */
    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        this.desktop = homeActivity.getDesktop();
        this.pagerIndicator = this.homeActivity.binding.homeIncludeLayout.desktopIndicator;
        this.dock = homeActivity.getDock();
        this.searchBar = homeActivity.getSearchBar();
    }

    /**
     * Builds the drawer of the chosen style (pref_key_drawer_style: 1 the vertical grid, anything
     * else the pages), or takes the one kept in the registry under its class simple name when it
     * was built for this activity (a recreated one builds its own), and starts hidden. Runs after
     * setHomeActivity and setCallBack.
     */
    public void init() {
        drawerMode = AppRepository.getAppPreferences().getStringInt(R.string.pref_key_drawer_style, 0);
        Map<String, View> cachedViews = AppRepository.getRegistry().cachedViews;
        String key = drawerMode == 1 ? AppDrawerView.class.getSimpleName() : AppDrawerPage.class.getSimpleName();
        View drawer = cachedViews.get(key);
        // A cached drawer built for an earlier activity has a different context, so it is rebuilt
        // rather than reused.
        boolean created = drawer == null || drawer.getContext() != getContext();
        if (created) {
            drawer = drawerMode == 1 ? new AppDrawerView(getContext())
                    : LayoutInflater.from(getContext()).inflate(R.layout.view_app_drawer_paged, this, false);
            cachedViews.put(key, drawer);
        } else if (drawer.getParent() != null) {
            ((ViewGroup) drawer.getParent()).removeView(drawer);
        }
        // A view can have only one parent, so a reused drawer was detached above; otherwise
        // addView throws IllegalStateException.
        addView(drawer);
        if (drawerMode == 1) {
            listDrawer = (AppDrawerView) drawer;
        } else {
            defaultDrawer = drawer;
            appDrawerPage = drawer.findViewById(R.id.app_drawer_page);
            searchField = drawer.findViewById(R.id.et_search);
            clearSearchButton = drawer.findViewById(R.id.iv_clear_search);
            // Listeners are attached only to a new drawer, so a reused drawer does not collect
            // duplicate watchers.
            if (created) {
                searchField.addTextChangedListener(new SearchTextWatcher(this));
                clearSearchButton.setOnClickListener(new SearchClearListener(this));
                appDrawerPage.pagerIndicator = drawer.findViewById(R.id.app_drawer_indicator);
            }
            // On reuse, the indicator is read back from the page, where it was stored when the
            // drawer was built.
            setAppDrawerIndicator(appDrawerPage.pagerIndicator);
        }
        // Stays hidden until showDrawer makes it visible.
        setVisibility(View.GONE);
        refresh();
    }

    /**
     * Gives the current drawer the registry's apps.
     */
    public void refresh() {
        ArrayList<ActivityTarget> apps = AppRepository.getRegistry().apps;
        // Either drawer may be null, and each one that is present gets the same list.
        if (listDrawer != null)
            listDrawer.setApps(apps);
        if (appDrawerPage != null)
            new AppsLoadedListener(appDrawerPage).onAppsLoaded(apps);
    }

    /**
     * Static entry point that lets code outside the class reach the private setAnimating.
     */
    public static void setAnimatingFor(AppDrawerController controller, boolean animating) {
        controller.setAnimating(animating);
    }

    private void setAnimating(boolean animating) {
        if (listDrawer != null)
            listDrawer.setAnimating(animating);
        if (appDrawerPage != null)
            appDrawerPage.setAnimating(animating);
    }

    public final void showDrawer(boolean open) {
        if (isTransitioning) return;
        isTransitioning = true;
        // Snaps progress to the requested end; animateDrawer later starts from whatever value
        // progress holds when it runs.
        progress = open ? 1f : 0f;
        int backgroundColor = AppRepository.getAppPreferences().getDrawerBackgroundColor();
        setVisibility(View.VISIBLE);
        setBackgroundColor(backgroundColor);

        // A fully open drawer leaves these views INVISIBLE, so they are shown again here to let
        // applyProgress fade them.
        desktop.setVisibility(View.VISIBLE);
        dock.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        pagerIndicator.setVisibility(View.VISIBLE);
        if (appDrawerIndicator != null) appDrawerIndicator.setVisibility(View.VISIBLE);
    }

    public final void animateDrawer() {
        // Does nothing unless showDrawer has started a transition.
        if (!isTransitioning) return;
        isTransitioning = false;
        // The nearer end wins: 0.6 opens, 0.4 closes, and exactly 0.5 closes.
        boolean opened = progress > 0.5f;
        ValueAnimator animator = ValueAnimator.ofFloat(progress, opened ? 1f : 0f);
        animator.setDuration(200);
        // Cubic curve with control points (0.22, 1) and (0.36, 1): a quick start followed by a
        // long ease-out over the 200 ms.
        Interpolator ease = new PathInterpolator(0.22f, 1.0f, 0.36f, 1.0f);
        animator.setInterpolator(ease);

        animator.addUpdateListener(new DrawerProgressListener(this));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Reapplies the exact end value, and when closing also hides the controller before
                // reporting the new state to the callback.
                if (opened) {
                    isOpen = true;
                    applyProgress(1f);

                    if (callBack != null) {
                        callBack.onDrawerStateChanged(true, false);
                    }

                } else {
                    isOpen = false;
                    applyProgress(0f);
                    setVisibility(View.GONE);
                    if (callBack != null) {
                        callBack.onDrawerStateChanged(false, false);
                    }
                }
            }
        });
        animator.start();
    }

    public final void applyProgress(float value) {
        // Clamps the input, so 1.3 becomes 1 and -0.2 becomes 0.
        progress = Math.max(0, Math.min(1f, value));
        View drawer = getDrawer();

        // The drawer grows from 0.8 when closed to 1.0 when open; at 0.5 it is 0.9.
        float scale = 0.8f + (0.2f * progress);

        drawer.setScaleX(scale);
        drawer.setScaleY(scale);
        drawer.setAlpha(progress);
        // At 0.5 with the default 40dp offset, the drawer sits 20dp below its resting place.
        drawer.setTranslationY(dragStartTranslationY * (1f - progress));

        // Home views shrink from 1.0 to 0.94 as the drawer opens; at 0.5 they are 0.97.
        float bgScale = 1f - 0.06f * progress;
        // Home views turn INVISIBLE once progress exceeds 0.99, so a fully open drawer is not
        // drawn over them.
        int bgVisibility = (1f - progress) < 0.01f
                ? View.INVISIBLE
                : View.VISIBLE;

        desktop.setAlpha(1f - progress);
        desktop.setScaleX(bgScale);
        desktop.setScaleY(bgScale);
        desktop.setVisibility(bgVisibility);

        dock.setAlpha(1f - progress);
        dock.setScaleX(bgScale);
        dock.setScaleY(bgScale);
        dock.setVisibility(bgVisibility);

        searchBar.setAlpha(1f - progress);
        searchBar.setScaleX(bgScale);
        searchBar.setScaleY(bgScale);
        searchBar.setVisibility(bgVisibility);

        pagerIndicator.setAlpha(1f - progress);
        pagerIndicator.setVisibility(bgVisibility);

        if (appDrawerIndicator != null) {
            appDrawerIndicator.setAlpha(progress);
            // Mirror of the home rule: the drawer's own indicator hides while progress is below
            // 0.01.
            appDrawerIndicator.setVisibility(progress < 0.01f ? View.INVISIBLE : View.VISIBLE);
        }

        // The background fades in as the drawer opens and out as it closes.
        if (getBackground() != null) {
            // Drawable alpha runs from 0 to 255; at 0.5 the product 127.5 truncates to 127.
            getBackground().setAlpha((int) (progress * 255));
        }
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Apply the system window insets as padding
        setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom()); // Adjusted for top and bottom

        // Return the insets to allow child views to handle them if needed
        return insets;
    }
}
