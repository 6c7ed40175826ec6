package app.drawer;

import android.view.View;
import android.view.ViewGroup;

import app.iconlabel.IconLabelPagerAdapter;

import com.sytenia.s20launcher.widget.AppDrawerPage;

/**
 * Pager adapter that keeps the AppDrawerPage it was created for, and pages through its page views.
 */
public final class PagedDrawerAdapter extends IconLabelPagerAdapter {
    public final AppDrawerPage page;

    public PagedDrawerAdapter(AppDrawerPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page views themselves are the item keys returned by instantiateItem, so an identity
        // check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position must be below page.pages.size(). The view is added as is, so it must not still
        // be attached to another parent.
        View view = page.pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt on every change, so none keeps its position.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
