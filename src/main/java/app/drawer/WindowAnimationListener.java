/*
 * Handles the end of the drawer closing animation in the same way as ViewAnimationListener, with
 * one difference in order. The callback is told the animation finished before the animating flag
 * is cleared, so it runs while the flag is still set.
 */
package app.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

import com.sytenia.s20launcher.widget.AppDrawerController;

/**
 * Works like ViewAnimationListener. It also turns the window's light status-bar appearance off
 * when a window is given.
 */
public final class WindowAnimationListener extends AnimatorListenerAdapter {
    public final AppDrawerController controller;
    public final View view;
    public final Window window;

    public WindowAnimationListener(AppDrawerController controller, View view, Window window) {
        this.controller = controller;
        this.view = view;
        this.window = window;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The view's transform and alpha are reset so the next opening starts from a neutral
        // state.
        controller.setVisibility(View.GONE);
        if (controller.appDrawerIndicator != null) {
            controller.appDrawerIndicator.setVisibility(View.INVISIBLE);
        }
        view.setTranslationY(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
        if (controller.callBack != null) {
            controller.callBack.onDrawerStateChanged(false, false);
        }
        AppDrawerController.setAnimatingFor(controller, false);

        // A null window leaves the status bar appearance unchanged.
        if (window != null) {
            View decorView = window.getDecorView();
            // Turning light appearance off makes the status bar draw light icons, which suit a
            // dark background.
            WindowCompat.getInsetsController(window, decorView).setAppearanceLightStatusBars(false);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // The flag is set before the callback, so the callback already sees the drawer animating.
        AppDrawerController.setAnimatingFor(controller, true);
        if (controller.callBack != null) {
            controller.callBack.onDrawerStateChanged(false, true);
        }
    }
}
