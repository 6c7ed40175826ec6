/*
 * Gives lazy, process-wide access to one AppComponent. The first getInstance call builds it from
 * the current HomeActivity.instance and stores it in the static field, and later calls return that
 * same object. getRegistry and getAppPreferences read their fields from it.
 */
package filebrowser;

import com.sytenia.s20launcher.activity.HomeActivity;

import core.AppComponent;

import filemanager.ActivityRegistry;
import filemanager.AppPreferences;

public abstract class AppRepository
{

    public AppRepository()
    {
    }

    public static AppRepository getInstance()
    {
        AppRepository repository;
        if (instance == null)
        {
            HomeActivity homeActivity = HomeActivity.instance;
            repository = instance = new AppComponent(homeActivity);
        } else
        {
            repository = instance;
        }
        return repository;
    }

    public static ActivityRegistry getRegistry()
    {
        return ((AppComponent)getInstance()).registry;
    }

    public static AppPreferences getAppPreferences()
    {
        return ((AppComponent)getInstance()).preferences;
    }

    public static AppComponent instance;

}
