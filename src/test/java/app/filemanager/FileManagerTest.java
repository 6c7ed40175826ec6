/*
 * Builds a fixed tree under the emulated external storage before every test. Documents holds an
 * empty Alpha folder, zeta with y.bin (2048 bytes) and inner/x.bin (1024 bytes), and A.txt, b.txt
 * and .hidden of 3 bytes each. The folders the category tiles open and the ".Launcher Trash"
 * recycle bin are created too. AsyncTask work runs on the thread that starts it and all-files
 * access is granted, so listings appear during the fixed idle waits. Helpers find rows by name
 * through the fragment's file list, and they reach file operations through the main menu's second
 * entry and then an entry of the context menu.
 */
package app.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.LauncherTest;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppItemView;
import com.sytenia.s20launcher.widget.CellContainer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import filemanager.AppPreferences;
import model.FileItem;

/**
 * The file manager as the home screen opens it, driven through its views and menus.
 */
public class FileManagerTest extends LauncherTest {
    private Context context;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private FileManagerFragment fm;
    private File sd;
    private File docs;

    @Before
    public void openManager() throws IOException {
        context = RuntimeEnvironment.getApplication();
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // With Runnable::run as AsyncTask's executor, each task's background work runs on the
        // thread that starts it instead of on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sd = Environment.getExternalStorageDirectory();
        // The root gets 1000000 blocks, 500000 free and 400000 available. At Robolectric's
        // 4096-byte block size that is 3.81 GB in total, and the 500000 non-free blocks make 1.91
        // GB used, the figures the drive row must show.
        ShadowStatFs.registerStats(sd, 1000000, 500000, 400000);
        docs = new File(sd, "Documents");
        // The folders the tiles open are created up front, so each tile lands in an existing
        // directory.
        for (String dir : new String[]{"Documents/Alpha", "Documents/zeta/inner", "Download", "Pictures", "Music", "Movies", ".Launcher Trash"}) {
            new File(sd, dir).mkdirs();
        }
        // zeta totals 2048 + 1024 = 3072 bytes, which the properties dialog shows as 3.0 KB.
        // .hidden checks that dot files stay out of listings.
        write(new File(docs, "zeta/y.bin"), 2048);
        write(new File(docs, "zeta/inner/x.bin"), 1024);
        write(new File(docs, "A.txt"), 3);
        write(new File(docs, "b.txt"), 3);
        write(new File(docs, ".hidden"), 3);
        controller = startHome();
        home = controller.get();
        // The fragment exists only after the action has been handled and the looper idled, so fm
        // is read afterwards.
        home.handleAction("open_manager_action");
        idle(1000);
        fm = home.fileManagerFragment;
    }

