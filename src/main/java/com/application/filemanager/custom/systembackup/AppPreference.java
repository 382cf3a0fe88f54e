package com.application.filemanager.custom.systembackup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/** Backup settings: the folder backups go to and whether a new backup overwrites the old one. */
public class AppPreference {

    private static final String PREFS_NAME = "backup_preferences";
    public static final String KEY_STORAGE_LOCATION = "storage_location";
    public static final String KEY_OVERRIDE_BACKUP = "override_backup";

    private static AppPreference instance;
    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreference getInstance(Context context) {
        if (instance == null || instance.preferences != context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
            instance = new AppPreference(context);
        }
        return instance;
    }

    public String getStorageLocation() {
        String location = preferences.getString(KEY_STORAGE_LOCATION, null);
        return location != null ? location
                : new File(Environment.getExternalStorageDirectory(), "FileManager/Backup").getAbsolutePath();
    }

    public boolean getOverrideBackup() {
        return preferences.getBoolean(KEY_OVERRIDE_BACKUP, false);
    }
}
