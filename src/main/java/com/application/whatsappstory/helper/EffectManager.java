/*
 * Lists a folder's own files whose names end, ignoring case, in one of the given extensions. It
 * sorts them by last modified time, newest first, and wraps each in a MediaData whose id is its
 * position in that order. Images and videos share this path and differ only in their extension
 * list.
 */
package com.application.whatsappstory.helper;

import android.content.Context;

import com.application.whatsCleanner.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the images or the videos of a folder, newest first, as MediaData
 * (path, name, folder and the date modified in milliseconds).
 */
public class EffectManager {

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png"};
    private static final String[] VIDEO_EXTENSIONS = {".mp4"};

    public static List<MediaData> getImageFromFolder(Context context, String dir) {
        return getFromFolder(dir, IMAGE_EXTENSIONS);
    }

    public static List<MediaData> getVideoFromFolder(Context context, String dir) {
        return getFromFolder(dir, VIDEO_EXTENSIONS);
    }

    private static List<MediaData> getFromFolder(String dir, String[] extensions) {
        List<File> files = new ArrayList<>();
        File folder = new File(dir);
        // listFiles returns null for a missing or unreadable folder, and the result is then an
        // empty list.
        File[] filesList = folder.listFiles();
        if (filesList != null) {
            for (File f : filesList) {
                // Subfolders are skipped, so only files directly in the folder are read.
                if (f.isFile() && hasExtension(f, extensions)) {
                    files.add(f);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Descending order: with f1 modified at 1000 and f2 at 2000 the result is
                // positive, so f2 comes first.
                return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
            }
        });

        List<MediaData> mediaList = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            // The index serves as both the numeric and the string id, so ids run 0, 1, 2 in date
            // order and shift whenever the folder's contents change.
            mediaList.add(new MediaData(i, String.valueOf(i), f.getName(), f.getAbsolutePath(),
                    folder.getAbsolutePath(), folder.getName(), String.valueOf(f.lastModified())));
        }
        return mediaList;
    }

    private static boolean hasExtension(File file, String[] extensions) {
        // Lower-casing the name lets "A.JPG" match ".jpg".
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
