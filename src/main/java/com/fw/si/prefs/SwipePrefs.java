/*
 * Lazily opens one private SharedPreferences file and shares it through a public field, so every
 * reader and writer in the swipe code uses the same object.
 */
package com.fw.si.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fw.si.SiController;

/**
 * The one preferences file of the swipe launcher. SiSettings and AppSettings read and write the
 * same file.
 */
public class SwipePrefs {
    private static SwipePrefs instance;
    public SharedPreferences preferences;

    private SwipePrefs(Context context) {
        this.preferences = context.getSharedPreferences("swipe_settings", Context.MODE_PRIVATE);
    }

    /**
     * The file is opened with the context SiController was created with, so the controller must
     * exist first.
     */
    public static synchronized SwipePrefs getInstance() {
        // Synchronized, so two concurrent first calls still open just one holder.
        if (instance == null) {
            instance = new SwipePrefs(SiController.getInstance().context);
        }
        return instance;
    }
}
