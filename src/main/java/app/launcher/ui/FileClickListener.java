/*
 * Handles a tap on a file-browser row. It first hides the empty-list text and shows or hides the
 * more button depending on whether the current directory is "/", then branches on the tapped file.
 * Inaccessible items raise an access-denied dialog. Directories update the title, path and icon
 * and are loaded into the explorer. Other files are offered to outside apps through a chooser with
 * a VIEW intent whose MIME type is picked from the file kind.
 */
package app.launcher.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;

import java.io.File;

import app.filemanager.FileManagerFragment;
import filemanager.FileUtils;
import model.FileItem;

public final class FileClickListener implements View.OnClickListener {
    public final FileAdapter adapter;
    public final FileItem item;

    public FileClickListener(FileAdapter fileAdapter, FileItem fileItem) {
        this.adapter = fileAdapter;
        this.item = fileItem;
    }

    @Override
    public void onClick(View view) {
        FileManagerFragment explorer = this.adapter.explorer;
        File file = this.item.file;
        explorer.emptyText.setVisibility(View.GONE);
        // currentDir is read before any navigation, so it is the directory the tapped row was
        // listed in.
        if (explorer.currentDir.getAbsolutePath().equals("/")) {
            explorer.rootView.findViewById(R.id.iv_more).setVisibility(View.INVISIBLE);
        } else {
            explorer.rootView.findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
        }
        if (FileUtils.isInaccessible(file)) {
            // The dialog only informs; the tap ends once it is shown.
            new MaterialAlertDialogBuilder(new ContextThemeWrapper(explorer.activity, R.style.AlertDialogMaterial))
                    .setTitle(explorer.activity.getString(R.string.access_denied))
                    .setMessage(explorer.activity.getString(R.string.cant_open_dir, file.getName()))
                    .show();
            return;
        }
        // A directory tap ends after the load, so no intent is built.
        if (file.isDirectory()) {
            String absolutePath = file.getAbsolutePath();
            // Trash paths are shown from the recycle-bin label onward; e.g. with the label
            // "<bin>", "/storage/x/.Launcher Trash/a" becomes "<bin>/a".
            if (absolutePath.contains(".Launcher Trash")) {
                String pathLabel = absolutePath.replace(".Launcher Trash", explorer.activity.getString(R.string.recycle_bin));
                int binStart = pathLabel.indexOf(explorer.activity.getString(R.string.recycle_bin));
                if (binStart != -1) {
                    pathLabel = pathLabel.substring(binStart);
                }
                explorer.pathText.setText(pathLabel);
                explorer.titleIcon.setImageResource(R.drawable.ic_trash_fm);
            } else {
                explorer.pathText.setText(file.getAbsolutePath());
                explorer.titleIcon.setImageResource(R.drawable.ic_folder_icon);
            }
            // The title shows only the last path segment, while pathText holds the full path or
            // the trash-relative one.
            explorer.titleText.setText(file.getName());
            explorer.loadDirectory(file, null);
            return;
        }
        if (!FileUtils.isInaccessible(file) && !file.isDirectory()) {
            try {
                Intent intent = new Intent();
                Uri dataUri;
                // Below API 24 a plain file URI is used. From it on the FileProvider authority
                // "<package>.provider" is used, and the flag grants the receiving app read
                // permission on that URI.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    dataUri = Uri.fromFile(file);
                } else {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    dataUri = FileProvider.getUriForFile(
                                    explorer.activity,
                                    explorer.activity.getPackageName() + ".provider",
                                    file);
                }
                intent.setAction("android.intent.action.VIEW");
                if (FileUtils.isVideoFile(explorer.activity, file)) {
                    intent.setDataAndType(dataUri, "video/*");
                } else {
                    // The extension is always taken from a file URI, even when dataUri is a
                    // content URI.
                    Uri fileUri = Uri.fromFile(file);
                    String extension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                    String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
                    if (mimeType != null) {
                        mimeType = mimeType.toLowerCase();
                    }
                    if (mimeType != null && mimeType.startsWith("image/")) {
                        intent.setDataAndType(dataUri, "image/*");
                    } else if (FileUtils.isAudioFile(explorer.activity, file)) {
                        intent.setDataAndType(dataUri, "audio/*");
                    } else {
                        Uri archiveCheckUri = Uri.fromFile(file);
                        String archiveCheckExtension = MimeTypeMap.getFileExtensionFromUrl(archiveCheckUri.toString());
                        MimeTypeMap archiveCheckMap = MimeTypeMap.getSingleton();
                        String archiveCheckType = archiveCheckMap.getMimeTypeFromExtension(archiveCheckExtension);
                        if (archiveCheckType != null) {
                            archiveCheckType = archiveCheckType.toLowerCase();
                        }
                        if (archiveCheckType != null
                                && archiveCheckType.contains("application/vnd.android.package-archive")) {
                            String dataMimeType = MimeTypeMap.getSingleton()
                                    .getMimeTypeFromExtension(
                                            MimeTypeMap.getFileExtensionFromUrl(dataUri.toString()));
                            if (dataMimeType == null) {
                                dataMimeType = "*/*";
                            }
                            intent.setDataAndType(dataUri, dataMimeType);
                        } else {
                            intent.setDataAndType(dataUri, "*/*");
                        }
                    }
                }
                // The chooser shows the app picker even when a default handler is set.
                Intent chooser = Intent.createChooser(intent, explorer.activity.getString(R.string.open_using));
                explorer.startActivity(chooser);
            } catch (Exception e) {
                Toast.makeText(explorer.activity, "Unable to open file", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
