/*
 * Shows the cleaner's on/off switch and a searchable list of installed user apps, each row
 * carrying a switch backed by the APP_IS_INTERCEPT_NOTIFICATION column in AppsProvider. Every list
 * refresh goes through queryApps: it is called once in onCreate and again by search whenever the
 * field's text changes, Enter is pressed or the clear button is tapped, and each new cursor is
 * swapped into the one adapter. Tapping a row writes the inverted flag through the provider, and
 * the adapter's auto-requery redraws the list. The small listener classes hold the activity and
 * read its package-private view fields, so onCreate assigns those fields before attaching any
 * listener.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProvider;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.AggregateNotification;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationDao;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationHelper;
import com.squareup.picasso.Picasso;

/**
 * Notification cleaner settings: the cleaner's switch (quiet mode) and, while it is on, the user
 * apps with a switch each. An app whose switch is on has APP_IS_INTERCEPT_NOTIFICATION = 0, and
 * HgNMS takes its notifications off the status bar into the cleaner's list; with 1 (the white
 * list) they are left alone.
 */
public class TigerBL extends BaseActivity {

    private Toolbar toolbar;
    View settingsLayout;
    TextView switchStatusText;
    EditText searchEdit;
    View clearButton;
    ListView appListView;
    /**
     * Holds the current cursor. changeCursor closes the old cursor each time a search replaces it,
     * and onDestroy passes null to close the last one.
     */
    AppsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_block_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.notification_cleaner));

        settingsLayout = findViewById(R.id.notification_block_settings_layout);
        switchStatusText = (TextView) findViewById(R.id.notification_block_switch_status);
        searchEdit = (EditText) findViewById(R.id.notification_block_search_edit);
        clearButton = findViewById(R.id.notification_block_search_clear);
        appListView = (ListView) findViewById(R.id.notification_block_app_list);
        appListView.setEmptyView(findViewById(R.id.notification_block_empty));

        SwitchCompat cleanerSwitch = (SwitchCompat) findViewById(R.id.notification_block_switch);
        boolean quietMode = NotificationHelper.isQuietMode(this);
        // The state is shown before the listener is attached, so opening the screen changes
        // nothing.
        cleanerSwitch.setChecked(quietMode);
        settingsLayout.setVisibility(quietMode ? View.VISIBLE : View.GONE);
        switchStatusText.setText(quietMode ? R.string.notification_switch_status_on : R.string.notification_switch_status_off);
        cleanerSwitch.setOnCheckedChangeListener(new CleanerSwitchListener(this));

        searchEdit.addTextChangedListener(new SearchWatcher(this));
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        clearButton.setOnClickListener(new ClearSearchListener(this));
        appListView.setOnTouchListener(new HideKeyboardListener(this));

        // Starts with the full list; queryApps treats null like an empty query.
        adapter = new AppsAdapter(this, queryApps(null));
        appListView.setAdapter(adapter);
    }

    /**
     * Shows the apps whose name contains query; an empty query shows them all.
     */
    static void search(TigerBL activity, String query) {
        // A fresh cursor is queried on every call, because changeCursor closes the one it
        // replaces.
        activity.adapter.changeCursor(activity.queryApps(query));
    }

    /**
     * Installed user apps except this one, by name.
     */
    final Cursor queryApps(String query) {
        // Keeps rows not marked uninstalled and with APP_TYPE 1, and drops this app's own package
        // through the first argument.
        String selection = "(APP_IS_UNINSTALL = 0) AND (APP_TYPE = 1) AND (PACKAGE_NAME != ?)";
        String[] selectionArgs;
        if (TextUtils.isEmpty(query)) {
            selectionArgs = new String[] {getPackageName()};
        } else {
            selection += " AND (APP_NAME LIKE ?)";
            // The text is bound as an argument, not pasted into the SQL, and is wrapped in
            // wildcards: "mail" becomes "%mail%" and matches "Email", since SQLite's LIKE ignores
            // ASCII case. A % or _ typed by the user also acts as a wildcard.
            selectionArgs = new String[] {getPackageName(), "%" + query + "%"};
        }
        // The null projection returns every column, which bindView needs. The LOCALIZED collation
        // orders names by the device language's rules.
        return getContentResolver().query(AppsProvider.contentUri, null, selection, selectionArgs,
                "APP_NAME COLLATE LOCALIZED ASC");
    }

    final void setIntercept(String packageName, boolean intercept) {
        ContentValues values = new ContentValues();
        // The stored value is the inverse of the switch: intercept true stores 0, and false stores
        // 1, which puts the app on the white list.
        values.put("APP_IS_INTERCEPT_NOTIFICATION", intercept ? 0 : 1);
        // Matches by package name, so a package without a row changes nothing. The list redraws
        // through the adapter's auto-requery when the provider signals the change.
        getContentResolver().update(AppsProvider.contentUri, values, "PACKAGE_NAME = ?", new String[] {packageName});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Passing null closes the current cursor before the activity goes away.
            adapter.changeCursor(null);
        }
    }

    /**
     * Binds provider rows to list items. The cursor must contain PACKAGE_NAME, APP_NAME and
     * APP_IS_INTERCEPT_NOTIFICATION, or getColumnIndexOrThrow throws.
     */
    final class AppsAdapter extends CursorAdapter {

        AppsAdapter(Context context, Cursor c) {
            // autoRequery true: a changed switch requeries the list.
            super(context, c, true);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.notification_block_list_item, parent, false);
            AppItemHolder holder = new AppItemHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.notification_block_item_icon);
            holder.nameView = (TextView) view.findViewById(R.id.notification_block_item_name);
            holder.interceptSwitch = (SwitchCompat) view.findViewById(R.id.notification_block_item_switch);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            AppItemHolder holder = (AppItemHolder) view.getTag();
            final String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
            // 0 in the column means the cleaner takes this app's notifications, so the switch
            // shows on; 1 shows it off.
            final boolean intercept = cursor.getInt(cursor.getColumnIndexOrThrow("APP_IS_INTERCEPT_NOTIFICATION")) == 0;
            holder.nameView.setText(cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME")));
            holder.interceptSwitch.setChecked(intercept);
            // Recycled rows keep their icon tag, so Picasso is asked to load only when the row now
            // shows a different package, and scrolling back to the same app does not reload its
            // icon.
            if (holder.iconView.getTag() == null || !holder.iconView.getTag().equals("pkg://" + packageName)) {
                Picasso.with(TigerBL.this)
                        .load("pkg://" + packageName)
                        .placeholder(R.drawable.icon_app)
                        .error(R.drawable.icon_app)
                        .into(holder.iconView, null);
                holder.iconView.setTag("pkg://" + packageName);
            }
            // The whole row flips the app's switch.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIntercept(packageName, !intercept);
                }
            });
        }
    }

    /**
     * Filled once per inflated row in newView and kept in the view's tag, so bindView skips the
     * findViewById lookups.
     */
    static final class AppItemHolder {
        ImageView iconView;
        TextView nameView;
        SwitchCompat interceptSwitch;
    }

    /**
     * Like the other listener classes below, holds the activity in a final field instead of being
     * an inner class, and reaches its views through package-private fields.
     */
    static final class CleanerSwitchListener
        implements CompoundButton.OnCheckedChangeListener
    {
        final TigerBL activity;

        CleanerSwitchListener(TigerBL activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Turning the switch on shows the settings; turning it off hides them. Off also cancels the
            // aggregate notification and deletes all stored notifications.
            NotificationHelper.setQuietMode(this.activity, isChecked);
            this.activity.settingsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            this.activity.switchStatusText.setText(isChecked ? R.string.notification_switch_status_on : R.string.notification_switch_status_off);
            if (!isChecked)
            {
                AggregateNotification.cancel(this.activity);
                NotificationDao.deleteAll(this.activity);
            }
        }
    }

    static final class SearchWatcher
        implements TextWatcher
    {
        final TigerBL activity;

        SearchWatcher(TigerBL activity)
        {
            this.activity = activity;
        }

        @Override
        public final void afterTextChanged(Editable s)
        {
            // Searches after every edit, using the whole current text.
            TigerBL.search(this.activity, this.activity.searchEdit.getText().toString());
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // When the text is empty, the clear button becomes invisible (4) rather than gone, so its
            // space in the layout is kept.
            if (s.length() > 0)
            {
                this.activity.clearButton.setVisibility(View.VISIBLE);
                return;
            }
            this.activity.clearButton.setVisibility(View.INVISIBLE);
        }
    }

    static final class SearchKeyListener
        implements View.OnKeyListener
    {
        final TigerBL activity;

        SearchKeyListener(TigerBL activity)
        {
            this.activity = activity;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // Handles only Enter (66) on key down (action 0), which is consumed. Every other key or action
            // returns false and falls through.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
            {
                // Enter is consumed whether or not the field is set.
                if (this.activity.searchEdit != null)
                {
                    String str = this.activity.searchEdit.getText().toString();
                    TigerBL.search(this.activity, str);
                    // The watcher has already searched this same text, so the main visible effect
                    // of Enter is closing the keyboard.
                    AppUtils.hideKeyboard(this.activity);
                }
                return true;
            }
            return false;
        }
    }

    static final class ClearSearchListener
        implements View.OnClickListener
    {
        final TigerBL activity;

        ClearSearchListener(TigerBL activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v)
        {
            // Empties the field and searches for an empty query.
            this.activity.searchEdit.setText("");
            // setText above already fires SearchWatcher, which hides the clear button and searches
            // with the empty text; this call runs the full-list query a second time.
            TigerBL.search(this.activity, "");
        }
    }

    static final class HideKeyboardListener
        implements View.OnTouchListener
    {
        final TigerBL activity;

        HideKeyboardListener(TigerBL activity)
        {
            this.activity = activity;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event)
        {
            // Hides the keyboard on any touch. Returning false leaves the touch to be handled normally by
            // the view.
            AppUtils.hideKeyboard(this.activity);
            return false;
        }
    }
}
