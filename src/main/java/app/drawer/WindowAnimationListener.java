package app.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.sytenia.s20launcher.widget.AppDrawerController;

import events.BoolCallbackImpl;

/**
 * Works like ViewAnimationListener. It also calls d(false) on an insets controller for the window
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
        controller.setVisibility(View.GONE);
        if (controller.appDrawerIndicator != null) {
            controller.appDrawerIndicator.setVisibility(View.INVISIBLE);
        }
        view.setTranslationY(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
        // callBack is optional here, and when it is null no one is notified.
        if (controller.callBack != null) {
            ((BoolCallbackImpl) controller.callBack).onStateChanged(false, false);
        }
        // Here the animating flag is cleared after the callback runs. The other listeners clear it
        // before.
        AppDrawerController.setAnimatingFor(controller, false);

        // With a null window the insets are left as they are.
        if (window != null) {
            View decorView = window.getDecorView();
            // The keyboard controller wraps the decor view and is passed to whichever insets class
            // the API level selects.
            SoftwareKeyboardControllerCompat compat = new SoftwareKeyboardControllerCompat(decorView);
            int sdk = Build.VERSION.SDK_INT;
            // Pick the insets controller implementation for the running API level
            (sdk >= 35 ? new WindowInsetsControllerCompat.f_2(window, compat)
                    : sdk >= 30 ? new WindowInsetsControllerCompat.d_2(window, compat)
                    : sdk >= 26 ? new WindowInsetsControllerCompat.c_2(window, compat)
                    : new WindowInsetsControllerCompat.b_2(window, compat))
                    .d(false);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        AppDrawerController.setAnimatingFor(controller, true);
        if (controller.callBack != null) {
            ((BoolCallbackImpl) controller.callBack).onStateChanged(false, true);
        }
    }
}
