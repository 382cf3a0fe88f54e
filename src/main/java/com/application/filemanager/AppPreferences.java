/*
 * Keeps one boolean view choice. It is read from private SharedPreferences on load, changed in
 * memory, and written back only when saveChanges is called.
 */
package com.application.filemanager;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's grid/list choice, kept in one SharedPreferences store. */
public class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_GRID_VIEW = "grid_view";

    private boolean selectedView = true;

    public static AppPreferences loadPreferences(Context context) {
        AppPreferences preferences = new AppPreferences();
        // A missing key yields true, so a fresh install starts with the stored flag set.
        preferences.selectedView = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_GRID_VIEW, true);
        return preferences;
    }

    public boolean getSelectedView() {
        return selectedView;
    }

    /**
     * Changes only the in-memory value; nothing is persisted until saveChanges.
     */
    public void setSelectedView(boolean selectedView) {
        this.selectedView = selectedView;
    }

    public void saveChanges(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // apply() writes asynchronously, so the call returns before the value reaches disk.
        editor.putBoolean(KEY_GRID_VIEW, selectedView).apply();
    }
}
