/*
 * Opens the tapped drive in the file manager fragment. It loads the drive's root directory,
 * records it as driveRoot, hides the scroll view, and shows the file list and the more button. It
 * then sets the title, path and icon to the drive's name and icon.
 */
package app.launcher.ui;

import android.view.View;

import com.launcher.galaxys20.ultra.R;

import app.filemanager.FileManagerFragment;
import model.DriveItem;

import java.util.ArrayList;

public final class DriveItemClickListener implements View.OnClickListener {
    public final DriveAdapter.DriveViewHolder holder;
    public final DriveAdapter owner;

    public DriveItemClickListener(DriveAdapter driveAdapter, DriveAdapter.DriveViewHolder driveViewHolder) {
        this.owner = driveAdapter;
        this.holder = driveViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        DriveAdapter driveAdapter = this.owner;
        FileManagerFragment fileManagerFragment = driveAdapter.host;
        ArrayList<DriveItem> drives = driveAdapter.drives;
        DriveAdapter.DriveViewHolder driveViewHolder = this.holder;
        // The position is read at click time. -1 means the holder is no longer bound, and the size
        // check guards against the list having shrunk since binding; in either case the click does
        // nothing.
        if (driveViewHolder.getAbsoluteAdapterPosition() != -1 && driveViewHolder.getAbsoluteAdapterPosition() < drives.size()) {
            // The directory loads before driveRoot and the header views are updated.
            fileManagerFragment.loadDirectory(drives.get(driveViewHolder.getAbsoluteAdapterPosition()).file, null);
            DriveItem driveItem = drives.get(driveViewHolder.getAbsoluteAdapterPosition());
            fileManagerFragment.driveRoot = driveItem.file;
            fileManagerFragment.rootView.findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
            fileManagerFragment.scrollView.setVisibility(View.GONE);
            fileManagerFragment.recyclerLayout.setVisibility(View.VISIBLE);
            fileManagerFragment.titleText.setText(driveItem.name);
            fileManagerFragment.pathText.setText(driveItem.name);
            fileManagerFragment.titleIcon.setImageResource(driveItem.iconRes);
        }
    }
}
