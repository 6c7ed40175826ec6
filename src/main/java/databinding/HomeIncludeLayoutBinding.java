/*
 * Holds the views of the included home layout as final fields, set once by the constructor. It
 * performs no lookups or wiring; the caller finds each view and passes it in. It has two
 * NavigationView and two StatusView spacers, each pair sized by the same system bar inset, so two
 * separate areas can each reserve room for the bars.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sytenia.s20launcher.widget.AppDrawerController;
import com.sytenia.s20launcher.widget.Desktop;
import com.sytenia.s20launcher.widget.DesktopOptionView;
import com.sytenia.s20launcher.widget.Dock;
import com.sytenia.s20launcher.widget.GroupPopupView;
import com.sytenia.s20launcher.widget.ItemOptionView;
import com.sytenia.s20launcher.widget.NavigationView;
import com.sytenia.s20launcher.widget.PagerIndicator;
import com.sytenia.s20launcher.widget.SearchBar;
import com.sytenia.s20launcher.widget.StatusView;

/**
 * The views of home_include_layout.xml, bound by hand in HomeActivity.onCreate.
 */
public final class HomeIncludeLayoutBinding {
    public final AppDrawerController appDrawerController;
    public final FrameLayout backgroundFrame;
    public final Desktop desktop;
    /**
     * A PagerIndicator draws nothing until a ViewPager is handed to its setViewPager.
     */
    public final PagerIndicator desktopIndicator;
    public final DesktopOptionView desktopOption;
    public final Dock dock;
    public final LinearLayout fragmentLayout;
    public final GroupPopupView groupPopup;
    public final ItemOptionView itemOption;
    public final View leftDragHandle;
    public final LottieAnimationView lottieAnimation;
    /**
     * Both this view and navigationFrame take the bottom inset as their height.
     */
    public final NavigationView managerNavigationFrame;
    /**
     * Both this view and statusFrame take the top inset as their height.
     */
    public final StatusView managerStatusFrame;
    public final NavigationView navigationFrame;
    public final View rightDragHandle;
    public final RelativeLayout rlFragmentMain;
    public final RelativeLayout rlSplash;
    /**
     * The clock bar, whose clock is first set when it attaches to a window.
     */
    public final SearchBar searchBar;
    public final StatusView statusFrame;

    /**
     * Arguments bind by position, and several share a type: two NavigationView, two StatusView,
     * two View and three RelativeLayout. Swapped arguments of the same type still compile but
     * silently bind the wrong views, so call sites must keep this order.
     */
    public HomeIncludeLayoutBinding(AppDrawerController appDrawerController, FrameLayout backgroundFrame, Desktop desktop,
                                    PagerIndicator desktopIndicator, DesktopOptionView desktopOption, Dock dock,
                                    LinearLayout fragmentLayout, GroupPopupView groupPopup, ItemOptionView itemOption,
                                    View leftDragHandle, LottieAnimationView lottieAnimation,
                                    NavigationView managerNavigationFrame, StatusView managerStatusFrame,
                                    NavigationView navigationFrame, View rightDragHandle, RelativeLayout rlFragmentMain,
                                    RelativeLayout rlSplash, SearchBar searchBar, StatusView statusFrame) {
        this.appDrawerController = appDrawerController;
        this.backgroundFrame = backgroundFrame;
        this.desktop = desktop;
        this.desktopIndicator = desktopIndicator;
        this.desktopOption = desktopOption;
        this.dock = dock;
        this.fragmentLayout = fragmentLayout;
        this.groupPopup = groupPopup;
        this.itemOption = itemOption;
        this.leftDragHandle = leftDragHandle;
        this.lottieAnimation = lottieAnimation;
        this.managerNavigationFrame = managerNavigationFrame;
        this.managerStatusFrame = managerStatusFrame;
        this.navigationFrame = navigationFrame;
        this.rightDragHandle = rightDragHandle;
        this.rlFragmentMain = rlFragmentMain;
        this.rlSplash = rlSplash;
        this.searchBar = searchBar;
        this.statusFrame = statusFrame;
    }
}
