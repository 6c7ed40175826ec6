package widgethost;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The launcher's widget host: it allocates widget ids and creates the widgets' views.
 */
public final class WidgetHost extends AppWidgetHost {
    /**
     * hostId keeps this host's widget ids apart from those of other hosts.
     */
    public WidgetHost(Context context, int hostId) {
        super(context, hostId);
    }
}
