package app.drawer;

import android.view.View;

import com.sytenia.s20launcher.widget.AppDrawerController;

/**
 * Empties the search field and hides the clear button in one click.
 */
public final class SearchClearListener implements View.OnClickListener {
    public final AppDrawerController owner;

    public SearchClearListener(AppDrawerController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.searchField.setText("");
        owner.clearSearchButton.setVisibility(View.GONE);
    }
}
