/*
 * Handles the drawer closing animation. At the start it sets the animating flag and reports
 * closed/started. At the end it hides the controller and its indicator, resets the animated view's
 * transform and alpha, clears the flag and reports closed/finished.
 */
package app.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.sytenia.s20launcher.widget.AppDrawerController;

public final class ViewAnimationListener extends AnimatorListenerAdapter {
    public final AppDrawerController controller;
    public final View view;

    public ViewAnimationListener(AppDrawerController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        controller.setVisibility(View.GONE);
        if (controller.appDrawerIndicator != null) {
            controller.appDrawerIndicator.setVisibility(View.INVISIBLE);
        }
        // The view goes back to no offset, full size and full opacity, so the next opening starts
        // from a neutral state.
        view.setTranslationY(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
        // callBack is optional, as in the other drawer animation listeners.
        AppDrawerController.setAnimatingFor(controller, false);
        if (controller.callBack != null) {
            controller.callBack.onDrawerStateChanged(false, false);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        AppDrawerController.setAnimatingFor(controller, true);
        if (controller.callBack != null) {
            controller.callBack.onDrawerStateChanged(false, true);
        }
    }
}
