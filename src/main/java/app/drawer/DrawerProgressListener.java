/*
 * Passes each frame's animated value to the controller's applyProgress. The animator must produce
 * Float values, such as one made with ofFloat, or the cast fails.
 */
package app.drawer;

import android.animation.ValueAnimator;

import com.sytenia.s20launcher.widget.AppDrawerController;

public final class DrawerProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final AppDrawerController controller;

    public DrawerProgressListener(AppDrawerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        controller.applyProgress((Float) animator.getAnimatedValue());
    }
}
