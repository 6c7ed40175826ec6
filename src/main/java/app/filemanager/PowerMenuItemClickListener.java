/*
 * Handles taps in the file manager's more menu by position, which must match the order in which
 * FileManagerFragment.showMoreMenu adds entries. Position 0 selects or unselects all, 1 opens a
 * file-operations submenu, 2 compresses on a background thread, 3 unzips one selected item, 4 adds
 * a desktop shortcut for a folder, 5 shares a file, and 6 asks for a new folder name. Most
 * branches end by resetting selection, refreshing the adapter and dismissing mainMenu. The anchor
 * and colours are kept so the submenu opens in the same place and palette.
 */
package app.filemanager;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.Desktop;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;

import app.launcher.ui.PowerMenuAdapter;
import filemanager.ContainerType;
import filemanager.FileUtils;
import filemanager.ItemDatabase;
import model.DockItem;
import model.FileItem;
import model.MenuEntry;
import filebrowser.UnzipTask;

import java.util.ArrayList;

public final class PowerMenuItemClickListener implements OnMenuItemClickListener {
    public final FileManagerFragment fragment;
    /**
     * View the file-operations submenu is positioned against, the same one the main menu used.
     */
    public final View anchor;
    /**
     * Text and background colours passed on to the submenu's adapter so it matches the main menu.
     */
    public final int textColor;
    public final int backgroundColor;

