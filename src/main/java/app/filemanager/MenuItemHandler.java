/*
 * Handles taps on the file manager's context menu by position: 0 Cut, 1 Copy, 2 Paste, 3 Delete, 4
 * Rename, 5 Properties, and any other position does nothing. Cut and Copy turn the current
 * selection into a pending clipboard through flags on the fragment and the transfer source in
 * FileUtils. Paste and Delete go through a storage access check when the device has several
 * external storages and the current folder is on an SD card. Rename and Properties act on the
 * single context item, not the selection list. Every handled case ends by dismissing contextMenu.
 */
package app.filemanager;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.io.File;

import callback.TaskCallback;
import model.MenuEntry;
import filebrowser.DeleteCancelListener;
import filebrowser.DeleteConfirmListener;
import filebrowser.PropertiesDialog;
import filebrowser.RenameCancelListener;
import filebrowser.RenameConfirmListener;
import filemanager.FileUtils;

public final class MenuItemHandler implements OnMenuItemClickListener {
    public final FileManagerFragment fragment;

    public MenuItemHandler(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position, Object item) {
        MenuEntry menuItem = (MenuEntry) item;
        switch (position) {
            case 1: // Copy
                // selectedItems is read only after collectSelected has run, and every check below
                // relies on that list.
                fragment.collectSelected();
                if (fragment.selectedItems != null && !fragment.selectedItems.isEmpty()) {
                    // clipboardPending marks that a clipboard is pending, which enables Paste.
                    fragment.clipboardPending = Boolean.TRUE;
                    if (!fragment.selectedItems.isEmpty()) {
                        // moveOnPaste false means copy; the transfer chain reads it to choose
                        // between copy and move.
                        fragment.moveOnPaste = Boolean.FALSE;
                        // Only the first item is stored as transfer source now and removed from
                        // the list; the rest stay for the paste chain. Example: with three items
                        // selected, one is stored and two remain, so multi is true and the plural
                        // toast is shown.
                        File file = fragment.selectedItems.get(0).file;
                        fragment.selectedItems.remove(0);
                        // multi is measured after the removal, so a single selection gives false
                        // and the toast names that file.
                        boolean multi = fragment.selectedItems.size() > 0;
                        Activity activity = fragment.activity;
                        FileUtils.setTransferSource(file, 0);
                        Toast.makeText(activity.getApplicationContext(),
                                multi ? activity.getString(R.string.multi_copied_toast)
                                      : activity.getString(R.string.copied_toast, file.getName()),
                                Toast.LENGTH_SHORT).show();
                        // invalidateOptionsMenu has the activity rebuild its options menu against
                        // the new clipboard state.
                        activity.invalidateOptionsMenu();
                        fragment.fileAdapter.selectionMode = false;
                        fragment.fileAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(fragment.getActivity(), "Please select a file/folder to copy", Toast.LENGTH_LONG).show();
                    fragment.fileAdapter.selectionMode = false;
                    fragment.fileAdapter.notifyDataSetChanged();
                }
                fragment.contextMenu.dismiss();
                return;
            // Cut mirrors Copy but sets moveOnPaste true and storage state 1, so the later paste
            // moves instead of copies.
            case 0: // Cut
                fragment.collectSelected();
                if (fragment.selectedItems != null && !fragment.selectedItems.isEmpty()) {
                    fragment.clipboardPending = Boolean.TRUE;
                    if (!fragment.selectedItems.isEmpty()) {
                        fragment.moveOnPaste = Boolean.TRUE;
                        File file = fragment.selectedItems.get(0).file;
                        fragment.selectedItems.remove(0);
                        boolean multi = fragment.selectedItems.size() > 0;
                        Activity activity = fragment.activity;
                        // State 1 is the same move marker that CopyNextRunnable and
                        // MoveNextRunnable pass for moves.
                        FileUtils.setTransferSource(file, 1);
                        Toast.makeText(activity.getApplicationContext(),
                                multi ? activity.getString(R.string.multi_cut_toast)
                                      : activity.getString(R.string.cut_toast, file.getName()),
                                Toast.LENGTH_SHORT).show();
                        activity.invalidateOptionsMenu();
                        fragment.fileAdapter.selectionMode = false;
                        fragment.fileAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(fragment.getActivity(), "Please select a file/folder to cut", Toast.LENGTH_LONG).show();
                    fragment.fileAdapter.selectionMode = false;
                    fragment.fileAdapter.notifyDataSetChanged();
                }
                fragment.contextMenu.dismiss();
                return;
            case 2: // Paste
                // Paste only works after a Copy or Cut set clipboardPending; the flag is cleared
                // afterwards either way, so each clipboard pastes once.
                if (fragment.clipboardPending) {
                    // sdkInt decides below whether access is requested through requestSafAccess
                    // (above Android 9, P) or through the fragment's permission dialog.
                    int sdkInt = Build.VERSION.SDK_INT;
                    // With only one external storage, paste goes straight to the confirm step;
                    // with several, a folder on the SD card needs storage access first.
                    if (FileUtils.hasMultipleExternalStorage(fragment.activity)) {
                        if (fragment.selectedItems != null) {
                            if (!FileUtils.isSdCardPath(fragment.currentDir)) {
                                // The argument is true when selectedItems still holds items
                                // besides the one stored by Copy or Cut.
                                fragment.showPasteConfirm(!fragment.selectedItems.isEmpty());
                            } else {
                                // pendingAction is set before any permission request; when
                                // permission is already held, handlePendingAction is called
                                // directly below.
                                fragment.pendingAction = "paste";
                                if (!FileUtils.hasSafPermission(fragment.activity, fragment.currentDir)) {
                                    if (sdkInt > Build.VERSION_CODES.P) {
                                        FileUtils.requestSafAccess(fragment.activity, fragment.driveRoot, fragment.currentDir.getAbsolutePath());
                                    } else {
                                        FileManagerFragment.showPermissionDialog(fragment, fragment.driveRoot.getName());
                                    }
                                } else {
                                    fragment.handlePendingAction();
                                }
                            }
                        }
                    } else if (fragment.selectedItems != null) {
                        fragment.showPasteConfirm(!fragment.selectedItems.isEmpty());
                    }
                } else {
                    Toast.makeText(fragment.getActivity(), "Please select a file/folder to paste", Toast.LENGTH_LONG).show();
                    fragment.fileAdapter.selectionMode = false;
                    fragment.fileAdapter.notifyDataSetChanged();
                }
                fragment.clipboardPending = Boolean.FALSE;
                fragment.contextMenu.dismiss();
                return;
            case 3: // Delete
                // Delete, Rename and Properties all clear clipboardPending, so a pending Copy or
                // Cut is dropped before they run.
                fragment.clipboardPending = Boolean.FALSE;
                // Inside a path containing ".Launcher Trash", the first selected file goes to a
                // confirm dialog wired to permanentDeleteCallback; elsewhere deleteSelected or the
                // storage access path handles it.
                if (fragment.currentDir.getAbsolutePath().contains(".Launcher Trash")) {
                    fragment.collectSelected();
                    if (fragment.selectedItems != null && !fragment.selectedItems.isEmpty()) {
                        if (!fragment.selectedItems.isEmpty()) {
                            // As with Copy, the head is taken out for DeleteConfirmListener, and
                            // the rest stay in selectedItems for DeleteNextRunnable to take one by
                            // one.
                            File file = fragment.selectedItems.get(0).file;
                            fragment.selectedItems.remove(0);
                            boolean multi = !fragment.selectedItems.isEmpty();
                            TaskCallback<Void> callback = fragment.permanentDeleteCallback;
                                String msg = multi ? fragment.getString(R.string.confirm_all_delete)
                                          : fragment.getString(R.string.confirm_delete, file.getName());
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(fragment.getActivity(), R.style.AlertDialogMaterial));
                            // setCancelable(false) on the next call replaces this true, so the
                            // dialog closes only through its buttons.
                            builder.setCancelable(true);
                            builder.setMessage(msg)
                                   .setCancelable(false)
                                   .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(fragment, callback, file))
                                   .setNegativeButton(android.R.string.cancel, new DeleteCancelListener(fragment))
                                   .setTitle(R.string.confirm);
                            builder.create().show();
                        }
                    } else {
                        fragment.fileAdapter.selectionMode = false;
                        fragment.fileAdapter.notifyDataSetChanged();
                    }
                } else {
                    fragment.collectSelected();
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (FileUtils.hasMultipleExternalStorage(fragment.activity)) {
                        if (fragment.selectedItems != null && !fragment.selectedItems.isEmpty()) {
                            if (!FileUtils.isSdCardPath(fragment.currentDir)) {
                                fragment.deleteSelected();
                            } else {
                                // Same permission flow as Paste, with "delete" stored as the
                                // pending action.
                                fragment.pendingAction = "delete";
                                if (!FileUtils.hasSafPermission(fragment.activity, fragment.currentDir)) {
                                    if (sdkInt > Build.VERSION_CODES.P) {
                                        FileUtils.requestSafAccess(fragment.activity, fragment.driveRoot, fragment.currentDir.getAbsolutePath());
                                    } else {
                                        FileManagerFragment.showPermissionDialog(fragment, fragment.driveRoot.getName());
                                    }
                                } else {
                                    // When permission is already held, selection mode is left
                                    // before handlePendingAction is called.
                                    fragment.fileAdapter.selectionMode = false;
                                    fragment.fileAdapter.notifyDataSetChanged();
                                    fragment.handlePendingAction();
                                }
                            }
                        }
                    } else if (fragment.selectedItems != null && !fragment.selectedItems.isEmpty()) {
                        fragment.deleteSelected();
                    } else {
                        // With nothing selected, only selection mode is left; no message is shown.
                        fragment.fileAdapter.selectionMode = false;
                        fragment.fileAdapter.notifyDataSetChanged();
                    }
                }
                fragment.contextMenu.dismiss();
                return;
            case 4: // Rename
                fragment.clipboardPending = Boolean.FALSE;
                // Rename ends selection mode first; it acts on contextFile, not on the selection
                // list.
                fragment.fileAdapter.selectionMode = false;
                fragment.fileAdapter.notifyDataSetChanged();
                File contextFile = fragment.contextFile;
                if (contextFile != null) {
                    Activity activity = fragment.getActivity();
                    // NoOpCallback means the rename result triggers no further step from here.
                    NoOpCallback callback = new NoOpCallback();
                    LayoutInflater inflater = fragment.activity.getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.custom_alert_dialog_layout, null);
                    EditText editText = dialogView.findViewById(R.id.et_folderName);
                        editText.setHint(fragment.getString(R.string.enter_new_name));
                    // The field starts with the current name, so it can be edited instead of typed
                    // again.
                    editText.setText(contextFile.getName());
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(fragment.activity, R.style.AlertDialogMaterial));
                        builder.setTitle(fragment.getString(R.string.rename_dialog_title, contextFile.getName()));
                    builder.setView(dialogView);
                    builder.setPositiveButton(android.R.string.ok, new RenameConfirmListener(editText, contextFile, callback, fragment, activity));
                    builder.setNegativeButton(android.R.string.cancel, new RenameCancelListener(fragment, editText));
                    builder.create().show();
                } else {
                    Toast.makeText(fragment.getActivity(), "Please select a file/folder to rename", Toast.LENGTH_LONG).show();
                }
                fragment.contextMenu.dismiss();
                return;
            // Properties works on contextItem; a null item or a null file both end in the same
            // error toast.
            case 5: // Properties
                fragment.clipboardPending = Boolean.FALSE;
                if (fragment.contextItem != null) {
                    File file = fragment.contextItem.file;
                    if (file != null) {
                        if (file.isDirectory()) {
                            // A folder's size is summed by FolderSizeTask on a new thread while
                            // loadingDialog shows; that task closes the dialog and opens the
                            // properties. A plain file opens the properties at once.
                            fragment.loadingDialog.show();
                            new Thread(new FolderSizeTask(this)).start();
                        } else {
                            PropertiesDialog.showProperties(fragment.activity, fragment.contextItem);
                        }
                    } else {
                        FileUtils.showToast(fragment.activity, fragment.getString(R.string.toast_backup_error));
                    }
                } else {
                    FileUtils.showToast(fragment.activity, fragment.getString(R.string.toast_backup_error));
                }
                // Unlike the other cases, each item's selected flag is cleared as well, not just
                // selectionMode.
                fragment.fileAdapter.selectionMode = false;
                for (int i = 0; i < fragment.fileAdapter.items.size(); i++) {
                    fragment.fileAdapter.items.get(i).selected = false;
                }
                fragment.fileAdapter.notifyDataSetChanged();
                fragment.contextMenu.dismiss();
                return;
            default:
                return;
        }
    }
}
