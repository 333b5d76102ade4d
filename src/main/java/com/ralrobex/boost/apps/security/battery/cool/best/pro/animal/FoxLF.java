/*
 * Lists files of at least 10,485,760 bytes under external storage, found through the MediaStore,
 * and lets the user select and delete them. onCreate starts ScanFilesTask, whose queryFiles fills
 * items and totalSize. After a random pause, its onPostExecute binds FileAdapter and resets the
 * selection, the summary and the delete button. Row taps change selectedItems and selectedSize,
 * and updateDeleteButton enables deleting only while selectedSize is positive. Either the delete
 * button or a long press leads through confirmation dialogs to DeleteFilesTask, which deletes
 * through deleteFile and then shrinks items and totalSize by what was actually removed.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.BaseDialog;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.AdPopDialog;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.DialogFactory;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.utils.FileUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventReporter;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.StatusHelper;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.utils.StatsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import de.greenrobot.event.EventBus;

/**
 * 大文件转删除界面
 */
public class FoxLF extends BaseActivity {

    private Toolbar toolbar;
    AdPopDialog adDialog;
    private ImageView searchIcon;
    /**
     * Pixel distance the search icon travels in the scan animation, read from a dimension resource
     * in onCreate.
     */
    private int searchHeight;
    private int margin;
    /**
     * Started in ScanFilesTask.onPreExecute and cancelled only in the delayed runnable of its
     * onPostExecute.
     */
    ObjectAnimator animator;
    ListView listView;
    FileAdapter adapter;
    /**
     * Rows of the list, largest first as the query sorts them. queryFiles fills this list and
     * DeleteFilesTask shrinks it. FileAdapter reads this list instead of ArrayAdapter's own
     * storage, which is why it overrides getCount and getView.
     */
    List<FileItem> items = new ArrayList<FileItem>();
    /**
     * Sum of the sizes in items. queryFiles recomputes it and DeleteFilesTask lowers it by the
     * bytes it deleted.
     */
    long totalSize = 0;
    View contentLayout;
    BaseDialog deleteDialog;
    BaseDialog confirmDialog;
    /**
     * Checked rows. FileItem does not override equals, so contains and remove match only the same
     * FileItem objects held in items.
     */
    List<FileItem> selectedItems = new ArrayList<FileItem>();
    /**
     * Kept equal to the sum of selectedItems' sizes by the click handlers, and reset to 0 together
     * with the list.
     */
    long selectedSize = 0;
    /**
     * A TextView used as the button; updateDeleteButton and ScanFilesTask swap its text,
     * background and click listener.
     */
    TextView deleteButton;
    TextView sizeText;
    TextView fileCountText;
    TextView unitText;
    View headerLayout;
    View scanLayout;
    View emptyLayout;
    /**
     * Covers the screen while DeleteFilesTask runs, from its onPreExecute to its onPostExecute.
     */
    private View progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_large_files);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.large_files));

        contentLayout = findViewById(R.id.content_layout);
        listView = (ListView) findViewById(R.id.file_manager_lv);
        deleteButton = (TextView) findViewById(R.id.select_file_num);
        progressLayout = findViewById(R.id.init_apk_progress_layout);
        progressLayout.setVisibility(View.GONE);

        headerLayout = findViewById(R.id.header_layout);
        sizeText = (TextView) findViewById(R.id.large_files_size);
        unitText = (TextView) findViewById(R.id.large_files_unit);
        fileCountText = (TextView) findViewById(R.id.large_files_num);

        scanLayout = findViewById(R.id.scan_layout);
        searchIcon = (ImageView) findViewById(R.id.ic_search_line);
        emptyLayout = findViewById(R.id.empty_layout);

        searchHeight = getResources().getDimensionPixelSize(R.dimen.large_file_search_height);
        margin = getResources().getDimensionPixelSize(R.dimen.margin_44);

        // Started only after every view field above is assigned, because ScanFilesTask's callbacks
        // use headerLayout, deleteButton, listView, scanLayout, searchIcon and the others.
        new ScanFilesTask().execute();

        Intent intent = getIntent();
        // The notification branch runs only when the "target" extra equals "large_files", ignoring
        // case, and a "from_notification" extra is present; that extra's value is what gets
        // reported.
        if(intent != null && intent.getStringExtra("target") != null
                && intent.getStringExtra("target").equalsIgnoreCase("large_files")) {
            String fromNoti = intent.getStringExtra("from_notification");
            if(fromNoti != null) {
                StatusHelper.setStatus(this, 114, false);
                EventReporter.report(this, "large_files_notice", fromNoti);
                //统计相关
                EventBus.getDefault().post(new EventMessage("fb_mobile_search"));
                Analytics.logEvent(this, "notification", "click_notice");
            }
        }
    }
    /**
     * Returns the text after the last '/', and null for a null path. For example,
     * "/sdcard/Movies/a.mp4" has its last '/' at index 14 and gives "a.mp4". A path ending in '/'
     * gives an empty name, which queryFiles replaces with DISPLAY_NAME or TITLE.
     */
    public static String getFileName(String filePath) {
        String fileName = null;
        if (filePath != null) {
            int fileNameIndex = 0;
            if (filePath.contains("/")) {
                fileNameIndex = filePath.lastIndexOf("/");
            }
            if (fileNameIndex >= 0) {
                fileName = filePath.substring(fileNameIndex + 1);
            } else {
                fileName = "";
            }
        }
        return fileName;
    }

    /**
     * Returns 0 on success and -1 on failure. A plain file is deleted directly. A readable
     * directory is emptied recursively and then removed. A missing path or an unreadable directory
     * gives -1 at once. The children's own results are not checked, but a child left behind keeps
     * the directory non-empty, so deleting the directory fails and -1 is returned.
     */
    public static int deleteFile(Context context, String filePath) {
        int returnValue = 0;// ok
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {// file
            if (!file.delete()) {
                returnValue = -1;
            }
        } else if (file.exists() && file.isDirectory() && file.canRead()) {// folder
            String[] fileList = file.list();
            // list() returns null if listing fails; such a directory falls to the else branch,
            // skips the loop, and only the final delete is tried.
            if (fileList != null && fileList.length == 0) {
                if (!file.delete()) {
                    returnValue = -1;
                }
            } else {
                if (fileList != null && fileList.length > 0) {
                    for (int i = 0; i < fileList.length; i++) {
                        File itemFile = new File(file.getAbsolutePath() + "/" + fileList[i]);
                        if (itemFile.isDirectory()) {
                            // Recursion empties and removes subdirectories first, since a
                            // directory can only be deleted once it is empty.
                            deleteFile(context, itemFile.getAbsolutePath());
                        } else if (itemFile.isFile()) {
                            itemFile.delete();
                        }
                    }
                }
                // The directory is removed last, after its contents, which is the only order in
                // which File.delete can succeed.
                if (file.exists()) {
                    if (!file.delete()) {
                        returnValue = -1;
                    }
                }
            }
        } else {
            returnValue = -1;
        }
        return returnValue;
    }

    // Picks the list icon from the file extension
    private static void setFileIcon(ImageView view, String path) {
        String extension = "";
        try {
            // The extension keeps its dot, so "/x/song.MP3" gives ".MP3", which matches ".mp3"
            // ignoring case. With no '.', lastIndexOf returns -1, substring throws, and the empty
            // extension falls through to the generic icon. A dot in a directory name, as in
            // "/a.b/file", gives ".b/file", which matches nothing and also gets the generic icon.
            extension = path.substring(path.lastIndexOf("."), path.length());
        } catch (IndexOutOfBoundsException e) {
        }
        if (extension.equalsIgnoreCase(".mp3") || extension.equalsIgnoreCase(".m4a") || extension.equalsIgnoreCase(".aac")
                || extension.equalsIgnoreCase(".wav") || extension.equalsIgnoreCase(".flac")) {
            view.setImageResource(R.drawable.icon_music);
        } else if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".png")
                || extension.equalsIgnoreCase(".gif") || extension.equalsIgnoreCase(".tiff")) {
            view.setImageResource(R.drawable.icon_image);
        } else if (extension.equalsIgnoreCase(".m4v") || extension.equalsIgnoreCase(".3gp") || extension.equalsIgnoreCase(".wmv")
                || extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".ogg") || extension.equalsIgnoreCase(".rmvb")) {
            view.setImageResource(R.drawable.icon_video);
        } else if (extension.equalsIgnoreCase(".apk")) {
            view.setImageResource(R.drawable.icon_app_file);
        } else if (extension.equalsIgnoreCase(".zip") || extension.equalsIgnoreCase(".rar")
                || extension.equalsIgnoreCase(".tar") || extension.equalsIgnoreCase(".gz")) {
            view.setImageResource(R.drawable.icon_zip);
        } else if (extension.equalsIgnoreCase(".txt")) {
            view.setImageResource(R.drawable.icon_txt);
        } else if (extension.equalsIgnoreCase(".pdf")) {
            view.setImageResource(R.drawable.icon_pdf);
        } else if (extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".dot")) {
            view.setImageResource(R.drawable.icon_doc);
        } else if (extension.equalsIgnoreCase(".xls") || extension.equalsIgnoreCase(".xlt")
                || extension.equalsIgnoreCase(".xla")) {
            view.setImageResource(R.drawable.icon_xls);
        } else if (extension.equalsIgnoreCase(".xml") || extension.equalsIgnoreCase(".html")
                || extension.equalsIgnoreCase(".epub") || extension.equalsIgnoreCase(".umd")) {
            view.setImageResource(R.drawable.icon_doc_default);
        } else if (extension.equalsIgnoreCase(".ppt") || extension.equalsIgnoreCase(".pot")
                || extension.equalsIgnoreCase(".ppa") || extension.equalsIgnoreCase(".pps")) {
            view.setImageResource(R.drawable.icon_ppt);
        } else {
            view.setImageResource(R.drawable.icon_other_type);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // adDialog is still null if the user never deleted anything.
        if(adDialog != null)
        {
            if(adDialog.adLoader != null) {
                adDialog.adLoader.destroy();
            }
        }
    }
    /**
     * Reads the enclosing items list. Every notifyDataSetChanged therefore reflects the current
     * contents of items, and removing the last row switches the screen to the empty layout through
     * getCount.
     */
    public final class FileAdapter extends ArrayAdapter<FileItem> {

        public FileAdapter(Context context) {
            super(context, R.layout.large_files_list_item);
        }

        @Override
        public final int getCount() {
            // getCount also toggles the header, list, content and empty layouts, so the empty
            // state is chosen wherever the ListView asks for the count, for example after a
            // deletion empties items.
            int count = items.size();
            if (count == 0) {
                headerLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
            return count;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            final FileItem item = items.get(position);

            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when no convertView is given, and its
            // child views are cached in a ViewHolder stored as the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FoxLF.this).inflate(R.layout.large_files_list_item, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.size);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.iconView = (ImageView) convertView.findViewById(R.id.file_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (item != null) {
                holder.nameView.setText(item.name);
                // The icon view's tag remembers which path its icon was chosen for, so setFileIcon
                // runs again only when a recycled row shows a different file.
                if (holder.iconView.getTag() == null || !holder.iconView.getTag().equals(item.path)) {
                    setFileIcon(holder.iconView, item.path);
                    holder.iconView.setTag(item.path);
                }
                holder.sizeView.setText(AppUtils.formatSize(item.size));

                holder.checkBox.setVisibility(View.VISIBLE);
                // The check state is derived from selectedItems on every bind, so a recycled row
                // never keeps the previous file's check mark.
                holder.checkBox.setChecked(selectedItems.contains(item));
                holder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles selection and keeps selectedSize in step. For example, selecting
                        // rows of 15 MB and 20 MB gives 35 MB, and unchecking the first leaves 20
                        // MB.
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                            selectedSize -= item.size;
                        } else {
                            selectedItems.add(item);
                            selectedSize += item.size;
                        }
                        updateDeleteButton();
                        // Rebinding all rows refreshes the check boxes, which matters when the row
                        // itself rather than the box was tapped.
                        FileAdapter.this.notifyDataSetChanged();
                    }
                });

                // Tapping anywhere on the row toggles the same selection as the check box does.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                            selectedSize -= item.size;
                        } else {
                            selectedItems.add(item);
                            selectedSize += item.size;
                        }
                        updateDeleteButton();
                        FileAdapter.this.notifyDataSetChanged();
                    }
                });

                convertView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Derives the parent directory shown in the dialog: "/sdcard/a.mp4" has
                        // its slash at index 7 and gives "/sdcard". For a path like "/a.mp4" the
                        // index is 0, so "/" is kept.
                        int slashIndex = item.path.lastIndexOf('/');
                        String path = "/";
                        if(slashIndex > 0) {
                            path = item.path.substring(0, slashIndex);
                        }
                        final String msg = AppUtils.formatSize(item.size) + "\n" + getString(R.string.path) + path;
                        // The first dialog shows the size and folder. Its delete button leads to a
                        // second confirmation rather than deleting directly.
                        deleteDialog = DialogFactory.createDialog(FoxLF.this, item.name,
                                msg, R.string.update_cancel, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        deleteDialog.dismiss();
                                    }
                                }, R.string.delete, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        deleteDialog.dismiss();
                                        // A one-item list, separate from selectedItems, so a
                                        // long-press deletion acts on this file whatever else is
                                        // checked. The task still clears the whole selection when
                                        // it finishes.
                                        final List<FileItem> list = new ArrayList<FileItem>();
                                        list.add(item);
                                        final String msg = getString(R.string.delete_select_files_msg);
                                        confirmDialog = DialogFactory.createDialog(FoxLF.this, getString(R.string.delete_select_files_title),
                                                msg, R.string.update_cancel, new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        confirmDialog.dismiss();
                                                    }
                                                }, R.string.delete, new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        new DeleteFilesTask(list).execute();
                                                        confirmDialog.dismiss();
                                                    }
                                                });
                                    }
                                });
                        // Returning true consumes the long press, so the row's click listener does
                        // not also toggle the selection.
                        return true;
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Per-row cache of child views, stored as the row's tag so each view is looked up only once,
     * when its row is inflated.
     */
    final static class ViewHolder {
        TextView nameView;
        TextView sizeView;
        ImageView iconView;
        CheckBox checkBox;
    }

    final class ScanFilesTask extends OmAsyncTask {

        @Override
        protected final void onPreExecute() {
            // While scanning, the results are hidden and the button shows the scanning text with
            // no listener, so no deletion can start.
            headerLayout.setVisibility(View.GONE);
            deleteButton.setText(getResources().getString(R.string.scanning));
            deleteButton.setBackgroundColor(getResources().getColor(R.color.guide_start_btn_color_disabled));
            deleteButton.setOnClickListener(null);

            contentLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);

            // The icon moves from 0 to searchHeight in 1000 ms and back again (REVERSE), repeating
            // until cancelled in onPostExecute.
            animator = ObjectAnimator.ofFloat(searchIcon,
                    "translationY", new float[]{0, searchHeight});
            animator.setDuration(1000);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(Integer.MAX_VALUE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // queryFiles returns null; its results reach the UI only through the shared items and
            // totalSize fields.
            return queryFiles();
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // nextInt(1000) gives 0 to 999, so the delay is 1000 to 1999 ms; a draw of 437 waits
            // 1437 ms before the results replace the animation.
            final int delay = new Random().nextInt(1000) + 1000;
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    animator.cancel();

                    // The adapter is created only if none exists yet, and is reused after that.
                    if (adapter == null) {
                        adapter = new FileAdapter(FoxLF.this);
                    }
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    // The ListView also manages emptyLayout's visibility through setEmptyView,
                    // alongside the toggling in getCount.
                    listView.setEmptyView(emptyLayout);

                    // The selection is cleared because the scan has built new FileItem objects,
                    // and the old references would never match them.
                    selectedItems.clear();
                    selectedSize = 0;
                    updateSummary();
                    updateDeleteButton();

                    scanLayout.setVisibility(View.GONE);

                    headerLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }, delay);
        }

        private Void queryFiles() {
            // Rows must be at least 10 * 1024 * 1024 = 10,485,760 bytes, and their DATA path must
            // begin with the external storage path; LIKE with a trailing % is a prefix match.
            String where = "(" + MediaStore.Files.FileColumns.SIZE + " >= " + 10 * 1024 * 1024 + ")"
                    + " AND (" + MediaStore.Files.FileColumns.DATA + " like '"
                    + Environment.getExternalStorageDirectory().getPath() + "%')";
            // A null projection returns all columns. SIZE DESC puts the largest files first, and
            // items keeps that order.
            Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    null, where, null, MediaStore.Files.FileColumns.SIZE + " DESC");

            // Both fields are reset before filling, so the fields always describe only the latest
            // query.
            totalSize = 0;
            items.clear();
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));

                            File file = new File(path);
                            // Media store rows whose file no longer exists on disk are skipped and
                            // not counted in totalSize.
                            if (!file.exists()) {
                                continue;
                            }
                            // The name comes from the path first, then from DISPLAY_NAME, then
                            // from TITLE, each fallback used only when the previous value is
                            // empty.
                            String name = getFileName(path);
                            if (TextUtils.isEmpty(name)) {
                                name = cursor.getString(cursor.getColumnIndexOrThrow(
                                        MediaStore.Files.FileColumns.DISPLAY_NAME));
                                if (TextUtils.isEmpty(name)) {
                                    name = cursor.getString(cursor.getColumnIndexOrThrow(
                                            MediaStore.Files.FileColumns.TITLE));
                                }
                            }
                            items.add(new FileItem(name, size, path));
                            totalSize += size;
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return null;
        }
    }

    public void updateSummary() {
        // Element 0 of the formatted total goes to sizeText, and element 1, followed by two
        // spaces, goes to unitText.
        String[] sizeParts = AppUtils.formatSizeParts(totalSize);
        sizeText.setText(sizeParts[0]);
        unitText.setText(sizeParts[1] + "  ");
        fileCountText.setText(getString(R.string.large_files_num, String.valueOf(items.size())));
    }

    /**
     * The query only returns rows of at least 10,485,760 bytes, so any selection makes
     * selectedSize positive and enables the button. An empty selection restores the disabled look
     * with no listener.
     */
    public void updateDeleteButton() {
        if (deleteButton != null) {
            if (selectedSize > 0) {
                deleteButton.setText(getString(R.string.delete_file_size, AppUtils.formatSize(selectedSize)));
                deleteButton.setBackgroundResource(R.drawable.junk_clean_btn_bg);
                // A new listener is installed on each call. It opens a confirmation dialog, and
                // deletion starts only from that dialog's delete button.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog = DialogFactory.createDialog(FoxLF.this, getString(R.string.delete_select_files_title),
                                getString(R.string.delete_select_files_msg), R.string.update_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                }, R.string.delete, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The task receives a copy of selectedItems, so taps
                                        // during the deletion don't change what it deletes or
                                        // removes. Its onPostExecute then clears the selection.
                                        new DeleteFilesTask(new ArrayList<FileItem>(selectedItems)).execute();
                                        confirmDialog.dismiss();
                                    }
                                });
                        // The event is posted each time the enabled button is tapped, before the
                        // user has confirmed or cancelled.
                        EventBus.getDefault().post(new EventMessage("fb_mobile_initiated_checkout"));
                    }
                });
            } else {
                deleteButton.setText(getString(R.string.delete));
                deleteButton.setBackgroundColor(getResources().getColor(R.color.guide_start_btn_color_disabled));
                deleteButton.setOnClickListener(null);
            }
        }
    }

    final class DeleteFilesTask extends OmAsyncTask {

        /**
         * At first this holds the list to delete. doDelete trims it to the items actually deleted,
         * which onPostExecute then removes from items.
         */
        private List<FileItem> files;

        public DeleteFilesTask(List<FileItem> files) {
            this.files = files;
        }

        @Override
        protected final void onPreExecute() {
            // adDialog is assigned only once a deletion starts. onDestroy therefore checks it for
            // null before destroying its adLoader; a later deletion destroys the earlier one's.
            if (adDialog != null && adDialog.adLoader != null) {
                adDialog.adLoader.destroy();
            }
            // Each deletion creates a fresh dialog and starts its ad load. The previous loader was
            // destroyed just above.
            adDialog = new AdPopDialog(FoxLF.this);
            adDialog.loadAd();
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected final Object doInBackground(Object... params) {
            return doDelete();
        }

        private Long doDelete() {
            // Sum of the sizes of the files that deleteFile reported as deleted.
            long deleted = 0;
            // Files that could not be deleted stay in the media store and the list, uncounted.
            List<FileItem> failed = new ArrayList<FileItem>();
            try {
                for (FileItem item : files) {
                    if (deleteFile(FoxLF.this, item.path) != 0) {
                        failed.add(item);
                        continue;
                    }
                    // Removing the entry from the media store after a successful delete keeps a
                    // later query from listing the file.
                    FileUtils.removeFromMediaStore(item.path, FoxLF.this);
                    deleted += item.size;

                    // The stats extension is the text after the last dot: "/sdcard/a.mkv" gives
                    // "mkv". A path with no dot, or one ending in a dot such as "/sdcard/x.",
                    // sends the literal string "null".
                    String path = item.path;
                    int dotIndex;
                    String extension;
                    if (path != null && path.length() > 0 && (dotIndex = path.lastIndexOf('.')) >= 0
                            && dotIndex < path.length() - 1) {
                        extension = path.substring(dotIndex + 1);
                    } else {
                        extension = "null";
                    }
                    // A failure while sending stats is swallowed, so it cannot stop the remaining
                    // deletions.
                    try {
                        StatsAgent.getInstance(FoxLF.this).sendEvent("largefiles", "large_files_delete", extension);
                    } catch (Exception e) {
                    }
                }
                files.removeAll(failed);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A fixed one-second pause comes before the result is returned, so the progress
                // layout stays up for at least that long.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return deleted;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // The Long that doDelete returned.
            Long deleted = (Long) result;
            // This count includes only the sizes of the items deleteFile managed to delete.
            totalSize -= deleted;
            // files now holds only the deleted items, so the rows of the others stay.
            items.removeAll(files);
            // Rebinding lets getCount switch to the empty layout if every row is gone.
            adapter.notifyDataSetChanged();
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(FoxLF.this, getString(R.string.deleted_toast, AppUtils.formatSize(deleted)), Toast.LENGTH_SHORT).show();
            // For example, with three rows selected totaling 60 MB, of which one 20 MB file fails,
            // 40 MB is toasted and subtracted, two rows disappear, and the failed row stays, now
            // unchecked.
            selectedItems.clear();
            selectedSize = 0;
            updateSummary();
            updateDeleteButton();
        }

    }

    /**
     * Plain holder for one row. Without an equals override, list lookups such as contains, remove
     * and removeAll compare by identity.
     */
    final class FileItem {
        String name;
        long size;
        String path;
        public FileItem(String name, long size, String path) {
            this.name = name;
            this.size = size;
            this.path = path;
        }
    }
}
