package core;

import com.sytenia.s20launcher.AppObject;
import com.sytenia.s20launcher.activity.HomeActivity;

import filebrowser.AppRepository;
import filemanager.ActivityRegistry;
import filemanager.AppPreferences;
import filemanager.ItemDatabase;

/**
 * The process-wide services: settings, the installed-app registry and the desktop/dock store.
 * They live on the application context, so they outlast the home screen that first asks.
 */
public class AppComponent extends AppRepository {
    public final AppPreferences preferences;
    public final ActivityRegistry registry;
    public final ItemDatabase database;

    /**
     * The activity is not kept. All three services are built on AppObject.instance, so they
     * outlive this home screen.
     */
    public AppComponent(HomeActivity activity) {
        preferences = AppPreferences.getInstance();
        registry = new ActivityRegistry(AppObject.instance);
        database = new ItemDatabase(AppObject.instance);
    }
}
