/*
 * Runs FoxLF, the large-file scan, against a media store held in an in-memory SQLite table and
 * against real sparse files under the emulated external storage. Each test registers files in the
 * store, some also on disk, and waits for the scan layout to go away. It then reads the list back
 * as "name size" strings, ticks or long-presses rows, and confirms through the latest dialog.
 * After waiting for the progress layout to go away, it checks what is left on disk, in the store
 * and in the list. The assertions pin down which entries are listed, in what order, and which are
 * removed.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.NotificationSettings;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.StatusHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FoxLFLargeFilesTest {

    /**
     * One mebibyte in bytes; being a long, it makes products such as 30 * MIB long arithmetic.
     */
    private static final long MIB = 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();
    private File ext;
    private MediaStoreProvider mediaStore;

    /** Stands in for the platform's media provider: one files table, queried as it is asked. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so the table goes with the provider and
            // every test starts with no rows.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, "
                    + "_display_name TEXT, title TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every query runs against the one files table with the caller's
            // projection, selection, arguments and order.
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI, the shape of result a resolver caller
            // expects from an insert.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletion honours the caller's selection, so only the rows FoxLF selects leave the
            // store, which mediaStorePaths later checks.
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Always reports zero rows changed; the table is never updated through this method.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void registerMediaStore() {
        ext = Environment.getExternalStorageDirectory();
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @After
    public void closeMediaStore() {
        mediaStore.db.close();
    }

    /** A sparse file of the given size, known to the media store (on disk only when onDisk). */
    private File media(File file, long size, boolean onDisk) throws Exception {
        // setLength gives the file its size without writing data; when onDisk is false only the
        // store row exists, standing for an entry whose file is gone.
        if (onDisk) {
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(size);
            }
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", size);
        // Only _data and _size are set; _display_name and title stay unset.
        app.getContentResolver().insert(Uri.parse("content://media/external/file"), values);
        return file;
    }

    private List<String> mediaStorePaths() {
        List<String> paths = new ArrayList<String>();
        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://media/external/file"),
                null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Only the file name is kept and the list is sorted, so the comparison ignores
                // directories and row order.
                paths.add(new File(cursor.getString(cursor.getColumnIndex("_data"))).getName());
            }
        }
        Collections.sort(paths);
        return paths;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds, each a 10 ms real sleep for background threads plus 100 ms of looper
        // time; the final assertion fails the test if the condition never held.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    private FoxLF scan(Intent intent) throws Exception {
        final FoxLF activity = Robolectric.buildActivity(FoxLF.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Hiding the scan layout marks the end of the scan; waiting on it makes the list
                // complete before rows are read.
                return activity.findViewById(R.id.scan_layout).getVisibility() == View.GONE;
            }
        });
        return activity;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(FoxLF activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static List<String> rows(FoxLF activity) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.file_manager_lv);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are read, so the strings describe what the list currently
            // shows.
            rows.add(text(list.getChildAt(i), R.id.name) + " " + text(list.getChildAt(i), R.id.size));
        }
        return rows;
    }

    static View row(FoxLF activity, int position) {
        return ((ViewGroup) activity.findViewById(R.id.file_manager_lv)).getChildAt(position);
    }

    static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static void waitForDelete(final FoxLF activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The progress layout going away marks the end of a deletion, after which disk,
                // store and list can be checked.
                return activity.findViewById(R.id.init_apk_progress_layout).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void listsLargeFilesLargestFirstAndDeletesTheTickedThenTheLongPressedOne() throws Exception {
        File movie = media(new File(ext, "Movies/trip.mp4"), 30 * MIB, true);
        File zip = media(new File(ext, "Download/backup.zip"), 20 * MIB, true);
        File song = media(new File(ext, "Music/live.mp3"), 12 * MIB, true);
        File small = media(new File(ext, "Download/notes.pdf"), 10 * MIB - 1, true);
        // 40 MiB in the store but never written to disk, so it has no file behind it.
        media(new File(ext, "Movies/gone.mp4"), 40 * MIB, false);
        // The largest entry, but in the app's own files directory, outside external storage.
        File outside = media(new File(app.getFilesDir(), "cache.bin"), 50 * MIB, true);

        final FoxLF activity = scan(new Intent(app, FoxLF.class));
        // Largest first, 30, 20 and 12 MiB. gone.mp4 has no file, cache.bin lies outside external
        // storage, and notes.pdf, one byte short of 10 MiB, is too small, so none of these is
        // listed.
        assertEquals(List.of("trip.mp4 30 MB", "backup.zip 20 MB", "live.mp3 12 MB"), rows(activity));
        // The header total is 30 + 20 + 12 = 62, compared without its unit.
        assertEquals("62", text(activity, R.id.large_files_size).trim());
        assertEquals(app.getString(R.string.large_files_num, "3"), text(activity, R.id.large_files_num));
        // With nothing ticked, the delete button has no click listener.
        assertFalse(activity.findViewById(R.id.select_file_num).hasOnClickListeners());

        // A tap on a row and a tap on a row's checkbox both tick it: 30 + 12 MiB gives the 42 MiB
        // expected on the button.
        row(activity, 0).performClick();
        row(activity, 2).findViewById(R.id.checkbox).performClick();
        assertEquals(app.getString(R.string.delete_file_size, AppUtils.formatSize(42 * MIB)),
                text(activity, R.id.select_file_num));
        activity.findViewById(R.id.select_file_num).performClick();
        // The latest dialog is the confirmation opened by the delete button.
        clickDialogButton(R.id.btn_positive);
        waitForDelete(activity);

        assertFalse(movie.exists() || song.exists());
        assertTrue(zip.exists() && small.exists() && outside.exists());
        assertEquals(List.of("backup.zip 20 MB"), rows(activity));
        // Both deleted files leave the store as well; the entry without a file, the private file
        // and the small file stay.
        assertEquals(List.of("backup.zip", "cache.bin", "gone.mp4", "notes.pdf"), mediaStorePaths());
        assertEquals(app.getString(R.string.deleted_toast, "42 MB"), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.large_files_num, "1"), text(activity, R.id.large_files_num));

        // A long press opens a details dialog with the name as title and the size plus the parent
        // directory as message.
        row(activity, 0).performLongClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("backup.zip", text(details.getWindow().getDecorView(), R.id.dialog_base_title));
        assertEquals("20 MB\n" + app.getString(R.string.path) + zip.getParent(),
                text(details.getWindow().getDecorView(), R.id.message));
        // The first positive button is on the details dialog, the second on the dialog opened
        // after it; only after both is the file expected to be gone.
        clickDialogButton(R.id.btn_positive);
        clickDialogButton(R.id.btn_positive);
        waitForDelete(activity);
        assertFalse(zip.exists());
        // With the last large file gone, the empty layout shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void aRowTappedDuringTheDeletionAndAFileThatCannotBeDeletedStayListed() throws Exception {
        File movie = media(new File(ext, "Movies/trip.mp4"), 30 * MIB, true);
        File zip = media(new File(ext, "Download/backup.zip"), 20 * MIB, true);
        // a file the app may not delete: the system's own, reached through a link in the storage
        Files.createSymbolicLink(new File(ext, "System").toPath(), Paths.get("/proc"));
        // Stored without writing: the path goes through the link to an existing file, so it counts
        // as present and is listed at its stored 15 MiB.
        File locked = media(new File(ext, "System/version"), 15 * MIB, false);

        FoxLF activity = scan(new Intent(app, FoxLF.class));
        assertEquals(List.of("trip.mp4 30 MB", "backup.zip 20 MB", "version 15 MB"), rows(activity));
        row(activity, 0).performClick();
        // Rows 0 and 2, trip.mp4 and version, are ticked.
        row(activity, 2).performClick();
        activity.findViewById(R.id.select_file_num).performClick();
        clickDialogButton(R.id.btn_positive);
        // Row 1 is tapped after the confirmation, while the deletion runs; the assertions expect
        // it to be neither deleted nor dropped from the list.
        row(activity, 1).performClick();
        waitForDelete(activity);

        assertFalse(movie.exists());
        assertTrue(zip.exists() && locked.exists());
        // version stays listed and in the store because its deletion did not succeed, and the
        // toast counts only the 30 MiB actually removed.
        assertEquals(List.of("backup.zip 20 MB", "version 15 MB"), rows(activity));
        assertEquals(List.of("backup.zip", "version"), mediaStorePaths());
        assertEquals(app.getString(R.string.deleted_toast, "30 MB"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromTheStorageReminderNoLargeFileFoundShowsTheEmptyPageAndNoDelete() throws Exception {
        media(new File(ext, "Download/notes.pdf"), 2 * MIB, true);
        // Posts notification 51, then takes the tap intent of notification 114, so the scan starts
        // exactly as a tap on that notification would start it.
        NotificationSettings.showNotification(app, 51);
        PendingIntent tap = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(114).contentIntent;

        FoxLF activity = scan(shadowOf(tap).getSavedIntent());
        // Opening the screen from the tap leaves notification 114 no longer shown.
        assertFalse(StatusHelper.isShown(app, 114));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        // notes.pdf at 2 MiB is smaller than the file the first test already saw left out, so the
        // list is empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.file_manager_lv)).getChildCount());
        assertEquals(app.getString(R.string.delete), text(activity, R.id.select_file_num));
        // The button keeps the plain delete label, gets no click listener, and no dialog is ever
        // opened.
        assertFalse(activity.findViewById(R.id.select_file_num).hasOnClickListeners());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
