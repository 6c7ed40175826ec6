/*
 * Turns gestures on the drawer's list into closing the drawer. A downward fling while the list is
 * at its top closes it at once. A downward scroll at the top that lasts past 150 ms starts a drag,
 * during which the controller follows the finger through applyProgress. downTime, startY and
 * dragging are reset on each onDown.
 */
package app.drawer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppDrawerController;

import filemanager.FileUtils;

public final class DrawerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public long downTime = 0;
    /**
     * Stays true until the next onDown, so later scroll events keep feeding progress.
     */
    public boolean dragging = false;
    public float startY = 0;

    public final AppDrawerView drawer;

    public DrawerGestureListener(AppDrawerView drawer) {
        this.drawer = drawer;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        this.dragging = false;
        this.startY = e.getY();
        this.downTime = e.getEventTime();
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                 float velocityX, float velocityY) {
        if (drawer.animating) return false;
        // A fling at the end of a drag is consumed without closing. DrawerTouchListener settles
        // the drawer on release.
        if (dragging) return true;

        boolean canScrollUp = drawer.recyclerView.canScrollVertically(-1);
        // A positive velocityY is a downward fling.
        if (velocityY > 0 && !canScrollUp) {
            ((HomeActivity) drawer.context).closeDrawer();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                  float distanceX, float distanceY) {
        if (drawer.animating) return false;

        boolean canScrollUp = drawer.recyclerView.canScrollVertically(-1);
        // distanceY is the previous position minus the current one, so a negative value means the
        // finger is moving down. Once a drag has started the drawer follows the finger both ways.
        if (!dragging && (canScrollUp || !(distanceY < 0))) return false;

        HomeActivity homeActivity = (HomeActivity) drawer.context;
        AppDrawerController controller = homeActivity.getDrawerController();

        // Dragging starts only once the gesture has lasted more than 150 ms
        long timePassed = e2.getEventTime() - downTime;
        boolean pastDragDelay = timePassed > 150;

        if (!dragging && pastDragDelay) {
            dragging = true;
            // The drawer starts its drag 40 dp down before it begins following the finger.
            controller.setDragStartTranslationY(FileUtils.dpToPx(40.0f));
            controller.showDrawer(true);
        }

        if (!dragging) {
            return false;
        }

        // The drag is measured from the down position, not from the previous event.
        float deltaY = e2.getY() - startY;
        float height = drawer.getHeight() * 0.5f;
        // Progress falls by 1 for every half-height of travel. With a height of 2000, a 300 px
        // drag gives 0.7 and a 1000 px drag gives 0. Longer drags go below 0 because nothing
        // clamps them here. Abs makes a move above the start point lower progress as well.
        float progress = 1.0f - Math.abs(deltaY) / height;

        controller.applyProgress(progress);

        return true;
    }
}
