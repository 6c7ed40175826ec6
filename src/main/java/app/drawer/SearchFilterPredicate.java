/*
 * Decides whether a drawer item stays visible for the search text. Empty text keeps every item.
 * Otherwise the lowercased label is compared with the lowercased text by prefix or by substring,
 * depending on a preference that defaults to prefix.
 */
package app.drawer;

import app.iconlabel.IconLabelItem;

import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.IItemAdapter;

import filebrowser.AppRepository;

public final class SearchFilterPredicate implements IItemAdapter.Predicate {

    @Override
    public final boolean filter(IItem item, CharSequence constraint) {
        // Every item in this adapter must be an IconLabelItem.
        IconLabelItem iconLabelItem = (IconLabelItem) item;

        if (constraint.length() == 0) return true;

        String lowercased = constraint.toString().toLowerCase();
        boolean checkStartsWith = AppRepository
                .getAppPreferences()
                .getBool(R.string.pref_key__search_bar_starts_with, true);
        if (checkStartsWith) {
            // "cam" matches "Camera" in both modes, but "era" matches it only in substring mode.
            return iconLabelItem.label.toLowerCase().startsWith(lowercased);
        } else {
            return iconLabelItem.label.toLowerCase().contains(lowercased);
        }
    }
}
