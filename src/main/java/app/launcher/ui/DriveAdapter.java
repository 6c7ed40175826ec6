/*
 * Fills a RecyclerView with one row per storage drive for the file manager fragment. Each row
 * shows the drive's name, its icon and a used-of-total size line, which StatFs measures each time
 * the row is bound. The constructor takes the host fragment and the drive list, and the click
 * listener reads that same list. The list therefore must not change without notifying the adapter.
 * Every bind attaches a new DriveItemClickListener, which opens the chosen drive in the host.
 */
package app.launcher.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;

import filemanager.AppPreferences;
import filemanager.FileUtils;
import app.filemanager.FileManagerFragment;
import model.DriveItem;

import java.io.File;
import java.util.ArrayList;

public final class DriveAdapter extends RecyclerView.Adapter<DriveAdapter.DriveViewHolder> {
    public final ArrayList<DriveItem> drives;
    public final FileManagerFragment host;
    /**
     * Static, so each constructor overwrites it with the inflater from its own host's activity.
     * onCreateViewHolder depends on a constructor having run first.
     */
    public static LayoutInflater inflater = null;
    public final AppPreferences prefs;

    public static class DriveViewHolder extends RecyclerView.ViewHolder {
        public final TextView detailText;
        public final ImageView iconView;
        public final TextView nameText;

        public DriveViewHolder(@NonNull View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.tv_drive_name);
            this.detailText = (TextView) view.findViewById(R.id.tv_drive_detail);
            this.iconView = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }

    public DriveAdapter(FileManagerFragment fileManagerFragment, ArrayList<DriveItem> drives) {
        this.host = fileManagerFragment;
        this.drives = drives;
        inflater = (LayoutInflater) fileManagerFragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.prefs = AppPreferences.getInstance();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.drives.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(@NonNull DriveViewHolder driveViewHolder, int position) {
        // Stays 0 when the free-space StatFs is skipped or throws, so the used figure then equals
        // the total.
        long freeBytes = 0;
        // The theme mode is a string. Only "0" gives black names; any other value, including
        // unknown ones, gives the dark_text_normal colour.
        String themeMode = this.prefs.getThemeMode();
        if (themeMode.equals("0")) {
            driveViewHolder.nameText.setTextColor(Color.BLACK);
        } else if (themeMode.equals("1")) {
            driveViewHolder.nameText.setTextColor(ContextCompat.getColor(this.host.getActivity(), R.color.dark_text_normal));
        } else {
            driveViewHolder.nameText.setTextColor(ContextCompat.getColor(this.host.getActivity(), R.color.dark_text_normal));
        }
        // Internal storage is measured at the primary external storage directory, not at the
        // item's file. A null or missing directory gives 0 total bytes.
        if (this.drives.get(position).internalStorage) {
            File storageDir = Environment.getExternalStorageDirectory();
            long totalBytes;
            if (storageDir != null && storageDir.exists()) {
                StatFs totalStat = new StatFs(storageDir.getPath());
                // Total bytes are block count times block size: 15,625,000 blocks of 4096 bytes
                // give 64,000,000,000 bytes.
                totalBytes = totalStat.getBlockCountLong() * totalStat.getBlockSizeLong();
            } else {
                totalBytes = 0L;
            }
            File freeSpaceDir = Environment.getExternalStorageDirectory();
            if (freeSpaceDir != null && freeSpaceDir.exists()) {
                StatFs freeStat = new StatFs(freeSpaceDir.getPath());
                // Free blocks here include the blocks reserved for the system, unlike the
                // available-blocks count used for other drives.
                freeBytes = freeStat.getFreeBlocksLong() * freeStat.getBlockSizeLong();
            }
            // Shows used space and then total space. With a 64 GB total and 20 GB free, the text
            // is the formatted 44 followed by the formatted 64, each ending in " GB".
            driveViewHolder.detailText.setText(FileUtils.formatGigabytes(totalBytes - freeBytes) + " GB / " + FileUtils.formatGigabytes(totalBytes) + " GB");
        } else {
            // Other drives are measured at their own file path. Each StatFs call is wrapped on its
            // own, so a failure leaves only that figure at 0.
            String absolutePath = this.drives.get(position).file.getAbsolutePath();
            long totalBytes = 0L;
            try {
                StatFs totalStat = new StatFs(absolutePath);
                totalBytes = totalStat.getBlockSizeLong() * totalStat.getBlockCountLong();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                StatFs freeStat = new StatFs(absolutePath);
                freeBytes = freeStat.getAvailableBlocksLong() * freeStat.getBlockSizeLong();
            } catch (Exception e) {
                e.printStackTrace();
            }
            driveViewHolder.detailText.setText(FileUtils.formatGigabytes(totalBytes - freeBytes) + " GB / " + FileUtils.formatGigabytes(totalBytes) + " GB");
        }
        driveViewHolder.nameText.setText(this.drives.get(position).name);
        driveViewHolder.iconView.setImageResource(this.drives.get(position).iconRes);
        // A fresh listener per bind holds the holder rather than the position, so a click looks up
        // the row's current position.
        driveViewHolder.itemView.setOnClickListener(new DriveItemClickListener(this, driveViewHolder));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public final DriveViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new DriveViewHolder(inflater.inflate(R.layout.rv_drive_items, viewGroup, false));
    }
}
