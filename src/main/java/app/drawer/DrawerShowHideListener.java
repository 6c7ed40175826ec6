/*
 * Handles the drawer opening animation. At the start it makes the controller visible, sets the
 * animating flag and reports open/started. At the end it hides the desktop, pager indicator, dock
 * and search bar behind the drawer, resets their scale, clears the flag and reports open/finished.
 */
package app.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.sytenia.s20launcher.widget.AppDrawerController;

public final class DrawerShowHideListener extends AnimatorListenerAdapter {
    public final AppDrawerController controller;

    public DrawerShowHideListener(AppDrawerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        controller.desktop.setVisibility(View.INVISIBLE);
        controller.pagerIndicator.setVisibility(View.INVISIBLE);
        controller.dock.setVisibility(View.INVISIBLE);
        controller.searchBar.setVisibility(View.INVISIBLE);

        // Scale goes back to 1 so these views are full size the next time they are made visible.
        controller.desktop.setScaleX(1.0f);
        controller.desktop.setScaleY(1.0f);
        controller.dock.setScaleX(1.0f);
        controller.dock.setScaleY(1.0f);
        controller.searchBar.setScaleX(1.0f);
        controller.searchBar.setScaleY(1.0f);

        AppDrawerController.setAnimatingFor(controller, false);
        if (controller.callBack != null) {
            // The first argument is true for opening. The second is true only at the start of the
            // animation.
            controller.callBack.onDrawerStateChanged(true, false);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        controller.setVisibility(View.VISIBLE);
        AppDrawerController.setAnimatingFor(controller, true);
        if (controller.callBack != null) {
            controller.callBack.onDrawerStateChanged(true, true);
        }
    }
}
