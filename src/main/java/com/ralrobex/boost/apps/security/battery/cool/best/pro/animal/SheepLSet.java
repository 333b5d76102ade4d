/*
 * Lists the languages and checks the row matching the stored "app_locale" value. A new pick writes
 * the chosen tag to the default preferences, or removes the key for the first row, and then
 * returns to SheepSet with the "isLocaleChanged" extra. Rows after the first match LANGUAGE_TAGS
 * by index, shifted by one. Picking the language that is already active writes nothing and simply
 * closes the screen.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

import java.util.Locale;

/**
 * Language screen. The choice is stored as a language tag under "app_locale" in the default
 * preferences (no key follows the system language), and settings reopen with "isLocaleChanged"
 * so that leaving them restarts the app in the new language.
 */
public class SheepLSet extends BaseActivity {

    /** The languages offered after "system language", as language tags: those the app holds strings for. */
    private static final String[] LANGUAGE_TAGS = {"en"};

    private Toolbar toolbar;
    ListView languageListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.language_settings_title));

        // Row 0 is the system language; each other row names its language in that language.
        String[] names = new String[LANGUAGE_TAGS.length + 1];
        names[0] = getString(R.string.language_settings_system);
        for (int i = 0; i < LANGUAGE_TAGS.length; i++) {
            Locale locale = Locale.forLanguageTag(LANGUAGE_TAGS[i]);
            String name = locale.getDisplayLanguage(locale);
            // Capitalises the first letter using the language's own casing rules, so every row
            // starts upper case whichever language it names; for "en" the name comes back as
            // "English" and is left as it is.
            names[i + 1] = name.substring(0, 1).toUpperCase(locale) + name.substring(1);
        }
        final String current = PreferenceManager.getDefaultSharedPreferences(this).getString("app_locale", null);
        // Stays 0, the system row, when no tag is stored or the stored tag is not one of
        // LANGUAGE_TAGS, so any unlisted value shows the system language as checked.
        int checked = 0;
        for (int i = 0; i < LANGUAGE_TAGS.length; i++) {
            if (LANGUAGE_TAGS[i].equals(current)) {
                checked = i + 1;
            }
        }

        languageListView = (ListView) findViewById(R.id.language_list);
        languageListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        languageListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        languageListView.setItemChecked(checked, true);
        languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 maps to null, which later means removing the key; row 1 maps to
                // LANGUAGE_TAGS[0], "en".
                String tag = position == 0 ? null : LANGUAGE_TAGS[position - 1];
                // TextUtils.equals treats two nulls as equal, so picking the system row when no
                // key is stored also closes the screen without writing anything or restarting
                // settings.
                if (TextUtils.equals(tag, current)) {
                    finish();
                    return;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SheepLSet.this).edit();
                if (tag == null) {
                    editor.remove("app_locale");
                } else {
                    editor.putString("app_locale", tag);
                }
                // commit writes synchronously, so the new value is already stored when the next
                // activity starts.
                editor.commit();
                // Settings below this screen are replaced by a new one in the new language.
                Intent intent = new Intent(SheepLSet.this, SheepSet.class);
                intent.putExtra("isLocaleChanged", true);
                // CLEAR_TOP finishes any SheepSet already in the task, with everything above it,
                // and starts a fresh instance, so no settings screen is left showing the old
                // language.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
