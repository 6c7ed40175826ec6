/*
 * Empties the drawer's search box and hides its clear button. The empty text also reaches
 * DrawerSearchWatcher, which filters the grid back to all items.
 */
package app.drawer;

import android.view.View;

public final class DrawerClearClickListener implements View.OnClickListener {
    public final AppDrawerView drawer;

    public DrawerClearClickListener(AppDrawerView drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        drawer.searchBox.setText("");
        drawer.clearButton.setVisibility(View.GONE);
    }
}
