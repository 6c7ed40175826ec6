/*
 * Watches touches on the drawer list without claiming them. Every intercepted event goes to the
 * drawer's gesture detector. When the finger lifts or the gesture is cancelled, a drag in progress
 * is handed to animateDrawer to settle.
 */
package app.drawer;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppDrawerController;

public final class DrawerTouchListener implements RecyclerView.OnItemTouchListener {
    public final AppDrawerView drawer;

    public DrawerTouchListener(AppDrawerView drawer) {
        this.drawer = drawer;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        drawer.gestureDetector.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            AppDrawerController controller = ((HomeActivity) drawer.context).getDrawerController();
            // isTransitioning is true while a drag has moved the drawer. Without this call the
            // drawer would stay at its last dragged position.
            if (controller.isTransitioning) {
                controller.animateDrawer();
            }
        }
        // Returning false leaves scrolling and item clicks to the list.
        return false;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            AppDrawerController controller = ((HomeActivity) drawer.context).getDrawerController();
            if (controller.isTransitioning) {
                controller.animateDrawer();
            }
        }
    }
}
