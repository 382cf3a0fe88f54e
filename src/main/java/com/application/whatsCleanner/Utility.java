package com.application.whatsCleanner;

import android.content.ContentResolver;
import android.provider.MediaStore;

import com.application.utils.FileUtils;

import java.io.File;
import java.util.Calendar;

public class Utility {

    /** Removes the file's row from MediaStore, so galleries stop showing it. */
    public static boolean deleteFileFromMediaStore(ContentResolver resolver, File file) {
        return resolver.delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}) > 0;
    }

    /** Whether two times, in milliseconds as text, fall on the same calendar day. */
    public static boolean isSameDay(String millis1, String millis2) {
        Calendar day1 = Calendar.getInstance();
        day1.setTimeInMillis(Long.parseLong(millis1));
        Calendar day2 = Calendar.getInstance();
        day2.setTimeInMillis(Long.parseLong(millis2));
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
    }

    /** The day of a time in milliseconds as text, e.g. "05 Mar 2021". */
    public static String convertDate(String millis) {
        return FileUtils.getCreatedDate(Long.parseLong(millis));
    }
}
