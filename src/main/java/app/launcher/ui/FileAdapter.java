/*
 * Binds FileItem rows for the file browser list: each row gets a name, a theme text colour, a
 * type-specific icon, a size or system-path line, a selection checkbox, and click and long-click
 * listeners. Images and videos load through Glide with one shared low-resolution thumbnail
 * request. Audio rows show a music icon and queue an AlbumArtLoader on a four-thread executor,
 * which posts a ThumbnailSetter back to the UI thread when cover art exists. Glide loads on a
 * row's icon are cleared when the row is recycled, and the executor is stopped when the adapter
 * leaves its RecyclerView.
 */
package app.launcher.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.launcher.galaxys20.ultra.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.filemanager.FileManagerFragment;
import filemanager.AppPreferences;
import filemanager.FileUtils;
import model.FileItem;

public final class FileAdapter extends RecyclerView.Adapter {
    public final FileManagerFragment explorer;
    public final Activity activity;
    public final List<FileItem> items;
    /**
     * The theme mode is read once at construction, so a later preference change only takes effect
     * in a new adapter.
     */
    public final String theme;
    /**
     * Shared thumbnail request built at 0.1 of the size; image and video rows chain it through
     * thumbnail().
     */
    public final RequestBuilder<Drawable> thumbnailRequest;
    /**
     * When true, every bound row shows its checkbox; FileLongClickListener sets it, and rows only
     * change after they are rebound.
     */
    public boolean selectionMode = false;
    public boolean selectAll = false;
    /**
     * Runs AlbumArtLoader tasks at most four at a time; further tasks wait in the pool's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * The caller's list is stored by reference, not copied, so the caller's later edits only show
     * after a notify call.
     */
    public FileAdapter(FileManagerFragment fileManagerFragment, Activity activity, ArrayList items) {
        this.explorer = fileManagerFragment;
        this.activity = activity;
        this.items = items;
        // Built on the application context, so the shared request outlives any one view;
        // sizeMultiplier(0.1f) loads at a tenth of the target size, e.g. 20x20 pixels for a
        // 200x200 icon view.
        this.thumbnailRequest =
                Glide.with(activity.getApplicationContext()).as(Drawable.class).sizeMultiplier(0.1f);
        this.theme = AppPreferences.getInstance().getThemeMode();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position) {
        FileViewHolder fileViewHolder = (FileViewHolder) holderBase;
        // Theme "0" uses black text; every other value uses
        // dark_text_normal.
        boolean blackText = this.theme.equals("0");
        Activity activity = this.activity;
        if (blackText) {
            fileViewHolder.nameView.setTextColor(Color.BLACK);
            fileViewHolder.metaView.setTextColor(Color.BLACK);
        } else if (this.theme.equals("1")) {
            fileViewHolder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_normal));
            fileViewHolder.metaView.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_normal));
        } else {
            fileViewHolder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_normal));
            fileViewHolder.metaView.setTextColor(ContextCompat.getColor(activity, R.color.dark_text_normal));
        }
        FileItem fileItem = this.items.get(position);
        TextView nameView = fileViewHolder.nameView;
        TextView metaView = fileViewHolder.metaView;
        CheckBox checkBox = fileViewHolder.checkBox;
        ImageView iconView = fileViewHolder.iconView;
        nameView.setText(fileItem.name);
        Uri fileUri = Uri.fromFile(fileItem.file);
        // The MIME type comes from the file name's extension alone; contents are never read, and a
        // missing or unknown extension gives null and falls through to the later checks.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        if (mimeType != null) {
            mimeType = mimeType.toLowerCase();
        }
        // Branch order decides the icon: image MIME type first, then a path ending in ".apk", then
        // video, then audio, then static icons chosen by name.
        if (mimeType != null && mimeType.startsWith("image/")) {
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // into(iconView) binds the request to the view, so a later Glide clear on that view
            // cancels it or drops its result.
            RequestManager imageManager = Glide.with(activity.getApplicationContext());
            Uri imageUri = Uri.fromFile(fileItem.file);
            RequestBuilder imageBuilder = imageManager.as(Drawable.class);
            RequestBuilder imageLoad = imageBuilder.load(imageUri);
            RequestBuilder imageRequest = imageLoad.thumbnail(this.thumbnailRequest);
            imageRequest.into(iconView);
        } else if (fileItem.file.getAbsolutePath().endsWith(".apk")) {
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            PackageManager packageManager = this.activity.getPackageManager();
            // Parses the archive without installing it, and flag 0 asks for no extra sections.
            // Null means the file could not be parsed, so the generic Android icon is shown.
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(fileItem.file.getAbsolutePath(), 0);
            if (packageArchiveInfo != null) {
                ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                // Both source paths point at the archive so that loadIcon can read the icon from
                // the archive's own resources.
                applicationInfo.sourceDir = fileItem.file.getAbsolutePath();
                applicationInfo.publicSourceDir = fileItem.file.getAbsolutePath();
                iconView.setImageDrawable(packageArchiveInfo.applicationInfo.loadIcon(packageManager));
            } else {
                iconView.setImageResource(R.drawable.ic_android);
            }
        } else if (FileUtils.isVideoFile(this.activity, fileItem.file)) {
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestManager videoManager = Glide.with(activity.getApplicationContext());
            Uri videoUri = Uri.fromFile(fileItem.file);
            RequestBuilder videoBuilder = videoManager.as(Drawable.class);
            RequestBuilder videoLoad = videoBuilder.load(videoUri);
            RequestBuilder videoRequest = videoLoad.thumbnail(this.thumbnailRequest);
            videoRequest.into(iconView);
        } else if (FileUtils.isAudioFile(this.activity, fileItem.file)) {
            // Clears any Glide load still bound to this recycled view from an earlier image or
            // video row, so its result cannot overwrite the music icon or the album art set later.
            Glide.with(fileViewHolder.itemView).clear(iconView);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconView.setImageResource(R.drawable.ic_music_file);
            AlbumArtLoader albumArtLoader = new AlbumArtLoader(this, fileItem, fileViewHolder);
            // Runs off the UI thread, and the music icon stays until it posts a result.
            this.executor.execute(albumArtLoader);
        } else {
            File file = fileItem.file;
            Drawable drawable = null;
            if (file.isFile()) {
                String name = file.getName();
                if (FileUtils.isInaccessible(file)) {
                    drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_file_lock);
                } else if (name.endsWith(".apk")) {
                    drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_android);
                } else if (name.endsWith(".zip")) {
                    drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_rar);
                } else if (name.contains(".xls")) {
                    drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_excel);
                } else if (name.contains(".pdf")) {
                    drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_pdf);
                } else if (name.contains(".doc")) {
                    drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_word);
                } else if (name.contains(".ppt")) {
                    drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_power_point);
                } else if (name.contains(".txt")) {
                    drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_notebook);
                } else if (!name.contains(".accda")
                        && !name.contains(".accdr")
                        && !name.contains(".accdt")
                        && !name.contains(".mdb")) {
                    if (name.contains(".vdx")
                            || name.contains(".vsx")
                            || name.contains(".vtx")
                            || name.contains(".vsd")
                            || name.contains(".vss")
                            || name.contains(".vst")) {
                        drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_visio);
                    } else if (name.contains(".mpp")) {
                        drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_project_icon);
                    } else if (name.contains(".html")) {
                        drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_html);
                    } else if (FileUtils.isAudioFile(this.activity, file)) {
                        drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_music_file);
                    } else {
                        drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_file_icon);
                    }
                } else {
                    drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_access);
                }
            } else if (FileUtils.isInaccessible(file)) {
                drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_folder_lock);
            } else {
                boolean storageRoot = false;
                try {
                    // Canonical paths resolve symbolic links and "..", so an alias of the external
                    // storage root still matches; an I/O error leaves storageRoot false, and the
                    // plain folder icon is used.
                    storageRoot = file.getCanonicalPath().equals(Environment.getExternalStorageDirectory().getCanonicalPath());
                } catch (Exception exception) {
                }
                if (storageRoot) {
                    drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_sd_card);
                } else {
                    drawable = ContextCompat.getDrawable(this.activity, R.drawable.ic_folder_icon);
                }
            }
            iconView.setImageDrawable(drawable);
        }
        File file = fileItem.file;
        // Directories keep the empty string, so their second line is blank.
        String metaText = "";
        try {
            if (FileUtils.isInaccessible(file)) {
                metaText = this.activity.getString(R.string.system_path);
            } else if (fileItem.file.isFile()) {
                // The size shown is the one stored on the item; it is not re-read from the file.
                metaText = this.activity.getString(R.string.size_is, FileUtils.formatSize(fileItem.size));
            }
        } catch (Exception exception) {
            // A failure leaves metaText empty, since each assignment only happens after its call
            // succeeds.
            exception.printStackTrace();
        }
        metaView.setText(metaText);
        if (this.selectionMode) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The listener is replaced before setChecked, so the state written next goes into this
        // row's item and not into the item the recycled holder showed before.
        checkBox.setOnCheckedChangeListener(new CheckChangeListener(fileItem));
        checkBox.setChecked(fileItem.selected);
        // Each bind makes fresh listeners that capture the current item or holder, replacing those
        // from the holder's previous row.
        fileViewHolder.itemView.setOnClickListener(new FileClickListener(this, fileItem));
        fileViewHolder.itemView.setOnLongClickListener(new FileLongClickListener(this, fileViewHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(
                this.activity.getLayoutInflater().inflate(R.layout.explorer_item, parent, false));
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // shutdownNow drops queued album-art tasks and interrupts running ones; the executor then
        // accepts no new tasks.
        this.executor.shutdownNow();
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holderBase) {
        FileViewHolder fileViewHolder = (FileViewHolder) holderBase;
        super.onViewRecycled(fileViewHolder);
        // Cancels the row's Glide request and frees its resource before the view shows another
        // item.
        Glide.with(fileViewHolder.itemView).clear(fileViewHolder.iconView);
    }

    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final ImageView iconView;
        public final TextView metaView;
        public final TextView nameView;

        public FileViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.explorer_resName);
            this.metaView = (TextView) view.findViewById(R.id.explorer_resMeta);
            this.iconView = (ImageView) view.findViewById(R.id.explorer_resIcon);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rowbg);
            this.checkBox = (CheckBox) view.findViewById(R.id.file_checkbox);
        }
    }
}
