/*
 * Keeps the drawer grid filtered to the search text and shows the clear button only while there is
 * text.
 */
package app.drawer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class DrawerSearchWatcher implements TextWatcher {
    public final AppDrawerView drawer;

    public DrawerSearchWatcher(AppDrawerView drawer) {
        this.drawer = drawer;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            drawer.clearButton.setVisibility(View.VISIBLE);
        } else {
            drawer.clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes the full current text each time. The adapter applies SearchFilterPredicate, and
        // empty text shows every item.
        drawer.adapter.filter(s);
    }
}
