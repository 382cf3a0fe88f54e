/*
 * Static helpers shared by the file screens: sorting files by extension into media-type codes and
 * icons, MIME types, sizes, names and readable paths, and deleting, renaming and searching files
 * on external storage. Deletions and renames send media-scanner broadcasts so the system's media
 * index follows the change. deleteFiles does its work on a worker thread and reports back on the
 * UI thread. The grid-or-list choice lives in the static isGridView flag, which selectView reads
 * and changeView flips.
 */
package com.application.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.ViewSwitcher;

import com.app.filemanager.R;
import com.application.filemanager.folders.FetchData;
import com.application.filemanager.folders.MainActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    public static final String INAPP_Text = "inapp_text";

    /**
     * Shared by every screen, so switching the view in one screen changes what selectView shows in
     * the others.
     */
    public static boolean isGridView = true;

    public static File DIR_SCREENSHOTS, DIR_FACEBOOK, DIR_INSTAGRAM;

    static {
        // Runs when the class first loads, so the folder fields are set before any other code
        // reads them.
        initDirs();
    }

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "mkv", "3gp", "avi", "webm");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "wav", "aac", "ogg", "m4a", "opus", "amr");
    private static final List<String> TEXTS = Arrays.asList("txt", "csv", "xml");
    private static final List<String> ARCHIVES = Arrays.asList("zip", "rar");
    private static final List<String> DOCS = Arrays.asList("doc", "docx", "ppt", "pptx", "xls", "xlsx");

    /** Hides dot-files unless the user asked to show hidden files. */
    public static final FileFilter DEFAULT_FILE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return MainActivity.showHidden || !file.getName().startsWith(".");
        }
    };

    public interface deleteCallback {
        void onDone(int count);
    }

    /** The known folders under the storage root; set again when the app starts. */
    public static void initDirs() {
        File root = Environment.getExternalStorageDirectory();
        DIR_SCREENSHOTS = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        DIR_FACEBOOK = new File(root, "Facebook");
        DIR_INSTAGRAM = new File(root, "Instagram");
    }

    public static String getWhatsAppPath() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp").getAbsolutePath();
    }

    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot: "a.tar.gz" gives "gz", ".nomedia" gives "nomedia" and
        // "README" gives "". Lower-casing with the English locale keeps the comparison independent
        // of the device's language.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /** 1 image, 2 video, 3 audio, 4 apk, 5 pdf, 6 text, 9 archive, 11 document, 16 gif, 14 anything else. */
    public static int getMediaType(File file) {
        String ext = getExtension(file);
        // Folders and names without an extension skip the lists and get code 14. GIF is not in
        // IMAGES, so it reaches its own code, 16.
        if (file.isDirectory() || ext.isEmpty()) return 14;
        if (IMAGES.contains(ext)) return 1;
        if (VIDEOS.contains(ext)) return 2;
        if (AUDIOS.contains(ext)) return 3;
        if (ext.equals("apk")) return 4;
        if (ext.equals("pdf")) return 5;
        if (TEXTS.contains(ext)) return 6;
        if (ARCHIVES.contains(ext)) return 9;
        if (DOCS.contains(ext)) return 11;
        if (ext.equals("gif")) return 16;
        return 14;
    }

    public static String getFileMimeType(File file) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file));
    }

    public static int getFileImage(int mediaType) {
        switch (mediaType) {
            case 1:
            case 16:
                return R.drawable.icon_image;
            case 2:
                return R.drawable.icon_video;
            case 3:
                return R.drawable.icon_audio;
            case 4:
                return R.drawable.icon_apk;
            case 5:
                return R.drawable.icon_pdf;
            case 6:
            case 11:
                return R.drawable.icon_doc;
            case 9:
                return R.drawable.icon_archive;
            default:
                return R.drawable.icon_file;
        }
    }

    public static int getFileIconResource(File file) {
        return file.isDirectory() ? R.drawable.icon_folder : getFileImage(getMediaType(file));
    }

    public static int getRecentFileIconResource(File dir) {
        return R.drawable.icon_folder;
    }

    public static Bitmap createFileIcon(File file, Context context, boolean large) {
        return BitmapFactory.decodeResource(context.getResources(), getFileIconResource(file));
    }

    public static CharSequence getUserFriendlySdcardPath(File file) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = file.getAbsolutePath();
        // With root "/storage/emulated/0", the path "/storage/emulated/0/Download/a.pdf" becomes
        // "sdcard/Download/a.pdf"; paths outside the root come back unchanged.
        return path.startsWith(root) ? "sdcard" + path.substring(root.length()) : path;
    }

    public static int getNumFilesInFolder(File folder) {
        File[] files = folder.listFiles(DEFAULT_FILE_FILTER);
        // Counts direct children, files and folders, that pass the hidden-file filter; a
        // non-folder or unreadable folder gives 0.
        return files == null ? 0 : files.length;
    }

    public static String getCreatedDate(long time) {
        // A new formatter on each call, because SimpleDateFormat holds state and must not be
        // shared across threads.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(time));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, which ends the recursion with its length. An
        // empty folder adds 0, and a folder's own entry size is never counted.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    public static String formatFileSize(File file) {
        return FetchData.getSizeAsString(sizeOf(file));
    }

    public static String formatFileSize(Collection<File> files) {
        long size = 0;
        for (File file : files) size += sizeOf(file);
        return FetchData.getSizeAsString(size);
    }

    /** The one MIME type of all the files, else their common family ("image/*"), else any type. */
    public static String getCollectiveMimeType(Collection<File> files) {
        String common = null;
        for (File file : files) {
            String mime = file.isDirectory() ? null : getFileMimeType(file);
            if (mime == null) return "*/*";
            if (common == null) common = mime;
            else if (!common.equals(mime)) {
                String family = mime.substring(0, mime.indexOf('/'));
                if (!common.startsWith(family + "/")) return "*/*";
                common = family + "/*";
            }
        }
        return common == null ? "*/*" : common;
    }

    public static String combineFileNames(Collection<File> files) {
        StringBuilder names = new StringBuilder();
        for (File file : files) {
            // Gives names in iteration order, such as "a.jpg, b.png".
            if (names.length() > 0) names.append(", ");
            names.append(file.getName());
        }
        return names.toString();
    }

    /** Deletes the file, or the folder with all it holds; returns how many were deleted. */
    public static int delete(File file) {
        int count = 0;
        File[] children = file.listFiles();
        // Children go first because File.delete fails on a non-empty folder. A folder holding two
        // files counts 3; if any child stays, the folder stays too and is not counted.
        if (children != null) for (File child : children) count += delete(child);
        return file.delete() ? count + 1 : count;
    }

    /** Deletes the files (folders with all they hold) off the main thread, then reports the count on it. */
    public static void deleteFiles(final Activity activity, final Collection<File> files, final deleteCallback callback) {
        // Copied so that the worker thread walks a fixed list, whatever the caller does to the
        // collection afterwards.
        final List<File> toDelete = new ArrayList<>(files);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                for (File file : toDelete) {
                    count += delete(file);
                    // Sent once per given path after it is deleted, so the media scanner drops the
                    // stale entry.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
                final int deleted = count;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread, so the callback can touch views; it receives
                        // the total count of files and folders.
                        callback.onDone(deleted);
                    }
                });
            }
        }).start();
    }

    public static boolean renameFile(Activity activity, File from, File to) {
        // Refuses an existing target instead of overwriting it, and returns false if the rename
        // itself fails.
        if (to.exists() || !from.renameTo(to)) return false;
        // Both paths are scanned: the old one so its entry is dropped, the new one so it is
        // indexed.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(from)));
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(to)));
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when the connectivity service or an active network is absent.
        return info != null && info.isConnected();
    }

    /** Shows the grid (child 0) or the list (child 1) as chosen; returns whether the list shows. */
    public static boolean selectView(ViewSwitcher viewSwitcher) {
        viewSwitcher.setDisplayedChild(isGridView ? 0 : 1);
        return !isGridView;
    }

    public static void changeView(ViewSwitcher viewSwitcher, MenuItem item) {
        isGridView = !isGridView;
        selectView(viewSwitcher);
        if (item != null) {
            // The icon shows the mode the next tap switches to: the list icon while the grid
            // shows.
            item.setIcon(isGridView ? R.drawable.ic_list_view : R.drawable.asus_ic_grid_view_click);
        }
    }

    /** Files below dir that match any filter, down to depth levels of folders (-1: all). */
    public File[] listFilesAsArray(File dir, FilenameFilter[] filters, int depth) {
        List<File> found = new ArrayList<>();
        collect(dir, filters, depth, found);
        return found.toArray(new File[0]);
    }

    private void collect(File dir, FilenameFilter[] filters, int depth, List<File> found) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                // Depth 0 stops at dir's own files and 1 adds one level of subfolders. A negative
                // depth never reaches 0 by subtracting, so it walks every level.
                if (depth != 0) collect(child, filters, depth - 1, found);
            } else {
                for (FilenameFilter filter : filters) {
                    // Each filter receives the parent folder and the name; null filters are
                    // skipped. break adds a file once even if several filters match, and folders
                    // themselves are never added.
                    if (filter != null && filter.accept(dir, child.getName())) {
                        found.add(child);
                        break;
                    }
                }
            }
        }
    }
}
