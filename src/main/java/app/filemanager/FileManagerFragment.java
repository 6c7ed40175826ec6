/*
 * Runs a windowed file browser inside the launcher's HomeActivity. A home view in scrollView holds
 * category tiles and storage drives, and a grid of directory entries sits in recyclerLayout; the
 * code switches between them by changing visibility. Directory listing runs in DirectoryLoadTask,
 * drive discovery runs on a plain thread, and copy, paste and move-to-trash run in CopyTask.
 * Results come back through the TaskCallback fields, which post follow-up runnables on scrollView.
 * currentDir, selectedItems, pendingAction, the adapter's selection flags and the context item are
 * shared mutable state, read and written by the menu listener, the callbacks and this class.
 * onCreateView must run before any other method, because it binds the activity and every view
 * field.
 */
package app.filemanager;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.divider.MaterialDividerItemDecoration;
import com.launcher.galaxys20.ultra.R;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;

import app.launcher.ui.DriveAdapter;
import app.launcher.ui.FileAdapter;
import app.launcher.ui.FolderAdapter;
import app.launcher.ui.PowerMenuAdapter;
import callback.TaskCallback;
import decoration.SpacingDecoration;
import filemanager.AppPreferences;
import filemanager.UserProfile;
import filemanager.FileUtils;
import model.ActivityTarget;
import model.DriveItem;
import model.FileItem;
import model.MenuEntry;
import filebrowser.CopyTask;
import filebrowser.DirectoryLoadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the five header buttons registered in onCreateView.
 */
