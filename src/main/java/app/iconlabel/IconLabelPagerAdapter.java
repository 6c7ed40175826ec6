package app.iconlabel;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base of the pager adapters whose pages are grids of icon labels.
 */
public abstract class IconLabelPagerAdapter extends PagerAdapter {
}
