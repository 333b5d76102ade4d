package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.BackupAppsProvider;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.BaseDialog;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.OperationDialog;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.DialogFactory;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Backup history: the APKs saved by the app manager's backup, newest first. A tap offers install
 * and delete; the bottom button deletes every backup.
 */
public class BearBH extends BaseActivity {

    private Toolbar toolbar;
    ListView backupListView;
    BackupsCursorAdapter adapter;
    BaseDialog deleteAllDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_history);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.backup_history_title));

        backupListView = (ListView) findViewById(R.id.backup_history_list);
        backupListView.setEmptyView(findViewById(R.id.backup_history_empty));
        // Queried on the UI thread. The adapter owns the cursor from here on and closes it in
        // onDestroy.
        Cursor cursor = getContentResolver().query(BackupAppsProvider.contentUri, null, null, null,
                "APP_LAST_MODI_VALUE DESC");
        adapter = new BackupsCursorAdapter(this, cursor);
        backupListView.setAdapter(adapter);

        findViewById(R.id.backup_history_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows the button does nothing and no dialog opens.
                if (adapter.getCount() == 0) {
                    return;
                }
                // Kept in a field so both button listeners can dismiss it; the title is null.
                deleteAllDialog = DialogFactory.createDialog(BearBH.this,
                        null,
                        getString(R.string.backup_history_delete_all_msg),
                        R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAllDialog.dismiss();
                            }
                        }, R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Files and rows go off the UI thread; the list requeries when
                                // the rows are gone.
                                Executors.newCachedThreadPool().execute(new DeleteAllBackupsTask(BearBH.this));
                                // Dismissed at once, without waiting for the background deletion
                                // to finish.
                                deleteAllDialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Deletes one backup: its APK file and its row, found by app name and version (the two parts
     * of the backup file's name).
     */
    static void deleteBackup(BearBH bh, String path, String appName, String appVersion) {
        // A null or empty path skips the file step, but the row is still deleted.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // The boolean from delete is not read; the row delete below runs either way.
                file.delete();
            }
        }
        // Matches on both name and version, so every row with that pair goes, not just the one
        // tapped.
        bh.getContentResolver().delete(BackupAppsProvider.contentUri,
                "APP_NAME = ? AND APP_VERSION = ?", new String[] {appName, appVersion});
    }

    /**
     * Deletes every file path stored in the backup provider, then removes all of the provider's rows.
     */
    static final class DeleteAllBackupsTask implements Runnable {
        /**
         * mode is fixed at 1 and deleteFiles at true, so run always takes the file pass and then
         * deletes all rows.
         */
        final int mode = 1;
        final boolean deleteFiles;
        final BearBH bh;

        DeleteAllBackupsTask(BearBH bh) {
            this.bh = bh;
            this.deleteFiles = true;
        }

        @Override
        public final void run() {
            if (mode == 1) {
                // All columns, unsorted; index 6 below depends on the provider's column order.
                Cursor cursor = bh.getContentResolver().query(BackupAppsProvider.contentUri, null, null, null, null);
                // Column 6 holds a file path. A null or empty cursor skips the file pass, and blank
                // paths are passed over.
                if (deleteFiles && cursor != null && cursor.moveToFirst()) {
                    do {
                        String apkPath = cursor.getString(6);
                        if (!TextUtils.isEmpty(apkPath)) {
                            File file = new File(apkPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                // This runs even when the query returned null or no rows. Files go first because their
                // paths are read from these rows.
                bh.getContentResolver().delete(BackupAppsProvider.contentUri, null, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // changeCursor(null) closes the current cursor, and with it the observer that drives
            // the requery.
            adapter.changeCursor(null);
        }
    }

    final class BackupsCursorAdapter extends CursorAdapter {

        BackupsCursorAdapter(Context context, Cursor c) {
            // autoRequery true: deleted backups leave the list when their rows go.
            super(context, c, true);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The holder is made once per inflated row and kept as its tag, so bindView reuses it
            // when rows are recycled.
            View view = LayoutInflater.from(context).inflate(R.layout.backup_history_list_item, parent, false);
            BackupDialogHolder holder = new BackupDialogHolder(BearBH.this);
            holder.iconView = (ImageView) view.findViewById(R.id.backup_history_item_icon);
            holder.nameView = (TextView) view.findViewById(R.id.backup_history_item_name);
            holder.versionView = (TextView) view.findViewById(R.id.backup_history_item_version);
            holder.sizeView = (TextView) view.findViewById(R.id.backup_history_item_size);
            holder.dateView = (TextView) view.findViewById(R.id.backup_history_item_date);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final BackupDialogHolder holder = (BackupDialogHolder) view.getTag();
            // Columns are looked up by name on each bind; getColumnIndexOrThrow throws if the
            // provider lacks one.
            final String appName = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
            final String version = cursor.getString(cursor.getColumnIndexOrThrow("APP_VERSION"));
            final String apkPath = cursor.getString(cursor.getColumnIndexOrThrow("APP_APK_PATH"));
            holder.nameView.setText(appName);
            // Shown as V plus the stored text, e.g. a stored 2.1 shows as V2.1.
            holder.versionView.setText("V" + version);
            holder.sizeView.setText(cursor.getString(cursor.getColumnIndexOrThrow("APP_SIZE")));
            holder.dateView.setText(cursor.getString(cursor.getColumnIndexOrThrow("APP_LAST_MODI")));
            // The icon comes from the backed-up APK itself, so it shows after the app is gone.
            if (holder.iconView.getTag() == null || !holder.iconView.getTag().equals("apk://" + apkPath)) {
                Picasso.with(BearBH.this)
                        .load("apk://" + apkPath)
                        .placeholder(R.drawable.icon_app)
                        .error(R.drawable.icon_app)
                        .into(holder.iconView, null);
                holder.iconView.setTag("apk://" + apkPath);
            }
            // Replaced on every bind, so a recycled view opens the dialog for the row it now
            // shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.showDialog(apkPath, appName, version);
                }
            });
        }
    }

    /**
     * The views of one backup row and the install / delete dialog it opens.
     */
    static final class BackupDialogHolder {
        /**
         * The activity the dialog is built on and the listeners act on; there is one holder per
         * row view.
         */
        BearBH owner;
        ImageView iconView;
        TextView nameView;
        TextView versionView;
        TextView sizeView;
        TextView dateView;

        BackupDialogHolder(BearBH owner) {
            this.owner = owner;
        }

        /**
         * Each tap builds a new dialog and hands it to both listeners so either can dismiss it.
         */
        final void showDialog(String path, String appName, String version) {
            OperationDialog dialog = new OperationDialog(owner);
            dialog.addItem(R.drawable.ic_action_open, R.string.backup_history_install,
                    new InstallClickListener(this, path, dialog));
            dialog.addItem(R.drawable.ic_action_delete_black, R.string.delete,
                    new DeleteClickListener(this, path, appName, version, dialog));
            dialog.show(null);
        }

        /**
         * Click handler that opens the file at path for the holder's owner, then closes the dialog.
         */
        static final class InstallClickListener implements View.OnClickListener {
            final String path;
            final OperationDialog dialog;
            final BearBH.BackupDialogHolder holder;

            InstallClickListener(BearBH.BackupDialogHolder dialogHolder, String path, OperationDialog dialog) {
                this.holder = dialogHolder;
                this.path = path;
                this.dialog = dialog;
            }

            @Override
            public final void onClick(View view) {
                // path is wrapped as given. No existence check is done here.
                File file = new File(path);
                AppListDefaults.openFile(holder.owner, file);
                // Dismissed after openFile returns.
                dialog.dismiss();
            }
        }

        /**
         * Click handler that forwards path, appName and appVersion to BearBH.deleteBackup for the holder's owner,
         * then closes the dialog.
         */
        static final class DeleteClickListener implements View.OnClickListener {
            final String path;
            final String appName;
            final String appVersion;
            final OperationDialog dialog;
            final BearBH.BackupDialogHolder holder;

            DeleteClickListener(BearBH.BackupDialogHolder dialogHolder, String path, String appName, String appVersion, OperationDialog dialog) {
                this.holder = dialogHolder;
                this.path = path;
                this.appName = appName;
                this.appVersion = appVersion;
                this.dialog = dialog;
            }

            @Override
            public final void onClick(View view) {
                // Runs on the UI thread, unlike delete-all, which goes through an executor.
                BearBH.deleteBackup(holder.owner, path, appName, appVersion);
                // The dialog is dismissed only after the call returns.
                dialog.dismiss();
            }
        }
    }
}