    public PowerMenuItemClickListener(FileManagerFragment fragment, View anchor, int textColor, int backgroundColor) {
        this.fragment = fragment;
        this.anchor = anchor;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final void onItemClick(int position, Object item) {
        MenuEntry menuItem = (MenuEntry) item;
        switch (position) {
            case 0:
                // The choice is made by comparing the entry's title with the two strings, so
                // position 0 serves both labels. A title matching neither string only refreshes
                // the grid and closes the menu.
                if (menuItem.title.equals(fragment.activity.getString(R.string.select_all))) {
                    fragment.fileAdapter.selectionMode = true;
                    fragment.fileAdapter.selectAll = true;
                    fragment.selectAllFlag = true;
                    // Marks each item currently in the adapter, so items loaded later start
                    // unselected.
                    for (int index = 0; index < fragment.fileAdapter.items.size(); index++) {
                        fragment.fileAdapter.items.get(index).selected = true;
                    }
                } else if (menuItem.title.equals(fragment.activity.getString(R.string.unselect_all))) {
                    fragment.fileAdapter.selectionMode = false;
                    fragment.fileAdapter.selectAll = false;
                    fragment.selectAllFlag = false;
                    for (int index = 0; index < fragment.fileAdapter.items.size(); index++) {
                        fragment.fileAdapter.items.get(index).selected = false;
                    }
                }
                fragment.fileAdapter.notifyDataSetChanged();
                fragment.mainMenu.dismiss();
                return;

            case 1:
                // Six operations, from cut to properties, shown through the same adapter colours;
                // taps go to MenuItemHandler with the fragment.
                ArrayList<MenuEntry> menuItems = new ArrayList<>();

                menuItems.add(new MenuEntry(fragment.activity.getString(
                        R.string.cut),
                        ContextCompat.getDrawable(fragment.activity,
                                R.drawable.ic_cut_icon)
                ));
                menuItems.add(new MenuEntry(fragment.activity.getString(
                        R.string.copy_file),
                        ContextCompat.getDrawable(fragment.activity,
                                R.drawable.ic_copy_icon)
                ));
                menuItems.add(new MenuEntry(fragment.activity.getString(
                        R.string.paste),
                        ContextCompat.getDrawable(fragment.activity,
                                R.drawable.ic_paste_icon)
                ));
                menuItems.add(new MenuEntry(fragment.activity.getString(
                        R.string.delete),
                        ContextCompat.getDrawable(fragment.activity,
                                R.drawable.ic_delete_icon)
                ));
                menuItems.add(new MenuEntry(fragment.activity.getString(
                        R.string.rename),
                        ContextCompat.getDrawable(fragment.activity,
                                R.drawable.ic_rename_icon)
                ));
                menuItems.add(new MenuEntry(fragment.activity.getString(
                        R.string.properties),
                        ContextCompat.getDrawable(fragment.activity,
                                R.drawable.ic_properties_icon)
                ));

                fragment.contextMenu = new CustomPowerMenu.Builder<>(fragment.activity, new PowerMenuAdapter(textColor, backgroundColor))
                        .addItemList(menuItems)
                        .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                        .setMenuRadius(10f)
                        .setMenuShadow(10f)
                        .setOnMenuItemClickListener(new MenuItemHandler(fragment))
                        .build();

                // Opens at the top right, 40 dp down, which matches where showMoreMenu places the
                // main menu.
                fragment.contextMenu.showAtLocation(
                        anchor,
                        Gravity.TOP | Gravity.RIGHT,
                        0,
                        FileUtils.dpToPx(40)
                );
                // The main menu closes only after the submenu has been shown.
                fragment.mainMenu.dismiss();
                return;

            case 2:
                // Compression runs on a new plain thread. This branch returns without dismissing
                // the main menu or changing selection.
                new Thread(new CompressRunnable(this)).start();
                return;

            case 3:
                // The selection is rebuilt from the adapter first. Exactly one selected item is
                // required; zero or several items only show the toast.
                fragment.collectSelected();

                if (fragment.selectedItems.size() == 1) {
                    if (fragment.selectedItems.get(0) != null) {
                        FileItem zipItem = fragment.selectedItems.get(0);
                        // The task is executed with the directory currently shown as its argument.
                        new UnzipTask(fragment, zipItem).execute(fragment.currentDir);
                    }
                } else {
                    Toast.makeText(fragment.activity, "Please select a compressed file to unzip", Toast.LENGTH_SHORT).show();
                }

                fragment.mainMenu.dismiss();
                // The reload starts right away and does not wait for the unzip task started above.
                fragment.loadDirectory(fragment.currentDir, null);
                fragment.fileAdapter.selectionMode = false;
                fragment.fileAdapter.notifyDataSetChanged();
                return;

            case 4:
                // A shortcut needs a context item that is a directory; a file or no item only
                // shows the toast.
                if (fragment.contextItem == null ||
                        !fragment.contextItem.file.isDirectory()) {
                    Toast.makeText(fragment.activity, "Please select a folder to create shortcut", Toast.LENGTH_LONG).show();
                } else {
                    Desktop desktop = HomeActivity.instance.getDesktop();
                    if (desktop != null) {
                        // A null cell means the current desktop page has no free space, which
                        // leads to the not-enough-space toast.
                        Point emptyCell = desktop.getCurrentPage().findFreeCell();
                        if (emptyCell != null) {
                            String label = fragment.contextItem.name;
                            String path = fragment.contextItem.file.getAbsolutePath();

                            DockItem desktopItem = new DockItem();
                            // The type is kept in a local variable so the stored copy below gets
                            // the same value.
                            DockItem.ShortcutType type = desktopItem.type = DockItem.ShortcutType.ACTION;
                            desktopItem.spanX = 1;
                            desktopItem.spanY = 1;
                            // actionType 10 is written to both the displayed item and the stored
                            // record, so the two stay alike.
                            desktopItem.actionType = 10;
                            desktopItem.label = label;
                            desktopItem.path = path;
                            desktopItem.x = emptyCell.x;
                            desktopItem.y = emptyCell.y;

                            // Added to the page currently shown. The database record below uses
                            // the same page index from getCurrentItem().
                            desktop.addItemToPage(desktopItem, desktop.getCurrentItem());

                            // Same shortcut, stored with its cell position
                            ItemDatabase itemDatabase = HomeActivity.itemDatabase;
                            DockItem savedItem = new DockItem();
                            savedItem.type = type;
                            savedItem.spanX = 1;
                            savedItem.spanY = 1;
                            savedItem.x = emptyCell.x;
                            savedItem.y = emptyCell.y;
                            savedItem.actionType = 10;
                            savedItem.label = fragment.contextItem.name;
                            savedItem.path = fragment.contextItem.file.getAbsolutePath();
                            // A second DockItem with the same fields is saved under the Desktop
                            // container, so the shortcut is kept apart from the on-screen one.
                            itemDatabase.saveItem(savedItem, desktop.getCurrentItem(), ContainerType.Desktop);

                            FileUtils.showResourceToast(fragment.activity, R.string.shorcut_created);
                        } else {
                            FileUtils.showResourceToast(fragment.activity, R.string.toast_not_enough_space);
                        }
                    } else {
                        FileUtils.showResourceToast(fragment.activity, R.string.toast_backup_error);
                    }
                }

                // Runs whichever shortcut branch was taken: it reloads the folder, leaves
                // selection mode and closes the menu.
                fragment.loadDirectory(fragment.currentDir, null);
                fragment.fileAdapter.selectionMode = false;
                fragment.fileAdapter.notifyDataSetChanged();
                fragment.mainMenu.dismiss();
                return;

            case 5:
                try {
                    if (fragment.contextFile != null) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // The file's own type from its extension, any type when unknown
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                FileUtils.getFileExtension(fragment.contextFile.getName()).toLowerCase());
                        shareIntent.setType(mimeType != null ? mimeType : "*/*");
                        Uri uri;

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            uri = Uri.fromFile(fragment.contextFile);
                        } else {
                            uri = FileProvider.getUriForFile(
                                    fragment.activity,
                                    fragment.activity.getPackageName() + ".provider",
                                    fragment.contextFile
                            );
                        }

                        // The URI goes in EXTRA_STREAM, the extra that ACTION_SEND receivers read
                        // for attached content.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Lets the receiving app read the content URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // A chooser is shown, so the user picks the target app each time.
                        fragment.startActivity(Intent.createChooser(shareIntent, "Share!"));
                    } else {
                        Toast.makeText(fragment.activity, "Please select a file to share", Toast.LENGTH_SHORT).show();
                    }
                } catch (IllegalArgumentException e) {
                    // FileProvider.getUriForFile throws IllegalArgumentException when the file
                    // lies outside the provider's configured paths; that case ends here with a
                    // toast.
                    Toast.makeText(fragment.activity, "Unable to share file.!", Toast.LENGTH_LONG).show();
                }
                // The share branch clears selection mode and selectAllFlag, but not the adapter's
                // selectAll.
                fragment.fileAdapter.selectionMode = false;
                fragment.selectAllFlag = false;
                fragment.fileAdapter.notifyDataSetChanged();
                fragment.mainMenu.dismiss();
                return;

