/*
 * Renders each power-menu row from a MenuEntry's icon and title, with the text and background
 * colours fixed at construction.
 */
package app.launcher.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.galaxys20.ultra.R;
import com.skydoves.powermenu.MenuBaseAdapter;

import model.MenuEntry;

public final class PowerMenuAdapter extends MenuBaseAdapter<MenuEntry> {
    public final int textColor;
    public final int backgroundColor;

    public PowerMenuAdapter(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        // Reuses the passed-in row view when there is one and inflates a new one only when it is
        // null, so the lookups below work on either.
        if (view == null) {
            view = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.power_menu_item, viewGroup, false);
        }
        MenuEntry menuItem = (MenuEntry) this.getItem(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_icon);
        TextView textView = (TextView) view.findViewById(R.id.item_title);
        ((LinearLayout) view.findViewById(R.id.ll_main)).setBackgroundColor(this.backgroundColor);
        textView.setTextColor(this.textColor);
        imageView.setImageDrawable(menuItem.icon);
        textView.setText(menuItem.title);
        // The filled view is passed through the base adapter's getView, and that result is what
        // the list receives.
        return super.getView(position, view, viewGroup);
    }
}
