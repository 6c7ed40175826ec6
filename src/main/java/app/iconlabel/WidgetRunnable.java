/*
 * Defers binding of one widget: run() passes the stored dock item and context to
 * WidgetHostFrame.bindWidget. The context must be an Activity, or the cast throws
 * ClassCastException.
 */
package app.iconlabel;

import android.app.Activity;
import android.content.Context;

import com.sytenia.s20launcher.widget.WidgetHostFrame;

import model.DockItem;

public final class WidgetRunnable implements Runnable {
    public final Context context;
    public final DockItem widgetInfo;

    public WidgetRunnable(WidgetHostFrame host, Context context, DockItem widgetInfo) {
        this.context = context;
        this.widgetInfo = widgetInfo;
    }

    @Override
    public final void run() {
        WidgetHostFrame.bindWidget((Activity) this.context, widgetInfo);
    }
}
