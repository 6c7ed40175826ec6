/*
 * Acts on a tap in the category grid by matching the tapped entry's label against fixed English
 * names. Most entries show the categories panel, load a folder under external storage or the music
 * directory, and set the title icon and path line. One entry opens a store page and one leaves the
 * file manager. After the switch, the label always becomes the title text.
 */
package app.launcher.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.launcher.galaxys20.ultra.R;

import java.io.File;

import app.filemanager.FileManagerFragment;
import filemanager.FileUtils;

public final class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final FolderAdapter.FolderViewHolder holder;

    public FolderClickListener(FolderAdapter folderAdapter, FolderAdapter.FolderViewHolder folderViewHolder) {
        this.adapter = folderAdapter;
        this.holder = folderViewHolder;
    }

    @Override
    public void onClick(View view) {
        FolderAdapter folderAdapter = this.adapter;
        // The position is read at click time; a holder that is no longer bound ignores the tap.
        if (this.holder.getAbsoluteAdapterPosition() < 0) {
            return;
        }
        String folderName = folderAdapter
                .folders
                .get(this.holder.getAbsoluteAdapterPosition())
                .label;
        FileManagerFragment explorer = folderAdapter.explorer;
        // Labels are matched exactly and case-sensitively; a label with no case runs nothing here
        // and only sets the title below.
        switch (folderName) {
            case "Documents":
                explorer.showCategories();
                explorer.loadDirectory(new File(Environment.getExternalStorageDirectory(), "Documents"), null);
                explorer.titleIcon.setImageResource(R.drawable.ic_folder_icon);
                explorer.pathText.setText(
                        new File(Environment.getExternalStorageDirectory(), "Documents").getAbsolutePath());
                break;
            case "Downloads":
                explorer.showCategories();
                explorer.loadDirectory(
                        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS),
                        null);
                explorer.titleIcon.setImageResource(R.drawable.ic_folder_icon);
                explorer.pathText.setText(
                        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                break;
            case "Images":
                explorer.showCategories();
                explorer.loadDirectory(
                        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                        null);
                explorer.titleIcon.setImageResource(R.drawable.ic_folder_icon);
                explorer.pathText.setText(
                        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).getAbsolutePath());
                break;
            case "More Apps":
                try {
                    // The https store page is tried first. If no app can take it, the market URI
                    // is tried, and if that also fails a toast is shown.
                    explorer.startActivity(new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                } catch (Exception e) {
                    try {
                        explorer.startActivity(new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("market://developer?id=Sample+Studio")));
                    } catch (Exception marketError) {
                        FileUtils.showResourceToast(explorer.activity, R.string.toast_backup_error);
                    }
                }
                break;
            case "Audio":
                explorer.showCategories();
                // The music folder comes from FileUtils.getMusicDir rather than a fixed child of
                // external storage, and it is fetched again for the path line.
                explorer.loadDirectory(FileUtils.getMusicDir(), null);
                explorer.titleIcon.setImageResource(R.drawable.ic_folder_icon);
                explorer.pathText.setText(FileUtils.getMusicDir().getAbsolutePath());
                break;
            case "Trash":
                explorer.showCategories();
                // Trash is the hidden ".Launcher Trash" folder at the storage root. The path line
                // shows the recycle-bin label instead of the real path, matching how
                // FileClickListener labels paths inside it.
                explorer.loadDirectory(new File(Environment.getExternalStorageDirectory(), ".Launcher Trash"), null);
                explorer.titleIcon.setImageResource(R.drawable.ic_trash_fm);
                explorer.pathText.setText(explorer.activity.getString(R.string.recycle_bin));
                break;
            case "Videos":
                explorer.showCategories();
                explorer.loadDirectory(
                        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES),
                        null);
                explorer.titleIcon.setImageResource(R.drawable.ic_folder_icon);
                explorer.pathText.setText(
                        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES).getAbsolutePath());
                break;
            case "Desktop":
                // Desktop loads no folder; it leaves the file manager through
                // exitFileManager(true) and shows the more button again.
                explorer.exitFileManager(true);
                explorer.rootView.findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
                break;
        }
        // This also runs for More Apps and Desktop, so the title becomes that label even when no
        // folder was loaded.
        explorer.titleText.setText(folderName);
    }
}