public class FileManagerFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Labels for the home grid's category tiles. Entry i pairs with categoryIcons[i] in
     * onCreateView, so both arrays must keep the same length and order, or that loop indexes past
     * the end of the icon array.
     */
    public static final String[] categoryNames = {
            "Desktop", "Documents", "Downloads", "Images",
            "Audio", "Videos", "Trash", "More Apps"
    };

    public static final int[] categoryIcons = {
            R.drawable.ic_desktop_fm, R.drawable.ic_documents_fm, R.drawable.ic_downloads_fm,
            R.drawable.ic_images_fm, R.drawable.ic_audio_fm, R.drawable.ic_video_fm,
            R.drawable.ic_trash_fm, R.drawable.ic_more_apps_fm
    };

    /**
     * Cached from getActivity() in onCreateView. Almost every helper dereferences it, so it must
     * be set before they are called.
     */
    public Activity activity;
    /**
     * Assigned by deleteSelected to the .Launcher Trash folder under external storage, and null
     * until the first delete.
     */
    public File trashDir;
    /**
     * Directory the browser treats as current. It is restored from the saved bundle, otherwise set
     * to /sdcard when that exists, otherwise to "/". navigateUp treats "/" as the top and returns
     * home there.
     */
    public File currentDir;
    /**
     * SD-card root that holds the most recently loaded card directory. It is set only by
     * loadDirectory and keeps its old value when a directory off the card is loaded.
     */
    public File driveRoot;
    /**
     * Deferred action name. handlePendingAction acts only on "paste" and "delete" and resets it to
     * "" once it has run; null or "" means nothing is pending.
     */
    public String pendingAction;
    /**
     * Boxed flag set by Select All. navigateUp clears it only when the adapter is also in both
     * selection and select-all mode.
     */
    public Boolean selectAllFlag = false;
    /**
     * Set by Cut or Copy and cleared by Paste and the other file operations; Paste is enabled
     * only while it is set.
     */
    public Boolean clipboardPending = false;
    public Boolean moveOnPaste = false;
    /**
     * Item the create-shortcut action works on. When it is null or not a directory, that action
     * only shows a toast.
     */
    public FileItem contextItem;
    /**
     * File the share action sends. When it is null, that action shows a toast instead.
     */
    public File contextFile;
    public FileAdapter fileAdapter;
    /**
     * Raw-typed list handed to the FileAdapter in onCreateView. showHome clears it and notifies
     * the adapter.
     */
    public ArrayList fileList;
    public Window window;
    public CustomPowerMenu mainMenu;
    public CustomPowerMenu contextMenu;
    /**
     * Snapshot built by collectSelected. deleteSelected consumes it from the front, one item per
     * call, so it shrinks as a delete chain proceeds.
     */
    public ArrayList<FileItem> selectedItems;
    public View rootView;
    /**
     * Backing list of driveAdapter. loadStorageDrives changes it only on the UI thread.
     */
    public final ArrayList<DriveItem> driveList = new ArrayList<>();
    public DriveAdapter driveAdapter;
    /**
     * Filled by collectFilesRecursively. This class only ever appends to it, so a second walk adds
     * to the results of the first.
     */
    public final ArrayList<FileItem> flatFileList = new ArrayList<>();
    /**
     * Spinner dialog built in onCreateView. It cannot be cancelled with back or an outside tap.
     */
    public ProgressDialog loadingDialog;
    /**
     * Null when ads are removed or disabled. onPause, onResume and onDestroy each check for that
     * before touching it.
     */
    public AdView adView;

    public RelativeLayout mainLayout, topHeader, recyclerLayout;
    public NestedScrollView scrollView;
    public TextView titleText, pathText, categoriesTitle;
    public ImageView titleIcon;

    public ImageView backButton, moreButton;
    public LinearLayout foldersLayout, drivesLayout;
    public TextView emptyText, reservedSpaceText;
    public View partitionView;
    public RecyclerView fileRecycler;

    /**
     * After a task finishes, the next step is scheduled 500 ms later on the view's queue, and
     * selection mode ends right away. A failure only shows the task's toast, which ends the chain.
     */
    public static final class PermanentDeleteCallback implements TaskCallback<Void> {
        /**
         * Fragment whose views and adapter the callback updates, fixed at construction.
         */
        public final FileManagerFragment fragment;

        public PermanentDeleteCallback(FileManagerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess() {
            fragment.scrollView.postDelayed(new DeleteNextRunnable(this), 500);
            fragment.fileAdapter.selectionMode = false;
        }

        @Override
        public void onFailure(Exception e) {
        }
    }

    /**
     * Same pattern as PermanentDeleteCallback, but it chains through CopyNextRunnable.
     */
    public static final class TransferCallback implements TaskCallback<Void> {
        public final FileManagerFragment fragment;

        public TransferCallback(FileManagerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess() {
            fragment.scrollView.postDelayed(new CopyNextRunnable(this), 500);
            fragment.fileAdapter.selectionMode = false;
        }

        @Override
        public void onFailure(Exception e) {
        }
    }

    /**
     * One instance of each callback is created with the fragment and reused for every step of its
     * chain, so each step reaches the same views and adapter.
     */
    public final PermanentDeleteCallback permanentDeleteCallback = new PermanentDeleteCallback(this);

    public final TransferCallback transferCallback = new TransferCallback(this);

    public final DeleteCallback deleteCallback = new DeleteCallback(this);

    public FileManagerFragment() {
    }

    /**
     * Shows a dialog asking the user to choose the root directory of the storage named by title.
     * setCancelable(false) blocks back and outside taps, so the OK button, which hands off to
     * PermissionRequestListener, is the only way to close it.
     */
    public static void showPermissionDialog(FileManagerFragment fragment, String title) {
        // Inflated with no parent, so the root's layout params in the XML are not applied; the
        // dialog sizes the view.
        View dialogLayout = fragment.activity.getLayoutInflater().inflate(
                R.layout.custom_info_dialog_layout, null);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                new ContextThemeWrapper(
                        fragment.activity, R.style.AlertDialogMaterial
                ));

        // The image view in the custom layout receives the SD-card picture below.
        ImageView imageView = dialogLayout.findViewById(
                R.id.iv_usernameInfo);

        builder.setCancelable(false);
        builder.setView(dialogLayout);
        builder.setTitle("Permission Required");
        builder.setMessage("Please choose the root directory of " +
                title +
                " to grant Computer launcher permission to complete this action");

        imageView.setImageResource(R.drawable.sd_card_image);

        builder.setPositiveButton("ok", new PermissionRequestListener(fragment));
        builder.create().show();
    }

    /**
     * Runs an action deferred earlier and clears it only after it runs. A "paste" stays pending
     * while selectedItems is null, and a "delete" stays pending while it is null or empty, so a
     * later call can still run it. Any other value is ignored and left as is.
     */
    public final void handlePendingAction() {
        if (pendingAction == null || pendingAction.isEmpty()) {
            return;
        }

        switch (pendingAction) {
            case "paste":
                if (selectedItems != null) {
                    // A non-empty selection asks to paste all; an empty one gives
                    // showPasteConfirm(false), which names the single transfer source. For
                    // example, two selected items lead to the confirm_paste_all message.
                    showPasteConfirm(!selectedItems.isEmpty());
                    pendingAction = "";
                }
                break;

            case "delete":
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    deleteSelected();
                    pendingAction = "";
                }
                break;
        }
    }

    /**
     * When multiSelect is false, the name shown comes from FileUtils.getTransferSource(); with no
     * source it only shows a toast. OK copies into currentDir using FileUtils.getTransferMode() and then
     * chains through transferCallback.
     */
    public final void showPasteConfirm(Boolean multiSelect) {
        // The themed wrapper applies AlertDialogMaterial to this builder only.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(
                activity,
                R.style.AlertDialogMaterial));

        String message;
        if (multiSelect) {
            message = activity.getString(R.string.confirm_paste_all);
        } else {
            if (FileUtils.getTransferSource() == null) {
                Toast.makeText(activity, "Please select a file/folder to paste", Toast.LENGTH_LONG).show();
                return;
            }
            // The source is read a second time for its name. The earlier null check guarantees the
            // toast path has already returned when there is no source.
            message = activity.getString(R.string.confirm_paste_text, FileUtils.getTransferSource().getName());
        }

        builder.setTitle(activity.getString(R.string.confirm));
        builder.setMessage(message);
        // Not cancelable, so only OK or Cancel can close the dialog.
        builder.setCancelable(false);

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // currentDir and the transfer mode are read when OK is tapped, not when
                        // the dialog opened. Navigating while the dialog is up is not possible,
                        // but any change before the tap would still take effect.
                        new CopyTask(FileManagerFragment.this,
                                FileUtils.getTransferMode(),
                                transferCallback).execute(currentDir);
                    }
                });

        // Cancel only dismisses; the transfer source stays set for a later paste.
        builder.setNegativeButton(android.R.string.cancel, new CancelClickListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns the launcher to its desktop. With closeMainActivity true, it also calls refreshHome.
     * The cast requires the host activity to be a HomeActivity, or a ClassCastException is thrown.
     */
    public final void exitFileManager(boolean closeMainActivity) {
        HomeActivity homeActivity = (HomeActivity) activity;
        homeActivity.showDesktop();
        if (closeMainActivity) {
            homeActivity.refreshHome();
        }
    }

    /**
     * The list is cleared and notified on the UI thread first, so the adapter never shows stale
     * items. The rebuild then runs on a worker thread into its own list, which the UI thread adds
     * to the adapter's list with a single refresh at the end.
     */
    public final void loadStorageDrives() {
        // Notifies only when something was actually removed, which saves a redundant refresh on
        // the first load.
        if (!driveList.isEmpty()) {
            driveList.clear();
            driveAdapter.notifyDataSetChanged();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The adapter's backing list is only changed on the UI thread, once every item
                // has been found.
                ArrayList<DriveItem> driveItems = new ArrayList<>();
                // The worker reads activity from the fragment field, so it relies on that field
                // staying set while the thread runs.
                Context ctx = activity;
                // Holds one app files directory per storage volume. Entries can be null for
                // volumes that are not mounted, and every use below checks for that.
                File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(ctx, null);
                StorageManager storageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
                File externalStorage = Environment.getExternalStorageDirectory();
                // getStorageVolumes exists from API 24. Older devices are handled in the else
                // branch by scanning the files directories instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
                    // With a single volume, only internal storage is listed. Its root is taken
                    // from the first files directory.
                    if (storageVolumes.size() > 1) {
                        for (int i = 0; i < storageVolumes.size(); i++) {
                            // Each non-primary volume becomes a removable drive, and the primary
                            // one becomes Internal Storage, so the list follows the volume order.
                            if (!storageVolumes.get(i).isPrimary()) {
                                // Index of the app files dir that lies on this volume, or -1
                                int filesDirIndex = 0;
                                // Linear search over the files directories. It stops at the first
                                // match, or sets the index to -1 after the last entry.
                                while (true) {
                                    if (filesDirIndex >= externalFilesDirs.length) {
                                        filesDirIndex = -1;
                                        break;
                                    }
                                    // A files dir belongs to this volume when its path holds the
                                    // volume UUID and is not under primary storage. A volume with
                                    // no UUID never matches and ends up with filesDirIndex = -1.
                                    if (externalFilesDirs[filesDirIndex] != null && storageVolumes.get(i) != null && storageVolumes.get(i).getUuid() != null && !externalFilesDirs[filesDirIndex].getAbsolutePath().contains(externalStorage.getAbsolutePath()) && externalFilesDirs[filesDirIndex].getAbsolutePath().contains(storageVolumes.get(i).getUuid())) {
                                        break;
                                    }
                                    filesDirIndex++;
                                }
                                if (filesDirIndex != -1) {
                                    // The volume root is the files directory path cut before
                                    // "/Android". For example,
                                    // /storage/ABCD-1234/Android/data/app/files gives
                                    // /storage/ABCD-1234. This case gets the SD-card icon.
                                    driveItems.add(new DriveItem(new File(externalFilesDirs[filesDirIndex].getAbsolutePath().split("/Android")[0]), storageVolumes.get(i).getDescription(activity), R.drawable.ic_sd_card_fm, false));
                                } else {
                                    // No files directory matched this volume, so its root is built
                                    // from /mnt/media_rw plus the volume UUID and shown with the
                                    // USB icon.
                                    driveItems.add(new DriveItem(new File("/mnt/media_rw/" + storageVolumes.get(i).getUuid()), storageVolumes.get(i).getDescription(activity), R.drawable.ic_usb_fm, false));
                                }
                            } else {
                                driveItems.add(new DriveItem(externalStorage, "Internal Storage", R.drawable.ic_internal_storage_fm, true));
                            }
                        }
                    } else if (externalFilesDirs[0] != null) {
                        driveItems.add(new DriveItem(new File(externalFilesDirs[0].getAbsolutePath().split("/Android")[0]), "Internal Storage", R.drawable.ic_internal_storage_fm, true));
                    }
                } else {
                    // Before API 24, internal storage is always listed first. After it comes every
                    // non-null files directory whose path lies outside primary storage, labelled
                    // SD Card.
                    driveItems.add(new DriveItem(externalStorage, "Internal Storage", R.drawable.ic_internal_storage_fm, true));
                    for (File filesDir : externalFilesDirs) {
                        if (filesDir != null && !filesDir.getAbsolutePath().contains(externalStorage.getAbsolutePath())) {
                            driveItems.add(new DriveItem(new File(filesDir.getAbsolutePath().split("/Android")[0]), "SD Card", R.drawable.ic_sd_card_fm, false));
                        }
                    }
                }
                // The finished list is handed to the UI thread because RecyclerView adapters and
                // their lists must only be touched there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        driveList.addAll(driveItems);
                        driveAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Rebuilds selectedItems as a new list with each adapter item whose selected flag is set, in
     * adapter order. Older references keep their previous contents, and an adapter with no
     * selection yields an empty list rather than null.
     */
    public final void collectSelected() {
        selectedItems = new ArrayList<>();
        for (int i = 0; i < fileAdapter.items.size(); i++) {
            if (fileAdapter.items.get(i).selected) {
                FileItem item = this.fileAdapter.items.get(i);
                selectedItems.add(item);
            }
        }
    }

    /**
     * Moves one level up. It first leaves selection mode and refreshes the grid. At "/" it
     * switches to the home view. Otherwise it starts loading the parent and sets the header title,
     * path and icon from the parent directory.
     */
    public final void navigateUp() {
        emptyText.setVisibility(View.GONE);
        // selectAllFlag drops only when selection and select-all were both on. The two adapter
        // flags below are cleared in every case.
        if (fileAdapter.selectionMode && fileAdapter.selectAll && selectAllFlag) {
            selectAllFlag = false;
        }

        fileAdapter.selectionMode = false;
        fileAdapter.selectAll = false;

        fileAdapter.notifyDataSetChanged();

        // A string comparison, so only the exact root path "/" counts as the top.
        if (currentDir.getAbsolutePath().equals("/")) {
            scrollView.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.GONE);
            showHomeHeader();
        } else {
            rootView.findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
            if (!currentDir.getAbsolutePath().equals("/")) {
                // Loads the parent asynchronously and passes the current directory as the origin.
                loadDirectory(currentDir.getParentFile(), currentDir);
            }

            // The header is updated only for a readable parent directory that is not inaccessible.
            // Otherwise the previous title and path stay.
            if (currentDir != null
                    && currentDir.getParentFile() != null
                    && currentDir.getParentFile().isDirectory()
                    && !FileUtils.isInaccessible(currentDir.getParentFile())) {

                String parentPath = currentDir.getParentFile().getAbsolutePath();

                // For a path under the trash, the text from the first "/." onward is kept, and the
                // trash folder name is replaced by the recycle-bin label. For example,
                // "/storage/emulated/0/.Launcher Trash/a" splits into ["/storage/emulated/0",
                // "Launcher Trash/a"], giving ".Launcher Trash/a" and then "<recycle bin>/a".
                if (parentPath.contains(".Launcher Trash")) {
                    String[] parts = parentPath.split("/\\.");
                    String trashPath = "." + parts[1];

                    // More than two parts means another hidden "/." segment lies deeper in the
                    // path, and that folder's name is shown unchanged. With exactly two parts, the
                    // trash folder's own name becomes the recycle-bin label.
                    if (parts.length > 2) {
                        titleText.setText(currentDir.getParentFile().getName());
                    } else {
                        titleText.setText(currentDir.getParentFile()
                                .getName()
                                .replace(
                                        ".Launcher Trash",
                                        activity.getString(R.string.recycle_bin)
                                ));
                    }

                    pathText.setText(trashPath
                            .replace(
                                    ".Launcher Trash",
                                    getString(R.string.recycle_bin)
                            ));
                    titleIcon.setImageResource(R.drawable.ic_trash_fm);
                } else {
                    // Outside the trash, the full absolute path and the plain folder icon are
                    // shown.
                    titleText.setText(currentDir.getParentFile().getName());
                    pathText.setText(currentDir.getParentFile().getAbsolutePath());
                    titleIcon.setImageResource(R.drawable.ic_folder_icon);
                }
            }
        }
    }

    /**
     * Starts an asynchronous listing of dir and returns at once. It does nothing while detached
     * from an activity. A null, non-directory or inaccessible dir returns to the home view, except
     * the .Launcher Trash folder, which is allowed even when inaccessible.
     */
    public final void loadDirectory(File dir, File from) {
        Activity currentActivity = getActivity();
        if (!isAdded() || currentActivity == null) return;
        if (dir == null || !dir.isDirectory() || (FileUtils.isInaccessible(dir) &&
                !dir.getAbsolutePath().equals(new File(Environment.getExternalStorageDirectory(), ".Launcher Trash").getAbsolutePath()))) {
            showHome();
            return;
        }

        // Remembers the card root holding dir, which an SD-card access request names, however
        // the folder was reached.
        if (FileUtils.isSdCardPath(dir)) {
            // Every card path that prefixes dir overwrites driveRoot, so the last match in the
            // returned list wins.
            for (String sdCardPath : FileUtils.getSdCardPaths(currentActivity)) {
                if (dir.getAbsolutePath().startsWith(sdCardPath)) {
                    driveRoot = new File(sdCardPath);
                }
            }
        }

        // Runs on the thread pool rather than AsyncTask's default serial executor, so a listing
        // does not queue behind tasks started with execute().
        new DirectoryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dir);
    }

    /**
     * Depth-first walk that adds a FileItem to flatFileList for each regular file under folder.
     * Anything that is not a regular file is recursed into. A null listFiles() result, for an
     * unreadable folder or a non-directory, ends that branch quietly.
     */
    public final void collectFilesRecursively(File folder) {
        if (folder == null || folder.listFiles() == null) {
            return;
        }

        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    // Items are created unselected with size 0; the file's real length is not read
                    // here.
                    FileItem fileItem = new FileItem(0);
                    fileItem.selected = false;
                    // A fresh File is built from the absolute path, so stored items never keep a
                    // relative path.
                    File itemFile = new File(file.getAbsolutePath());
                    fileItem.file = itemFile;
                    fileItem.name = itemFile.getName();
                    fileItem.size = 0L;
                    flatFileList.add(fileItem);
                } else {
                    collectFilesRecursively(file);
                }
            }
        }
    }

    /**
     * Shows the file grid and the more button and hides the home scroll view, the reverse of
     * showHome.
     */
    public final void showCategories() {
        rootView.findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
        recyclerLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Items are added in a fixed order, and PowerMenuItemClickListener switches on position.
     * Reordering this list therefore changes which action runs. It shows at the top right, and the
     * menu sits 40dp below the anchor.
     */
    public final void showMoreMenu(View view, int textColor, int backgroundColor) {
        // The first entry's label depends on the adapter's select-all state.
        // PowerMenuItemClickListener compares that title to decide between selecting and
        // unselecting.
        ArrayList menuItems = new ArrayList();
        if (this.fileAdapter.selectAll) {
            menuItems.add(new MenuEntry(this.activity.getString(
                    R.string.unselect_all),
                    ContextCompat.getDrawable(this.activity,
                            R.drawable.ic_select_all_icon)
            ));
        } else {
            menuItems.add(new MenuEntry(this.activity.getString(
                    R.string.select_all),
                    ContextCompat.getDrawable(this.activity,
                            R.drawable.ic_select_all_icon)
            ));
        }
        menuItems.add(new MenuEntry(
                this.activity.getString(R.string.file_operations),
                ContextCompat.getDrawable(this.activity, R.drawable.ic_file_operation_icon)
        ));
        menuItems.add(new MenuEntry(
                this.activity.getString(R.string.compress),
                ContextCompat.getDrawable(this.activity, R.drawable.ic_compress_icon)
        ));
        menuItems.add(new MenuEntry(
                this.activity.getString(R.string.decompress),
                ContextCompat.getDrawable(this.activity, R.drawable.ic_decompress_icon)
        ));
        menuItems.add(new MenuEntry(
                this.activity.getString(R.string.create_shortcut),
                ContextCompat.getDrawable(this.activity, R.drawable.ic_new_folder_icon)
        ));
        menuItems.add(new MenuEntry(
                this.activity.getString(R.string.share),
                ContextCompat.getDrawable(this.activity, R.drawable.ic_share_icon)
        ));
        menuItems.add(new MenuEntry(
                this.activity.getString(R.string.new_folder),
                ContextCompat.getDrawable(this.activity, R.drawable.ic_new_folder_icon)
        ));
        // The builder gets the same colours and the anchor view, so the listener can open its
        // submenu in the same place and palette.
        CustomPowerMenu menu = new CustomPowerMenu.Builder(this.activity, new PowerMenuAdapter(textColor, backgroundColor)).addItemList(menuItems).setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT).setMenuRadius(10.0f).setMenuShadow(10.0f).setOnMenuItemClickListener(new PowerMenuItemClickListener(this, view, textColor, backgroundColor)).build();
        // Stored so the click listener can dismiss this menu after handling a tap.
        this.mainMenu = menu;
        menu.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, FileUtils.dpToPx(40.0f));
    }

    /**
     * Moves the first selected item into the trash folder and removes it from selectedItems.
     * deleteCallback then schedules the next step. An empty list returns without doing anything,
     * but selectedItems must not be null.
     */
    public final void deleteSelected() {
        // The trash path is recomputed on every call, so it follows the current external storage
        // directory.
        trashDir = new File(Environment.getExternalStorageDirectory(), ".Launcher Trash");

        if (selectedItems.isEmpty()) return;

        File file = selectedItems.get(0).file;
        selectedItems.remove(0);

        // The trash folder itself is never copied into itself. For it, the success callback is
        // called directly, so the chain still advances to the next item.
        if (!file.getName().equals(".Launcher Trash")) {
            // Registers the file as the transfer source with mode 1. CopyTask then reads that mode
            // back through getTransferMode().
            FileUtils.setTransferSource(file, 1);
            new CopyTask(this, FileUtils.getTransferMode(), deleteCallback).execute(trashDir);
        } else {
            deleteCallback.onSuccess();
        }
    }

    /**
     * Returns to the home view. It empties fileList and refreshes the adapter so the grid holds no
     * stale entries, then resets the header.
     */
    public final void showHome() {
        scrollView.setVisibility(View.VISIBLE);
        recyclerLayout.setVisibility(View.GONE);
        fileList.clear();
        fileAdapter.notifyDataSetChanged();
        showHomeHeader();
    }

    /**
     * Sets the Home labels. The more button is made INVISIBLE, not GONE, so the header keeps its
     * space.
     */
    public final void showHomeHeader() {
        pathText.setText(activity.getString(R.string.home));
        titleText.setText(activity.getString(R.string.home));
        titleIcon.setImageResource(R.drawable.home_blue);
        rootView.findViewById(R.id.iv_more).setVisibility(View.INVISIBLE);
    }

    /**
     * Dispatches the header buttons by view id. Whatever was tapped, the adapter's select-all flag
     * is cleared at the end.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            // The decision rests on the path text shown. From More Apps, back goes straight home;
            // on the Home screen it does nothing; anywhere else it moves up one level.
            if (pathText.getText().toString().equals(activity.getString(R.string.more_apps))) {
                showHome();
            } else if (!pathText.getText().toString().equals(activity.getString(R.string.home))) {
                navigateUp();
            }
        } else if (id == R.id.cross_btn) {
            // Refreshes the home screen and then asks the activity to close this fragment.
            exitFileManager(true);
            ((HomeActivity) activity).closeFragment();
        } else if (id == R.id.max_btn) {
            HomeActivity homeActivity = (HomeActivity) activity;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    homeActivity.getManagerFrame().getLayoutParams();
            // Non-maximized windows get 15dp margins, a maximized one fills the frame. The flag is
            // flipped after the layout changes, and the icon follows the old value.
            if (!homeActivity.isMaximized) {
                // Maximizing removes the frame's margins, and restoring puts back 15 dp on every
                // side.
                layoutParams.setMargins(0, 0, 0, 0);
                homeActivity.getManagerFrame().setLayoutParams(layoutParams);
            } else {
                int margin = FileUtils.dpToPx(15);
                layoutParams.setMargins(margin, margin, margin, margin);
                homeActivity.getManagerFrame().setLayoutParams(layoutParams);
            }
            boolean wasMaximized = ((HomeActivity) activity).isMaximized;
            ((HomeActivity) activity).isMaximized = !wasMaximized;
            // wasMaximized is read before the flip, so a window that was not maximized now shows
            // the restore icon.
            if (!wasMaximized) {
                ((ImageButton) rootView.findViewById(R.id.max_btn))
                        .setImageResource(R.drawable.restore_selector);
            } else {
                ((ImageButton) rootView.findViewById(R.id.max_btn))
                        .setImageResource(R.drawable.max_selector);
            }
        } else if (id == R.id.min_btn) {
            // Minimizing returns to the desktop without refreshing it and leaves the fragment in
            // place.
            exitFileManager(false);
        } else if (id == R.id.iv_more) {
            // Theme "0" selects the light text and box colours; any other value selects the dark
            // ones.
            String theme = AppPreferences.getInstance().getThemeMode();
            if (theme.equals("0")) {
                showMoreMenu(view, ContextCompat.getColor(activity,
                                R.color.light_text_heading),
                        ContextCompat.getColor(activity,
                                R.color.light_box_bg));
            } else {
                showMoreMenu(view, ContextCompat.getColor(activity,
                                R.color.dark_text_heading),
                        ContextCompat.getColor(activity,
                                R.color.dark_box_bg));
            }
        }
        // Runs after showMoreMenu, which has already used selectAll to pick its first entry's
        // label. The menu therefore shows the state from before the tap.
        if (fileAdapter.selectAll) {
            fileAdapter.selectAll = false;
        }
    }

    /**
     * Builds the whole UI. It caches the activity and window, prepares the loading dialog and
     * optional banner ad, binds views and listeners, restores currentDir, fills the category grid,
     * defers the file grid setup, binds the drive list, applies the starting path from the
     * arguments, and starts drive discovery.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        activity = getActivity();
        window = activity.getWindow();

        androidx.appcompat.view.ContextThemeWrapper loadingContextThemeWrapper =
                new androidx.appcompat.view.ContextThemeWrapper(activity, R.style.AlertDialogCustom);
        loadingDialog = new ProgressDialog(loadingContextThemeWrapper);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setTitle(getString(R.string.loading));
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);

        rootView = layoutInflater.inflate(R.layout.file_manager_layout, null);
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

        LinearLayout adContainer = rootView.findViewById(R.id.adContainer);
        // A banner is requested only when ads are not removed and are enabled; otherwise the
        // container is hidden at once.
        if (!HomeActivity.adsRemoved && HomeActivity.adsEnabled) {
            AdSize adSize = FileUtils.getAdSize(activity, adContainer);
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            // The container height is set from the computed ad size, converted from dp to pixels,
            // before any ad arrives.
            layoutParams.height = FileUtils.dpToPx(adSize.getHeight());
            adView = new AdView(activity);
            adView.setAdUnitId(getString(R.string.banner_manager_unit_id));
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad view is added only once an ad has loaded. A failed load empties and
                    // hides the container again.
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }
            });
        } else {
            adContainer.setVisibility(View.GONE);
        }

        scrollView = rootView.findViewById(R.id.nestedScrollView);
        recyclerLayout = rootView.findViewById(R.id.rl_recycler_view);
        emptyText = rootView.findViewById(R.id.tv_empty);
        reservedSpaceText = rootView.findViewById(R.id.tv_reserved_space);
        pathText = rootView.findViewById(R.id.tv_path);
        titleText = rootView.findViewById(R.id.tv_titlebar);
        titleIcon = rootView.findViewById(R.id.iv_titlebar);

        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.iv_more).setOnClickListener(this);
        rootView.findViewById(R.id.cross_btn).setOnClickListener(this);
        rootView.findViewById(R.id.max_btn).setOnClickListener(this);
        rootView.findViewById(R.id.min_btn).setOnClickListener(this);

        // A saved path takes precedence. Without one, /sdcard is used when it is an existing
        // directory, otherwise the filesystem root.
        if (bundle != null && bundle.getSerializable("current-dir") != null) {
            currentDir = new File(bundle.getSerializable("current-dir").toString());
        } else {
            File sdcard = new File("/sdcard");
            if (sdcard.exists() && sdcard.isDirectory()) {
                currentDir = sdcard;
            } else {
                currentDir = new File("/");
            }
        }

        // One tile per category name, each with its paired icon and a UserProfile built with null.
        ArrayList<ActivityTarget> categories = new ArrayList<>();
        for (int i = 0; i < categoryNames.length; i++) {
            String title = categoryNames[i];
            Drawable icon = ContextCompat.getDrawable(activity, categoryIcons[i]);
            ActivityTarget category = new ActivityTarget(0);
            category.label = title;
            category.icon = icon;
            category.user = new UserProfile(null);
            categories.add(category);
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.rv_categories);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingDecoration(activity, 3));
        // The category grid always has 3 columns, with matching spacing.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        FolderAdapter folderAdapter = new FolderAdapter(this, categories);
        recyclerView.setAdapter(folderAdapter);

        this.fileList = new ArrayList<>();
        fileRecycler = rootView.findViewById(R.id.rv_file_explorer);
        this.fileAdapter = new FileAdapter(this, activity, this.fileList);
        // The file grid is set up 500 ms later, once the containers have normally been laid out
        // and report a width. Until then fileRecycler has no layout manager or adapter.
        this.scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    // One grid column per 110dp of the visible container's width
                    int spanCount =
                            scrollView.getVisibility() == View.VISIBLE
                                    ? (int) ((int) Math.ceil(scrollView.getWidth() / activity.getResources().getDisplayMetrics().density) / 110.0f + 0.5)
                                    :
                            recyclerLayout.getVisibility() == View.VISIBLE
                                    ? (int) ((int) Math.ceil(recyclerLayout.getWidth() / activity.getResources().getDisplayMetrics().density) / 110.0f + 0.5)
                                    : 3;
                    // For example, a visible container 1080 px wide at density 3 is 360 dp, and
                    // 360 / 110 + 0.5 = 3.77 gives 3 columns. A width of 0 gives 0.5, which
                    // truncates to 0 and is raised to 1 here.
                    if (spanCount <= 0) {
                        spanCount = 1;
                    }

                    fileRecycler.addItemDecoration(new SpacingDecoration(activity, spanCount));
                    GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
                    fileRecycler.setLayoutManager(layoutManager);
                    fileRecycler.setAdapter(fileAdapter);
                    // Registers the grid for long-press context menus through the fragment.
                    registerForContextMenu(fileRecycler);

                    // Brings the button icon in line with a window that was already maximized
                    // before this view was built.
                    if (((HomeActivity) activity).isMaximized) {
                        ((ImageButton) rootView.findViewById(R.id.max_btn))
                                .setImageResource(R.drawable.restore_selector);
                    }
                }
            }
        }, 500);

        mainLayout = rootView.findViewById(R.id.rl_fragment_main);
        topHeader = rootView.findViewById(R.id.rl_top_header);
        partitionView = rootView.findViewById(R.id.partition_view_top);
        backButton = rootView.findViewById(R.id.back_btn);
        moreButton = rootView.findViewById(R.id.iv_more);
        categoriesTitle = rootView.findViewById(R.id.tv_categories);
        foldersLayout = rootView.findViewById(R.id.ll_folders);
        drivesLayout = rootView.findViewById(R.id.ll_drives);

        RecyclerView drivesRecyclerView = rootView.findViewById(R.id.rv_drives);
        drivesRecyclerView.setHasFixedSize(true);

        MaterialDividerItemDecoration itemDecoration = new MaterialDividerItemDecoration(activity, RecyclerView.VERTICAL);
        itemDecoration.setLastItemDecorated(false);
        drivesRecyclerView.addItemDecoration(itemDecoration);

        driveAdapter = new DriveAdapter(this, driveList);
        drivesRecyclerView.setAdapter(driveAdapter);

        // Arguments must be present, because getString is called on them directly. "name" picks
        // the header and "path" the starting folder.
        Bundle args = getArguments();
        String title = args.getString("name");
        String path = args.getString("path");

        if (title != null) {
            // A title of "Home" only sets the home icon and title. Any other title with a path
            // opens that folder straight in the file grid.
            if (!title.equals("Home")) {
                if (path != null) {
                    recyclerLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);

                    File pathDir = new File(path);
                    // A path that is missing or unreadable sends loadDirectory back to the home
                    // view. The header below is then set only when the path exists, so home labels
                    // stay for missing paths.
                    loadDirectory(pathDir, null);
                    if (pathDir.exists()) {
                        // Same trash display rule as navigateUp. For example, ".../0/.Launcher
                        // Trash" shows just the recycle-bin label as its path.
                        if (path.contains(".Launcher Trash")) {
                            String[] parts = path.split("/\\.");
                            String trashPath = "." + parts[1];
                            pathText.setText(trashPath.replace(".Launcher Trash", activity.getString(R.string.recycle_bin)));
                            titleIcon.setImageResource(R.drawable.ic_trash_fm);
                        } else {
                            pathText.setText(path);
                            titleIcon.setImageResource(R.drawable.ic_folder_icon);
                        }
                        titleText.setText(title);
                    }
                }
            } else {
                titleIcon.setImageResource(R.drawable.home_blue);
                titleText.setText(title);
            }
        }
        // Started last, after driveAdapter is bound, because the worker's result notifies that
        // adapter.
        loadStorageDrives();
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the banner when the fragment is destroyed; the null check covers the case where
        // ads were off.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses the banner while the fragment is not in the foreground.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        // The theme is read on every resume, so a change made elsewhere appears when the user
        // returns.
        String theme = AppPreferences.getInstance().getThemeMode();
        // Light theme: dark status bar icons, light backgrounds and dark text. The else branch
        // mirrors every call with dark values.
        if (theme.equals("0")) {
            // Dark status bar icons on the light palette
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
            mainLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_mode_bg));
            topHeader.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_top_header));
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.light_text_heading));
            pathText.setTextColor(ContextCompat.getColor(activity, R.color.light_text_normal));
            backButton.setImageResource(R.drawable.back_black_selector);
            moreButton.setImageResource(R.drawable.menu_dot_black);
            pathText.setBackgroundResource(R.drawable.rounded_white_rectangle_manager);
            partitionView.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_box_border));
            foldersLayout.setBackgroundResource(R.drawable.rounded_white_rectangle_manager);
            categoriesTitle.setTextColor(ContextCompat.getColor(activity, R.color.light_text_heading));
            drivesLayout.setBackgroundResource(R.drawable.rounded_white_rectangle_manager);
            recyclerLayout.setBackgroundResource(R.drawable.rounded_white_rectangle_manager);
            emptyText.setTextColor(ContextCompat.getColor(activity, R.color.light_text_heading));
            reservedSpaceText.setTextColor(Color.BLACK);
            reservedSpaceText.setBackgroundResource(R.drawable.rounded_border_rectangle);
        } else {
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(false);
            mainLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_mode_bg));
            topHeader.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_top_header));
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_heading));
            pathText.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_normal));
            backButton.setImageResource(R.drawable.back_white_selector);
            moreButton.setImageResource(R.drawable.menu_dot_white);
            pathText.setBackgroundResource(R.drawable.rounded_black_rectangle_manager);
            partitionView.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_box_border));
            foldersLayout.setBackgroundResource(R.drawable.rounded_black_rectangle_manager);
            categoriesTitle.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_heading));
            drivesLayout.setBackgroundResource(R.drawable.rounded_black_rectangle_manager);
            recyclerLayout.setBackgroundResource(R.drawable.rounded_black_rectangle_manager);
            emptyText.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_heading));
            reservedSpaceText.setTextColor(Color.WHITE);
            reservedSpaceText.setBackgroundResource(R.drawable.white_stroke_rectangle);
        }
    }

    /**
     * Saved as a String under "current-dir". onCreateView rebuilds the File from that value's
     * toString().
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (currentDir != null) {
            bundle.putSerializable("current-dir", currentDir.getAbsolutePath());
        }
    }

    @Override
    public final void onStart() {
        // Hides the soft keyboard when the fragment starts; this is set before the super call.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onStart();
    }
}
