/*
 * Shows the fixed category shortcuts, each an ActivityTarget label and icon, in a grid, colouring
 * labels by the theme mode stored in AppPreferences. Each bind attaches a FolderClickListener that
 * holds the row's holder, so the tapped position is read when the tap happens rather than when the
 * row was bound.
 */
package app.launcher.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;

import app.filemanager.FileManagerFragment;
import filemanager.AppPreferences;
import model.ActivityTarget;

public final class FolderAdapter extends RecyclerView.Adapter {
    /**
     * Static and set in the constructor, so onCreateViewHolder relies on some adapter having been
     * constructed, and every instance shares the inflater from the most recent one.
     */
    public static LayoutInflater inflater;
    public final FileManagerFragment explorer;
    public final ArrayList<ActivityTarget> folders;
    public final AppPreferences preferences;

    public FolderAdapter(FileManagerFragment fileManagerFragment, ArrayList<ActivityTarget> folders) {
        this.explorer = fileManagerFragment;
        this.folders = folders;
        this.preferences = AppPreferences.getInstance();
        inflater = (LayoutInflater) fileManagerFragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return this.folders.size();
    }

    /**
     * The position doubles as the id, so ids shift when the list is reordered.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holderBase;
        // The theme is read from preferences on every bind, so a changed mode shows on the next
        // rebind; "0" gives black text and any other value gives dark_text_normal.
        String theme = this.preferences.getThemeMode();
        if (theme.equals("0")) {
            folderViewHolder.nameView.setTextColor(Color.BLACK);
        } else if (theme.equals("1")) {
            folderViewHolder.nameView.setTextColor(
                    ContextCompat.getColor(this.explorer.getActivity(), R.color.dark_text_normal));
        } else {
            folderViewHolder.nameView.setTextColor(
                    ContextCompat.getColor(this.explorer.getActivity(), R.color.dark_text_normal));
        }
        // The label is also the key FolderClickListener switches on.
        folderViewHolder.nameView.setText(this.folders.get(position).label);
        folderViewHolder.iconView.setImageDrawable(this.folders.get(position).icon);
        folderViewHolder.itemView.setOnClickListener(new FolderClickListener(this, folderViewHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(
                inflater.inflate(R.layout.folder_grid_items, parent, false));
    }

    public static final class FolderViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;

        public FolderViewHolder(View view) {
            super(view);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_main);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.iconView = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }
}
