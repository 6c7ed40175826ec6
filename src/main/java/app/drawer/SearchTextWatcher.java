package app.drawer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sytenia.s20launcher.widget.AppDrawerController;

/**
 * After each edit, searches the drawer pages with the full text. The clear button shows only while
 * there is text.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final AppDrawerController owner;

    public SearchTextWatcher(AppDrawerController owner) {
        this.owner = owner;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Empty text is still passed to search.
        owner.appDrawerPage.search(editable.toString());
        if (editable.length() > 0) {
            owner.clearSearchButton.setVisibility(View.VISIBLE);
        } else {
            owner.clearSearchButton.setVisibility(View.GONE);
        }
    }
}
