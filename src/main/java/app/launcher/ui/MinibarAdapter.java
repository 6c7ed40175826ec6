package app.launcher.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.launcher.galaxys20.ultra.R;

import filemanager.MinibarCatalog;

import java.util.ArrayList;

/**
 * Plain list adapter over minibar entries showing an icon and a name per row.
 */
public final class MinibarAdapter extends BaseAdapter {
    public final HomeActivity activity;
    /**
     * Elements are cast to MinibarCatalog.MinibarEntry in getView, so every element must be of that
     * type.
     */
    public final ArrayList items;

    public MinibarAdapter(HomeActivity homeActivity, ArrayList items) {
        this.activity = homeActivity;
        this.items = items;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        // Returns null for every position; callers must read entries from items directly.
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates a fresh row on every call and ignores the recycled view passed in.
        View row = LayoutInflater.from(this.activity).inflate(R.layout.item_minibar, viewGroup, false);
        ImageView imageView = (ImageView) row.findViewById(R.id.iv);
        TextView textView = (TextView) row.findViewById(R.id.tv);
        imageView.setImageResource(((MinibarCatalog.MinibarEntry) this.items.get(position)).iconRes);
        textView.setText(((MinibarCatalog.MinibarEntry) this.items.get(position)).name);
        return row;
    }
}
