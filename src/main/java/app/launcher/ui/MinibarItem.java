/*
 * Represents one minibar entry as a FastAdapter item. FastAdapter inflates item_edit_minibar,
 * wraps it in a MinibarHolder through getViewHolder, and then calls bindView. bindView fills the
 * title, subtitle and icon from the entry and ties the checkbox to this item through a
 * MinibarCheckListener. The checked field is the state that the item and its listener share.
 */
package app.launcher.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import filemanager.MinibarCatalog;

import java.util.List;

/**
 * List row for one minibar entry with a checkbox; the checked flag lives on the item so it survives
 * view recycling.
 */
public final class MinibarItem extends AbstractItem<MinibarItem, MinibarItem.MinibarHolder> {
    /**
     * Starts from the constructor argument, and MinibarCheckListener updates it whenever the user
     * toggles the box; read it to get the current selection.
     */
    public boolean checked;
    public final MinibarCatalog.MinibarEntry info;

    public static class MinibarHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final ImageView icon;
        public final TextView title;
        public final TextView subtitle;

        public MinibarHolder(@NonNull View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tv);
            this.subtitle = (TextView) view.findViewById(R.id.tv2);
            this.icon = (ImageView) view.findViewById(R.id.iv);
            this.checkBox = (CheckBox) view.findViewById(R.id.cb);
        }
    }

    public MinibarItem(MinibarCatalog.MinibarEntry entry, boolean checked) {
        this.info = entry;
        this.checked = checked;
    }

    @Override // com.mikepenz.fastadapter.items.AbstractItem, com.mikepenz.fastadapter.IItem
    public void bindView(MinibarHolder minibarHolder, List payloads) {
        minibarHolder.title.setText(this.info.name);
        minibarHolder.subtitle.setText(this.info.subtitle);
        minibarHolder.icon.setImageResource(this.info.iconRes);
        // detach the listener so restoring the state does not write back into the item
        minibarHolder.checkBox.setOnCheckedChangeListener(null);
        minibarHolder.checkBox.setChecked(this.checked);
        // Attached after setChecked so that only user toggles reach this item. A new listener is
        // made on each bind because the recycled holder may now show a different item.
        minibarHolder.checkBox.setOnCheckedChangeListener(new MinibarCheckListener(this));
        // The superclass bind runs after the row is fully filled.
        super.bindView(minibarHolder, payloads);
    }

    @Override // com.mikepenz.fastadapter.items.AbstractItem, com.mikepenz.fastadapter.IItem
    public int getLayoutRes() {
        return R.layout.item_edit_minibar;
    }

    @Override // com.mikepenz.fastadapter.items.AbstractItem, com.mikepenz.fastadapter.IItem
    public int getType() {
        // Every MinibarItem reports type 0, so all of them share one view type and can reuse each
        // other's holders.
        return 0;
    }

    @Override // com.mikepenz.fastadapter.items.AbstractItem, com.mikepenz.fastadapter.IItem
    public MinibarHolder getViewHolder(@NonNull View view) {
        return new MinibarHolder(view);
    }
}
