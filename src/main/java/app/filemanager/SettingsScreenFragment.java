package app.filemanager;

import android.os.Bundle;

import androidx.preference.Preference;

import com.launcher.galaxys20.ultra.R;

import filemanager.FileUtils;

/**
 * A settings sub-screen: shows the preferences XML named by the "xml" extra of the category
 * preference that opened it (SettingsActivity passes the extras as arguments).
 */
public class SettingsScreenFragment extends SettingsBaseFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The base screen is set up first, then this screen's XML is added to it.
        super.onCreatePreferences(savedInstanceState, rootKey);
        // The "xml" argument must name an existing xml resource; an unknown name gives 0, which is
        // no valid resource.
        addPreferencesFromResource(getResources().getIdentifier(
                requireArguments().getString("xml"), "xml", requireContext().getPackageName()));
    }

    @Override
    public void updateSummaries() {
        Preference iconPack = findPreference(getString(R.string.pref_key__icon_pack));
        // Only screens that hold the icon-pack preference get its summary.
        if (iconPack != null) {
            FileUtils.updateIconPackSummary(requireActivity(), iconPack);
        }
    }
}
