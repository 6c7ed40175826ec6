package app.filemanager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;

import filebrowser.AppRepository;
import filemanager.AppPreferences;
import model.ActivityTarget;

/**
 * The hide-apps list: every installed app, hidden ones included, with a tick box; the apps hidden
 * now start ticked. A tap toggles a row (AppSelectionListener) and save stores the ticked apps and
 * closes the host screen (HiddenAppsSaver).
 */
public class HiddenAppsList {
    public final Activity hostActivity;
    // Component keys of the ticked apps, the form pref_key__hidden_apps stores
    public final ArrayList<String> selectedApps;

    public HiddenAppsList(Activity hostActivity, ListView listView) {
        this.hostActivity = hostActivity;
        // Rows start from the stored hidden set, so the apps hidden now open ticked.
        this.selectedApps = AppPreferences.getInstance().getHiddenApps();
        listView.setAdapter(new ArrayAdapter<ActivityTarget>(hostActivity, R.layout.item_hide_app, AppRepository.getRegistry().getAllApps()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so the icon, label, box and switcher are all set again on
                // every bind.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_hide_app, parent, false);
                ActivityTarget target = getItem(position);
                // Matching is by component string, the same key the stored list holds.
                boolean hidden = selectedApps.contains(target.getComponentString());
                ((ImageView) view.findViewById(R.id.iv_app_icon)).setImageDrawable(target.icon);
                ((TextView) view.findViewById(R.id.tv_app_label)).setText(target.label);
                ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(hidden);
                // Child 0 is the app icon, child 1 the hidden mark
                ((ViewSwitcher) view.findViewById(R.id.viewSwitcherChecked)).setDisplayedChild(hidden ? 1 : 0);
                return view;
            }
        });
        listView.setOnItemClickListener(new AppSelectionListener(this));
    }

    public void save() {
        new HiddenAppsSaver(this).start();
    }
}