    /**
     * The home view lists the tiles in categoryNames order and one drive row for internal storage,
     * showing used / total space.
     */
    @Test
    public void openShowsCategoryTilesAndDrivesWithUsedAndTotal() throws InterruptedException {
        assertEquals(View.VISIBLE, home.getManagerFrame().getVisibility());
        assertEquals(View.VISIBLE, fm.scrollView.getVisibility());
        assertEquals("Home", fm.titleText.getText().toString());
        RecyclerView tiles = fm.rootView.findViewById(R.id.rv_categories);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            labels.add(((TextView) tiles.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(Arrays.asList(FileManagerFragment.categoryNames), labels);
        RecyclerView drives = fm.rootView.findViewById(R.id.rv_drives);
        until(() -> drives.getChildCount() > 0);
        assertEquals("Internal Storage", ((TextView) drives.getChildAt(0).findViewById(R.id.tv_drive_name)).getText().toString());
        assertEquals("1.91 GB / 3.81 GB", ((TextView) drives.getChildAt(0).findViewById(R.id.tv_drive_detail)).getText().toString());

        // A reload while the drives are shown changes the adapter's list on the UI thread only.
        fm.loadStorageDrives();
        // Thread.sleep, unlike idle, runs no posted UI work, so the list cleared by the reload is
        // still empty here. Once the looper runs it must hold exactly one drive, not the old entry
        // plus a new one.
        Thread.sleep(1000);
        assertEquals(0, fm.driveList.size());
        until(() -> !fm.driveList.isEmpty());
        assertEquals(1, fm.driveList.size());
    }

    /**
     * Each pair is a tile label and the folder under external storage that the tile must open,
     * with the label as the title. After the loop Trash is open, and its path line reads "Recycle
     * Bin" instead of a real path. More Apps starts an ACTION_VIEW on a developer-page link, and
     * Desktop hides the manager frame.
     */
    @Test
    public void categoriesOpenTheirFoldersDesktopClosesMoreAppsOpensStore() {
        String[][] folders = {{"Documents", "Documents"}, {"Downloads", "Download"}, {"Images", "Pictures"},
                {"Audio", "Music"}, {"Videos", "Movies"}, {"Trash", ".Launcher Trash"}};
        for (String[] folder : folders) {
            tile(folder[0]);
            assertEquals(new File(sd, folder[1]), fm.currentDir);
            assertEquals(View.VISIBLE, fm.recyclerLayout.getVisibility());
            assertEquals(folder[0], fm.titleText.getText().toString());
        }
        assertEquals("Recycle Bin", fm.pathText.getText().toString());
        tile("More Apps");
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains("developer?id="));
        tile("Desktop");
        assertEquals(View.GONE, home.getManagerFrame().getVisibility());
    }

    /**
     * The listing shows folders first and then files, each by name, and leaves out .hidden. An
     * empty folder shows the empty text, and back_btn returns to the parent. Back presses unwind
     * in layers: first the selection mode, then the open main menu, then one directory each. The
     * loop climbs at most 20 levels until the home scroll view shows, and one more back closes the
     * manager and drops the fragment.
     */
    @Test
    public void browseListsFoldersFirstByNameGoesBackAndBackPressOrder() {
        tile("Documents");
        assertEquals(Arrays.asList("Alpha", "zeta", "A.txt", "b.txt"), names());
        row("Alpha").performClick();
        idle(1000);
        assertEquals(View.VISIBLE, fm.emptyText.getVisibility());
        assertEquals("Alpha", fm.titleText.getText().toString());
        assertEquals(new File(docs, "Alpha").getAbsolutePath(), fm.pathText.getText().toString());
        fm.rootView.findViewById(R.id.back_btn).performClick();
        idle(1000);
        assertEquals(docs, fm.currentDir);
        assertEquals("Documents", fm.titleText.getText().toString());
        assertEquals(View.GONE, fm.emptyText.getVisibility());

        row("A.txt").performLongClick();
        back();
        assertFalse(fm.fileAdapter.selectionMode);
        fm.rootView.findViewById(R.id.iv_more).performClick();
        back();
        assertFalse(fm.mainMenu.isShowing());
        assertEquals(docs, fm.currentDir);
        back();
        assertEquals(sd, fm.currentDir);
        assertEquals(sd.getName(), fm.titleText.getText().toString());
        for (int i = 0; i < 20 && fm.scrollView.getVisibility() != View.VISIBLE; i++) {
            back();
        }
        assertEquals("Home", fm.pathText.getText().toString());
        back();
        assertNull(home.fileManagerFragment);
        assertEquals(View.GONE, home.getManagerFrame().getVisibility());
    }

    @Test
    public void openFileWithChooserThroughFileProviderWithMimeType() throws IOException {
        write(new File(docs, "report.pdf"), 10);
        write(new File(docs, "photo.jpg"), 10);
        tile("Documents");
        ImageView icon = row("report.pdf").findViewById(R.id.explorer_resIcon);
        assertEquals(R.drawable.ic_pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());
        row("photo.jpg").performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals(context.getPackageName() + ".provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * A long press enters selection mode, selects and remembers the pressed row and shows
     * checkboxes on every row. A.txt is third in the list, hence true at index 2. Main entry 0
     * selects all, and picking it again unselects all and leaves selection mode.
     */
    @Test
    public void longPressSelectsAndSelectAllThenUnselectAll() {
        tile("Documents");
        row("A.txt").performLongClick();
        idle(100);
        assertTrue(fm.fileAdapter.selectionMode);
        assertEquals("A.txt", fm.contextItem.name);
        assertEquals(View.VISIBLE, row("b.txt").findViewById(R.id.file_checkbox).getVisibility());
        assertEquals(Arrays.asList(false, false, true, false), selected());
        menu(0);
        assertEquals(Arrays.asList(true, true, true, true), selected());
        menu(0);
        assertEquals(Arrays.asList(false, false, false, false), selected());
        assertFalse(fm.fileAdapter.selectionMode);
    }

    /**
     * Copy (context entry 1) and then paste (entry 2) in Alpha asks "Paste A.txt here?" and leaves
     * the source in place, so Alpha then lists only A.txt. Cut (entry 0) of b.txt plus the checked
     * zeta moves both, zeta with its whole subtree, and removes them from Documents.
     */
    @Test
    public void copyThenCutPasteWithConfirmAndProgress() {
        tile("Documents");
        row("A.txt").performLongClick();
        fileOp(1);
        assertEquals("A.txt copied", ShadowToast.getTextOfLatestToast());
        row("Alpha").performClick();
        idle(1000);
        fileOp(2);
        assertEquals("Paste A.txt here?", message(ShadowDialog.getLatestDialog()));
        confirm();
        assertTrue(new File(docs, "Alpha/A.txt").exists());
        assertTrue(new File(docs, "A.txt").exists());
        assertEquals("Copy complete", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("A.txt"), names());

        fm.rootView.findViewById(R.id.back_btn).performClick();
        idle(1000);
        row("b.txt").performLongClick();
        row("zeta").findViewById(R.id.file_checkbox).performClick();
        fileOp(0);
        row("Alpha").performClick();
        idle(1000);
        fileOp(2);
        confirm();
        idle(2000);
        assertTrue(new File(docs, "Alpha/b.txt").exists());
        assertTrue(new File(docs, "Alpha/zeta/inner/x.bin").exists());
        assertFalse(new File(docs, "b.txt").exists());
        assertFalse(new File(docs, "zeta").exists());
        assertEquals("Move complete", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pasting into the folder the file came from must leave it unchanged. A copy keeps A.txt at
     * its 3 bytes, and a cut keeps b.txt intact but reports the generic failure.
     */
    @Test
    public void pasteIntoTheSameFolderKeepsTheFile() {
        tile("Documents");
        row("A.txt").performLongClick();
        fileOp(1);
        fileOp(2);
        confirm();
        assertEquals(3, new File(docs, "A.txt").length());
        row("b.txt").performLongClick();
        fileOp(0);
        fileOp(2);
        confirm();
        assertEquals(3, new File(docs, "b.txt").length());
        assertEquals(home.getString(R.string.generic_operation_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Outside the bin, delete (context entry 3) moves the selection into ".Launcher Trash" with
     * its folder structure, and no confirmation is pressed first. Inside the bin it asks to
     * confirm, then deletes everything selected for good, while the bin folder itself stays.
     */
    @Test
    public void deleteMovesToTrashAndDeletesForGoodInsideTrash() {
        File trash = new File(sd, ".Launcher Trash");
        tile("Documents");
        row("zeta").performLongClick();
        row("b.txt").findViewById(R.id.file_checkbox).performClick();
        fileOp(3);
        idle(3000);
        assertFalse(new File(docs, "zeta").exists());
        assertFalse(new File(docs, "b.txt").exists());
        assertTrue(new File(trash, "zeta/inner/x.bin").exists());
        assertTrue(new File(trash, "b.txt").exists());
        assertEquals("File(s) moved to Recycle Bin", ShadowToast.getTextOfLatestToast());

        tile("Trash");
        row("b.txt").performLongClick();
        row("zeta").findViewById(R.id.file_checkbox).performClick();
        fileOp(3);
        assertEquals(home.getString(R.string.confirm_all_delete), message(ShadowDialog.getLatestDialog()));
        confirm();
        idle(2000);
        assertEquals(0, trash.list().length);
        assertTrue(trash.isDirectory());
        assertEquals("File(s) deleted", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Typing "plan" for A.txt keeps ".txt". Renaming into a folder that does not exist, or onto
     * the name of an existing file, fails: the file keeps its name and a dialog reports the
     * failure.
     */
    @Test
    public void renameKeepsExtensionWhenNoneTypedAndShowsFailure() {
        tile("Documents");
        rename("A.txt", "plan");
        assertTrue(new File(docs, "plan.txt").exists());
        assertEquals("A.txt renamed to plan.txt", ShadowToast.getTextOfLatestToast());
        rename("plan.txt", "missing/plan");
        assertTrue(new File(docs, "plan.txt").exists());
        assertEquals("Could not rename plan.txt", message(ShadowDialog.getLatestDialog()));
        rename("b.txt", "plan.txt");
        assertTrue(new File(docs, "b.txt").exists());
        assertEquals("Could not rename b.txt", message(ShadowDialog.getLatestDialog()));
    }

    /**
     * A typed extension replaces the old one, and folders and files without an extension take the
     * name as typed. Keeping the extension also works for Cyrillic names. The listing then shows
     * folders first and files after: Beta, zeta, INFO, отчёт.csv, снимок.txt.
     */
    @Test
    public void renameRuleTypedExtensionFoldersAndNamesWithoutExtension() throws IOException {
        write(new File(docs, "README"), 3);
        tile("Documents");
        rename("b.txt", "notes.md");
        rename("Alpha", "Beta");
        rename("README", "INFO");
        rename("A.txt", "фото");
        rename("фото.txt", "снимок");
        rename("notes.md", "отчёт.csv");
        assertEquals(Arrays.asList("Beta", "zeta", "INFO", "отчёт.csv", "снимок.txt"), names());
    }

    /**
     * The folder size is computed behind a loading dialog, so the code waits until an AlertDialog
     * is the latest dialog, and by then the loading dialog is gone. zeta's 3072 bytes show as
     * "Size: 3.0 KB" in row 2, and a 3-byte file shows "3 bytes". Opening properties starts no
     * activity.
     */
    @Test
    public void propertiesShowFolderSize() {
        tile("Documents");
        row("zeta").performLongClick();
        fileOp(5);
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog properties = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(properties.isShowing());
        assertFalse(fm.loadingDialog.isShowing());
        assertEquals("Size: 3.0 KB", properties.getListView().getAdapter().getItem(2).toString());

        properties.dismiss();
        row("A.txt").performLongClick();
        fileOp(5);
        AlertDialog file = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Size: 3 bytes", file.getListView().getAdapter().getItem(2).toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Compress (main entry 2) writes a zip named "Zipped-" plus a 14-digit stamp into the current
     * folder. Entries are stored by file name only, so zeta's two files appear as x.bin and y.bin
     * beside A.txt, with no folder prefix. Sorting the entries makes the check independent of the
     * order in which the archive was written.
     */
    @Test
    public void compressSelectionToTimestampedZip() throws IOException {
        tile("Documents");
        row("A.txt").performLongClick();
        row("zeta").findViewById(R.id.file_checkbox).performClick();
        menu(2);
        until(() -> zipIn(docs) != null && ShadowToast.getTextOfLatestToast() != null);
        File zip = zipIn(docs);
        assertTrue(zip.getName().matches("Zipped-\\d{14}\\.zip"));
        assertEquals("Compressed to " + zip.getName(), ShadowToast.getTextOfLatestToast());
        List<String> entries = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            zipFile.stream().forEach(entry -> entries.add(entry.getName()));
        }
        entries.sort(null);
        assertEquals(Arrays.asList("A.txt", "x.bin", "y.bin"), entries);
    }

    /**
     * The archive holds a.txt and sub/b.txt. Decompress (main entry 3) extracts into a folder
     * named after the archive without ".zip", and both files land directly in it with sub/
     * dropped; the new folder appears in the listing.
     */
    @Test
    public void decompressOneArchiveIntoItsFolder() throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(docs, "pack.zip")))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("one".getBytes());
            out.putNextEntry(new ZipEntry("sub/b.txt"));
            out.write("two".getBytes());
        }
        tile("Documents");
        row("pack.zip").performLongClick();
        menu(3);
        assertEquals("Extracted pack.zip", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(docs, "pack/a.txt").isFile());
        assertTrue(new File(docs, "pack/b.txt").isFile());
        assertTrue(names().contains("pack"));
    }

    /**
     * The free cell is found before the shortcut exists, so it is the cell the shortcut (main
     * entry 4) must take. The saved desktop item keeps the folder path with action type 10. After
     * the manager is closed, tapping the shortcut opens a new fragment straight at zeta, listing
     * inner and y.bin.
     */
    @Test
    public void folderShortcutOnDesktopOpensManagerAtFolder() {
        tile("Documents");
        CellContainer page = home.getDesktop().getCurrentPage();
        Point cell = page.findFreeCell();
        row("zeta").performLongClick();
        menu(4);
        assertEquals("Shortcut created", ShadowToast.getTextOfLatestToast());
        AppItemView shortcut = (AppItemView) page.getItemViewAt(cell.x, cell.y);
        assertEquals(new File(docs, "zeta").getAbsolutePath(), shortcut.item.path);
        assertTrue(HomeActivity.itemDatabase.getDesktopItems().get(home.getDesktop().getCurrentItem()).stream()
                .anyMatch(item -> shortcut.item.path.equals(item.path) && item.actionType == 10));

        fm.rootView.findViewById(R.id.cross_btn).performClick();
        idle(1000);
        shortcut.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, home.getManagerFrame().getVisibility());
        assertEquals(new File(docs, "zeta"), home.fileManagerFragment.currentDir);
        assertEquals("zeta", home.fileManagerFragment.titleText.getText().toString());
        assertEquals(Arrays.asList("inner", "y.bin"), namesOf(home.fileManagerFragment));
    }

    @Test
    public void shareFileSendsStreamWithItsType() throws IOException {
        write(new File(docs, "photo.jpg"), 10);
        tile("Documents");
        row("photo.jpg").performLongClick();
        menu(5);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(context.getPackageName() + ".provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * New folder (main entry 6) creates the typed name, closes its dialog and refreshes the list.
     */
    @Test
    public void newFolderIsCreatedAndListed() {
        tile("Documents");
        menu(6);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_folderName)).setText("Projects");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertTrue(new File(docs, "Projects").isDirectory());
        assertFalse(dialog.isShowing());
        assertTrue(names().contains("Projects"));
    }

    /**
     * The frame starts with no left margin. max_btn toggles between a margin and none, and swaps
     * its icon between restore and max. Theme "1" written to the app preferences takes effect at
     * the next resume. min_btn hides the frame but keeps the fragment, which the open action shows
     * again, while cross_btn removes the fragment and drops it.
     */
    @Test
    public void windowButtonsAndThemeColours() {
        RelativeLayout.LayoutParams frame = (RelativeLayout.LayoutParams) home.getManagerFrame().getLayoutParams();
        ImageButton max = fm.rootView.findViewById(R.id.max_btn);
        assertEquals(0, frame.leftMargin);
        assertEquals(R.drawable.restore_selector, shadowOf(max.getDrawable()).getCreatedFromResId());
        max.performClick();
        assertTrue(frame.leftMargin > 0);
        assertEquals(R.drawable.max_selector, shadowOf(max.getDrawable()).getCreatedFromResId());
        max.performClick();
        assertEquals(0, frame.leftMargin);
        assertEquals(R.drawable.restore_selector, shadowOf(max.getDrawable()).getCreatedFromResId());

        assertEquals(ContextCompat.getColor(home, R.color.light_mode_bg), ((ColorDrawable) fm.mainLayout.getBackground()).getColor());
        AppPreferences.getInstance().sharedPreferences.edit().putString(home.getString(R.string.pref_key__theme), "1").commit();
        controller.pause().resume();
        assertEquals(ContextCompat.getColor(home, R.color.dark_mode_bg), ((ColorDrawable) fm.mainLayout.getBackground()).getColor());

        fm.rootView.findViewById(R.id.min_btn).performClick();
        assertEquals(View.GONE, home.getManagerFrame().getVisibility());
        assertSame(fm, home.fileManagerFragment);
        home.handleAction("open_manager_action");
        assertEquals(View.VISIBLE, home.getManagerFrame().getVisibility());
        assertSame(fm, home.fileManagerFragment);
        fm.rootView.findViewById(R.id.cross_btn).performClick();
        idle(1000);
        assertEquals(View.GONE, home.getManagerFrame().getVisibility());
        assertNull(home.fileManagerFragment);
        assertFalse(fm.isAdded());
    }

    /**
     * Without all-files access, the open action shows a consent dialog and creates no fragment.
     * Accepting starts the all-files settings screen for this package, and a result that arrives
     * once access is granted opens the manager. A tree grant delivered through onActivityResult
     * with request code 10 runs the paste waiting in pendingAction and clears it to "".
     */
    @Test
    public void allFilesConsentAndTreeGrantResumesPendingPaste() {
        fm.rootView.findViewById(R.id.cross_btn).performClick();
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        home.handleAction("open_manager_action");
        assertNull(home.fileManagerFragment);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        idle(1000);
        fm = home.fileManagerFragment;
        assertEquals(View.VISIBLE, home.getManagerFrame().getVisibility());

        tile("Documents");
        row("A.txt").performLongClick();
        fileOp(1);
        fm.pendingAction = "paste";
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments");
        home.onActivityResult(10, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals("Paste A.txt here?", message(ShadowDialog.getLatestDialog()));
        assertEquals("", fm.pendingAction);
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app op for this app's uid and package, which decides
     * whether the manager opens or asks for consent.
     */
    private void allFilesAccess(int mode) {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), mode);
    }

    /**
     * Writes a file of size zero bytes.
     */
    private static void write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Idles the looper in 100 ms steps until done holds or 10 s of wall time pass. It does not
     * fail on timeout, so the assertion that follows reports the failure.
     */
    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
        }
    }

    private void back() {
        home.getOnBackPressedDispatcher().onBackPressed();
        idle(1000);
    }

    /**
     * Clicks the category tile at name's index in categoryNames. An unknown name, or a tile that
     * is not laid out, gives no view holder.
     */
    private void tile(String name) {
        RecyclerView tiles = fm.rootView.findViewById(R.id.rv_categories);
        tiles.findViewHolderForAdapterPosition(Arrays.asList(FileManagerFragment.categoryNames).indexOf(name)).itemView.performClick();
        idle(1000);
    }

    /**
     * Idles first so the latest listing is bound, then returns the row at name's position in
     * fileList; this relies on the recycler showing fileList in the same order.
     */
    private View row(String name) {
        idle(100);
        return fm.fileRecycler.findViewHolderForAdapterPosition(names().indexOf(name)).itemView;
    }

    private List<String> names() {
        return namesOf(fm);
    }

    /**
     * Names of the fragment's fileList entries in displayed order; each entry is a FileItem.
     */
    private static List<String> namesOf(FileManagerFragment fragment) {
        List<String> names = new ArrayList<>();
        for (Object item : fragment.fileList) {
            names.add(((FileItem) item).name);
        }
        return names;
    }

    /**
     * Selection flags as the adapter's own items hold them, in row order.
     */
    private List<Boolean> selected() {
        List<Boolean> selected = new ArrayList<>();
        for (FileItem item : fm.fileAdapter.items) {
            selected.add(item.selected);
        }
        return selected;
    }

    /**
     * Opens the main menu with iv_more and fires its listener at position as a tap would.
     * Positions used: 0 select all toggle, 1 file operations, 2 compress, 3 decompress, 4 desktop
     * shortcut, 5 share, 6 new folder.
     */
    private void menu(int position) {
        fm.rootView.findViewById(R.id.iv_more).performClick();
        fm.mainMenu.invokeOnMenuListener(position);
        idle(1000);
    }

    /**
     * Main entry 1 opens the context menu of file operations: 0 cut, 1 copy, 2 paste, 3 delete, 4
     * rename, 5 properties.
     */
    private void fileOp(int position) {
        menu(1);
        fm.contextMenu.invokeOnMenuListener(position);
        idle(1000);
    }

    /**
     * Long-presses from, picks rename and submits to through the dialog's name field.
     */
    private void rename(String from, String to) {
        row(from).performLongClick();
        fileOp(4);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_folderName)).setText(to);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
    }

    /**
     * Presses the positive button of the latest dialog and waits 2 s for the operation it starts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The first "Zipped-" file in dir, or null when there is none or the listing fails.
     */
    private static File zipIn(File dir) {
        File[] zips = dir.listFiles((d, name) -> name.startsWith("Zipped-"));
        return zips == null || zips.length == 0 ? null : zips[0];
    }
}