            case 6:
                View dialogView = fragment.activity
                        .getLayoutInflater()
                        .inflate(R.layout.custom_alert_dialog_layout, null);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                        new ContextThemeWrapper(fragment.activity, R.style.AlertDialogMaterial)
                );

                builder.setTitle(fragment.activity.getString(R.string.create_folder));
                builder.setCancelable(false);

                EditText editText = dialogView.findViewById(R.id.et_folderName);
                // The hint is set in code, replacing any hint from the layout.
                editText.setHint("Enter folder name");
                builder.setView(dialogView);

                // Replaced after show() by NewFolderClickListener, so the dialog stays open until
                // that listener closes it, for example after validation.
                builder.setPositiveButton(android.R.string.ok, new CreateFolderOkListener());
                builder.setNegativeButton(android.R.string.cancel, new DismissClickListener());

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // getButton returns the button only after show(). This listener replaces the one
                // given to the builder, so a tap does not close the dialog by itself.
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new NewFolderClickListener(fragment, editText, alertDialog));

                // These lines run while the new-folder dialog is still open, so the grid reloads
                // before any folder exists.
                fragment.fileAdapter.selectionMode = false;
                fragment.fileAdapter.selectAll = false;
                fragment.loadDirectory(fragment.currentDir, null);
                fragment.fileAdapter.notifyDataSetChanged();
                fragment.mainMenu.dismiss();
                break;
        }
    }
}
