package tasks;

import com.sytenia.s20launcher.activity.HomeActivity;

/**
 * Starts the home screen's widget host (run on the executor from onStart).
 */
public final class WidgetHostTask implements Runnable {
    public final HomeActivity activity;
    public final int kind;

    public WidgetHostTask(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Calls straight into the activity; whoever runs this task picks the thread.
        activity.startWidgetHost();
    }
}
