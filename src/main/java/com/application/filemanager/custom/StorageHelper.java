/*
 * Measures storage for the file manager: total and free space on the primary internal volume and
 * on the external directory, and the bytes held by several file categories. Category totals query
 * MediaStore tables and add up a size column. Internal totals use StorageStatsManager on Android Q
 * and later and StatFs on the data directory before that. The static projectionSize array is
 * shared by every category query, and each category call on Q or later replaces it for all later
 * calls. The external figures read StorageFragment.externalDir, so that directory must be set
 * first.
 */
package com.application.filemanager.custom;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.RequiresApi;

import com.application.filemanager.folders.StorageFragment;
import com.application.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.UUID;

public class StorageHelper {

    /**
     * Returned by the external-space methods when storage is not mounted, and also passed as the
     * third argument to listFilesAsArray.
     */
    static final int ERROR = -1;
    /**
     * Before Q the provider returns one aggregate row with the summed sizes aliased as _TotalSize.
     * On Q and later the category methods swap in the plain size column, and their loops then add
     * one row per file. In both cases column 0 holds bytes.
     */
    private static String[] projectionSize = new String[]{"sum(" + MediaStore.MediaColumns.SIZE + ") as _TotalSize "};

    public static boolean externalMemoryAvailable() {
        // Only the fully mounted state counts, so read-only media and every other state make the
        // external methods return ERROR.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public static long findExternalMediaSize(Context mContext, int extensionsArrayId) {
        long mediasize = 0;

        // Extensions are given without the dot, for example "mp3", and each one becomes a
        // case-sensitive suffix test, so "song.MP3" does not match "mp3".
        String[] extensions = mContext.getResources().getStringArray(extensionsArrayId);

        FilenameFilter mFilenameFilter[] = new FilenameFilter[extensions.length];
        int format_index = 0;

        for (final String format : extensions) {
            mFilenameFilter[format_index] = new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    return filename.endsWith("." + format);
                }
            };
            format_index++;
        }

        // The array holds one filter per extension, and the loop below adds the length of each
        // returned file; an empty result gives 0.
        File[] mListFiles = new FileUtils().listFilesAsArray(StorageFragment.externalDir, mFilenameFilter, ERROR);

        for (File file : mListFiles) {
            mediasize = mediasize + file.length();
        }
        return mediasize;
    }

    /**
     * Divides by 1024 at most twice with integer truncation, then groups the digits in threes from
     * the right. For example, 1000 gives "1,000", 1536 gives "1KiB", and 2147483648 becomes 2048
     * after two divisions and so "2,048MiB". No unit larger than MiB is ever used.
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KiB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MiB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // The offset starts three digits from the end and steps left. Inserting at the higher
        // offset first leaves the lower offsets unchanged, so for "2048" the offset is 1 and the
        // result is "2,048".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    public static long getAPKSize(Context mContext) {
        String apkFormat[] = new String[]{"apk"};
        // The MIME type for "apk" comes from MimeTypeMap and is bound to the single placeholder.
        // Matching rows of the external files table are summed, and a null cursor gives 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projectionSize = new String[]{MediaStore.MediaColumns.SIZE};
        }
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"), projectionSize,
                "mime_type IN ( ? ) ", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(apkFormat[0])}, null);
        long size = 0;
        if (cursor != null) {
            while (cursor.moveToNext())
                size += cursor.getLong(0);
            cursor.close();
        }
        return size;
    }

    public static long getArchivesSize(Context mContext) {
        String archiveFormat[] = new String[]{"zip", "rar"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projectionSize = new String[]{MediaStore.MediaColumns.SIZE};
        }
        // Two placeholders bind the zip and rar MIME types, so files with any other archive type
        // are not counted.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"), projectionSize,
                "mime_type IN ( ? , ? ) ", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(archiveFormat[0]),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(archiveFormat[1])}, null);
        long size = 0;
        if (cursor != null) {
            while (cursor.moveToNext())
                size += cursor.getLong(0);
            cursor.close();
        }
        return size;
    }

    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = StorageFragment.externalDir;
            StatFs stat = new StatFs(path.getPath());
            // Free space is the number of blocks available to the app times the block size; for
            // example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static long getAvailableInternal(Context context) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        long internal = 0;
        if (storageManager != null && storageStatsManager != null) {
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            for (StorageVolume storageVolume : storageVolumes) {
                System.out.println("StorageHelper.getAvailableInternal " + storageVolume.getDescription(context));
                if (storageVolume.isPrimary()) {
                    // a volume without UUID is the primary one
                    String uuidStr = storageVolume.getUuid();
                    // The UUID string is parsed before the try block, so a parsing failure is not
                    // caught here.
                    UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                    try {
                        System.out.println("StorageHelper.getTotalInternal storage:" + uuid + " : " + storageVolume.getDescription(context) + " : " + storageVolume.getState());
                        internal = storageStatsManager.getFreeBytes(uuid);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
                }
            }
        }


        return internal;
    }

    private static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return availableBlocks * blockSize;
    }

    public static long getAvailableMemory(Context mContext) {
        System.out.println("StorageHelper.getAvailableMemory " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getAvailableInternal(mContext);
        } else {
            return getAvailableInternalMemorySize();
        }
    }

    /**
     * Nine placeholders bind the MIME types of pdf, txt, csv, xml, doc, docx, ppt, pptx and xls in
     * that order. Adding an extension needs both a new array entry and another "?" in the
     * selection.
     */
    public static long getDocsSize(Context mContext) {
        String documentFormate[] = new String[]{"pdf"};
        String textFormat[] = new String[]{"txt", "csv", "xml"};
        String documentsFormat[] = new String[]{"doc", "docx", "ppt", "pptx", "xls"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projectionSize = new String[]{MediaStore.MediaColumns.SIZE};
        }
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"), projectionSize,
                "mime_type IN ( ? , ? , ? , ? , ? , ? , ? , ? , ? ) ", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(documentFormate[0]),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(textFormat[0]),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(textFormat[1]),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(textFormat[2]),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(documentsFormat[0]),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(documentsFormat[1]),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(documentsFormat[2]),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(documentsFormat[3]),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(documentsFormat[4])}, null);
        long size = 0;
        if (cursor != null) {
            while (cursor.moveToNext())
                size += cursor.getLong(0);
            cursor.close();
        }
        return size;
    }

    public static long getImagesSize(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projectionSize = new String[]{MediaStore.MediaColumns.SIZE};
        }
        // Images, music and videos each query their own MediaStore table with no selection, so
        // every indexed item of that kind is counted.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionSize,
                null, null, null);
        long size = 0;
        if (cursor != null) {
            while (cursor.moveToNext())
                size += cursor.getLong(0);
            cursor.close();
        }
        return size;
    }

    public static long getMusicSize(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projectionSize = new String[]{MediaStore.MediaColumns.SIZE};
        }
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSize,
                null, null, null);
        long size = 0;
        if (cursor != null) {
            while (cursor.moveToNext())
                size += cursor.getLong(0);
            cursor.close();
        }
        return size;
    }

    /**
     * Same path as the free-space method but with the total block count; for example, 2,000,000
     * blocks of 4096 bytes give 8,192,000,000 bytes.
     */
    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = StorageFragment.externalDir;
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static long getTotalInternal(Context context) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        long internal = 0;
        if (storageManager != null && storageStatsManager != null) {
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            for (StorageVolume storageVolume : storageVolumes) {
                if (storageVolume.isPrimary()) {
                    // a volume without UUID is the primary one
                    String uuidStr = storageVolume.getUuid();
                    UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                    try {
                        System.out.println("StorageHelper.getTotalInternal storage:" + uuid + " : " + storageVolume.getDescription(context) + " : " + storageVolume.getState());
                        internal = storageStatsManager.getTotalBytes(uuid);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
                }
            }
        }

        return internal;
    }

    private static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        return totalBlocks * blockSize;
    }

    public static long getTotalMemory(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getTotalInternal(mContext);
        } else {
            return getTotalInternalMemorySize();
        }
    }

    public static long getVideosSize(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projectionSize = new String[]{MediaStore.MediaColumns.SIZE};
        }
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projectionSize,
                null, null, null);
        long size = 0;
        if (cursor != null) {
            while (cursor.moveToNext())
                size += cursor.getLong(0);
            cursor.close();
        }
        return size;
    }

}
