package app.drawer;

import app.iconlabel.IconLabelHolder;

import com.sytenia.s20launcher.widget.AppDrawerPage;

/**
 * Holder that keeps the AppDrawerPage it was created for.
 */
public final class PagedDrawerHolder extends IconLabelHolder {
    public final AppDrawerPage page;

    public PagedDrawerHolder(AppDrawerPage mPage) {
        this.page = mPage;
    }
}
