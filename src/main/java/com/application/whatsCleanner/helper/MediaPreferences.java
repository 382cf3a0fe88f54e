/*
 * Keeps one integer, the status count of the last load, in a private shared-preferences file; it
 * reads as 0 until first set.
 */
package com.application.whatsCleanner.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class MediaPreferences {
    private static final String PREF = "media_preferences";
    private static final String KEY_STATUS_COUNT_PRIVIOUS = "status_count_privious";

    private SharedPreferences preferences;

    public MediaPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /** The number of statuses found at the last load. */
    public int getStatusCountPrivious() {
        return preferences.getInt(KEY_STATUS_COUNT_PRIVIOUS, 0);
    }

    public void setStatusCountPrivious(int count) {
        // apply writes in the background, while the new value is readable at once.
        preferences.edit().putInt(KEY_STATUS_COUNT_PRIVIOUS, count).apply();
    }
}
