package com.application.whatsCleanner.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.application.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

/** WhatsApp's media folders under the storage root, and the file helpers of the cleaner. */
public class CleanerUtils {

    public static String IMAGEPATH, IMAGESENDPATH, VIDEOPATH, VIDEOSENDPATH, AUDIOPATH, AUDIOPATHSEND,
            VOICEPATH, DATABASEPATH, DOCUMENTSPATH, DOCUMENTSENDPATH, GIFSPATH, GIFSENDPATH,
            PROFILEPICPATH, WALLPAPERPATH;

    static {
        initPaths();
    }

    /** Sets the folders from the storage root; called again when the app starts. */
    public static void initPaths() {
        String whatsApp = FileUtils.getWhatsAppPath();
        String media = whatsApp + "/Media/";
        IMAGEPATH = media + "WhatsApp Images";
        IMAGESENDPATH = IMAGEPATH + "/Sent";
        VIDEOPATH = media + "WhatsApp Video";
        VIDEOSENDPATH = VIDEOPATH + "/Sent";
        AUDIOPATH = media + "WhatsApp Audio";
        AUDIOPATHSEND = AUDIOPATH + "/Sent";
        VOICEPATH = media + "WhatsApp Voice Notes";
        DATABASEPATH = whatsApp + "/Databases";
        DOCUMENTSPATH = media + "WhatsApp Documents";
        DOCUMENTSENDPATH = DOCUMENTSPATH + "/Sent";
        GIFSPATH = media + "WhatsApp Animated Gifs";
        GIFSENDPATH = GIFSPATH + "/Sent";
        PROFILEPICPATH = media + "WhatsApp Profile Photos";
        WALLPAPERPATH = media + "WallPaper";
    }

    /** "number unit", e.g. "1.5 MB": callers split it on the space. */
    public static String formatSize(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** Deletes every file of the list (folders with all they hold). */
    public static void deleteFolders(List<File> files) {
        for (File file : files) FileUtils.delete(file);
    }

    /** Opens the file in an outside app that shows its type, through the FileProvider. */
    public static void openFile(String path, Context context) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        String mime = FileUtils.getFileMimeType(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime != null ? mime : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
