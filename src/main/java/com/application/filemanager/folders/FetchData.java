/*
 * Runs MediaStore, file-system and content-provider lookups on an AsyncTask worker thread and
 * hands the files and storage figures it finds to an IProgressUpdate listener on the UI thread.
 * The Integer passed to execute picks a group of search methods in doInBackground. Each of those
 * methods fills one list or string field and returns a type code, which is handed to
 * publishProgress. onProgressUpdate then switches on that code and forwards the matching field,
 * its size or a formatted storage string to the listener. The MediaStore searches share one cursor
 * field: each closes the previous cursor before opening its own, and onPostExecute closes the last
 * one.
 */
package com.application.filemanager.folders;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import com.application.filemanager.custom.DataManager;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.custom.SearchCore;
import com.application.filemanager.custom.SearchResultsProvider;
import com.application.filemanager.custom.StorageHelper;
import com.application.utils.FileUtils;

import hendrawd.storageutil.library.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The params type carries the request code, and only ints[0] is read. The progress type carries
 * the type code returned by a search method, and there is no result value. Fields are written on
 * the worker thread and read in onProgressUpdate on the UI thread, so a listener sees whatever a
 * field holds when the update is delivered.
 */
public class FetchData extends AsyncTask<Integer, Integer, Void> {



    /**
     * Type codes serve two roles: they are request codes for execute and progress codes for
     * onProgressUpdate. Some are also written into MediaData as media types. onProgressUpdate has
     * no case for DOC's neighbour codes beyond those listed there, and a code it does not handle
     * is dropped without a callback.
     */
    public static final int
            IMAGE = 1, AUDIO = 2, VIDEO = 3,APK = 4, DOC = 5, TEXT = 6,DOCTEXT=7, PDF = 8,
            WHATSAPP = 9,ARCHIVE = 10,DOWNLOADS = 11,
            INTERNAL_STORAGE = 12, EXTERNAL_STORAGE = 13, PREV_APK = 14, FILES = 15;

    /**
     * Request-only codes that run several searches. Their values sit outside 1..15, so they cannot
     * collide with a progress code.
     */
    public static final int FETCH_ALL = 101, FETCH_STORAGE = 102;

    private List<MediaData> imagelist;

    /**
     * Each list is replaced with a new ArrayList when its search method starts. docstextlist is
     * the exception: it is created once with the object and is only ever appended to.
     */
    private List<MediaData> videolist, audiolist, apklist, docslist,
            textlist, docstextlist = new ArrayList<>(), pdflist,
            archivelist,downlist,fileList;

    /**
     * Shared by the MediaStore searches and by getFileMediaData, which reads the row this cursor
     * is positioned on. Holding it in a field lets onPostExecute close whichever cursor was opened
     * last.
     */
    private Cursor cursor;
    private Context mContext;
    /**
     * These extension lists are turned into MIME types through MimeTypeMap, and the search methods
     * read them by fixed index, so reordering an array changes which query gets which MIME type.
     */
    private String[] pdftypes ={"pdf"};
    private String[] texttypes ={"txt","csv","xml"};
    private String[] archivetypes ={"zip","rar"};
    private String[] doctypes ={"doc","docx","ppt","pptx","xls"};
    private String[] filetypes ={"apk","pdf","txt","csv","xml","zip","rar","doc","docx","ppt","pptx","xls"};

    /**
     * searchAudio sends an extra AUDIO update each time its list size reaches a multiple of
     * HIT_BACK. whatsappCount keeps its last value when the image folder is missing, and it starts
     * at 0.
     */
    private int HIT_BACK = 50,whatsappCount;
    /**
     * Resolved once, when the class loads; searchAPK uses it as the starting folder for its walk.
     */
    private static String root = Environment.getExternalStorageDirectory().getPath();



    public interface IProgressUpdate {
        /**
         * type is the progress code. The list is null for WHATSAPP and for the two storage codes.
         * size is either a decimal item count or a storage string of the form built by
         * searchInternal and searchExternal. textsList is non-null only for DOCTEXT.
         */
        void onUpdate(int type, List<MediaData> imageList, String size, List<MediaData> textsList);
    }

    private IProgressUpdate progressUpdate;


    /**
     * The callback is invoked only from onProgressUpdate, so it runs on the UI thread.
     */
    public FetchData(Context mContext, IProgressUpdate progressUpdate) {
        this.mContext = mContext;
        this.progressUpdate = progressUpdate;
        System.out.println("<<<checking FetchData.FetchData() Constructor ");
    }


    /**
     * get Cover art path
     */
    private String getCoverArtPath(long albumId) {
        // Looks up one album row by id and returns its ALBUM_ART column, or null when the cursor
        // is null or the album has no row. searchAudio calls this once per track, so every audio
        // row costs one extra query.
        Cursor albumCursor = mContext.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.AlbumColumns.ALBUM_ART},
                MediaStore.Audio.Albums._ID + "=?",
                new String[]{Long.toString(albumId)},
                null
        );

        String path = null;
        if (albumCursor != null) {
            if (albumCursor.moveToFirst())
                path = albumCursor.getString(0);
            albumCursor.close();
        }
        return path;
    }


    /**
     * Builds a MediaData from the current row of the shared cursor. The caller must have moved the
     * cursor onto a row of a query that used DataManager.projectionFiles; getColumnIndexOrThrow
     * throws IllegalArgumentException if a column is absent.
     */
    private MediaData getFileMediaData(int type) {

        MediaData data = new MediaData();
        data.setMediaType(type);
        data.setMediaTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)));
        data.setMediaPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));
        data.setMediaSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
        // MediaStore stores DATE_ADDED in seconds, so it is scaled to milliseconds here, while
        // DATE_MODIFIED is stored as read. For example, 1000 becomes 1000000.
        data.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)) * 1000);
        data.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)));
        data.setMediaMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)));
        System.out.println("<<<checking MainActivity.fetchData.getFileMediaData() "+data.getMediaMimeType());

        return data;
    }

    /**
     * Walks every storage directory the library reports and keeps the last one whose path does not
     * contain the primary external storage path. It returns null when every directory contains
     * that path, for example on a device with only the built-in volume.
     */
    public static String getSDCardPath(Context ctx) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] storagePaths = StorageUtil.getStorageDirectories(ctx);

        String path = null;
        for (String p : storagePaths) {
            System.out.println("<<<checking FetchData.searchExternal "+p+" "+dir);
            if (!p.contains(dir))
                path = p;
        }
        return path;
    }

    /**
     * Indexed by power of 1024: index 1 is 1024 bytes and index 3 is 1024^3 bytes.
     */
    private static final String[] SIZE_UNITS = {"Bytes", "Kb", "MB", "GB", "T", "P", "E"};

    /**
     * Scans from the largest unit down and formats with the first unit whose power of 1024 the
     * size strictly exceeds, using the default locale. Examples: 1536 gives 1.50 Kb; 1024 is not
     * greater than 1024, so it falls to index 0 and gives 1024.00 Bytes.
     */
    public static String getSizeAsString(long size) {

        for (int i = SIZE_UNITS.length - 1; i >= 0; i--) {
            double unit = Math.pow(1024, i);
            if (size > unit) {

                return String.format(Locale.getDefault(), "%3.2f %s", (size / unit), SIZE_UNITS[i]);
            }
        }

        // Reached only when size is not greater than 1 (1024^0). 0 gives "0 B", 1 gives "1", and a
        // negative size gives its plain digits.
        return (size == 0 ? "0 B" : Long.toString(size));
    }


    /**
     * Fills docslist, then textlist, and returns DOCTEXT. onProgressUpdate then merges both lists,
     * in that order, into docstextlist.
     */
    private int searchDocsNText() {
        searchDocs();
        searchText();
        return DOCTEXT;
    }

    /**
     * Runs one equality query on the MIME_TYPE column for each entry of texttypes (txt, csv, xml)
     * and appends every row to textlist in query order. Rows from the three queries are tagged
     * TEXT, DOCTEXT and PDF respectively.
     */
    @SuppressWarnings("WeakerAccess")
    private int searchText() {

        ContentResolver contentResolver = mContext.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");

        textlist = new ArrayList<>();
        String selectionCriteria = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

        String MimeType1 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(texttypes[0]);

        String MimeType2 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(texttypes[1]);

        String MimeType3 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(texttypes[2]);

        String[] selectionCriteriaArgumentsTXT = {MimeType1};
        String[] selectionCriteriaArgumentsCSV = {MimeType2};
        String[] selectionCriteriaArgumentsXML = {MimeType3};

        String[] projection = DataManager.projectionFiles;
        String sortOrder = null;

        int count = 0;

        // Closing before reassigning keeps at most one cursor open through the shared field.
        if (cursor != null)
            cursor.close();
        cursor = contentResolver.query(contentUri, projection, selectionCriteria, selectionCriteriaArgumentsTXT, sortOrder);
        // count is only summed for the log line and does not affect the result.
        count = cursor.getCount();
        while (cursor.moveToNext())
            textlist.add(getFileMediaData(TEXT));
        System.out.println("<<<checking MainActivity.searchText()plain " + cursor.getCount());

        cursor.close();
        cursor = contentResolver.query(contentUri, projection, selectionCriteria, selectionCriteriaArgumentsCSV, sortOrder);
        count+=cursor.getCount();
        while (cursor.moveToNext())
            textlist.add(getFileMediaData(DOCTEXT));
        System.out.println("<<<checking MainActivity.searchText()csv " + cursor.getCount());

        cursor.close();
        cursor = contentResolver.query(contentUri, projection, selectionCriteria, selectionCriteriaArgumentsXML, sortOrder);
        count+=cursor.getCount();
        while (cursor.moveToNext())
            textlist.add(getFileMediaData(PDF));
        System.out.println("<<<checking MainActivity.searchText()xml " + cursor.getCount());
        System.out.println("<<<checking MainActivity.fetchData.searchText()total " +count);
        return TEXT;
    }



    /**
     * Runs one MIME_TYPE query per archivetypes entry, with newest DATE_ADDED first inside each
     * query, so zip rows come before rar rows. Zip rows are tagged with media type 9 and rar rows
     * with 10.
     */
    @SuppressWarnings("WeakerAccess")
    private int searchArchives() {

        ContentResolver contentResolver = mContext.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");

        archivelist = new ArrayList<>();
        String selectionCriteria = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

        String MimeType1 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(archivetypes[0]);

        String MimeType2 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(archivetypes[1]);


        String[] selectionCriteriaArgumentsDOCX = {MimeType1};
        String[] selectionCriteriaArgumentsPPT = {MimeType2};


        String[] projection = DataManager.projectionFiles;
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        int count = 0;


        if (cursor != null)
            cursor.close();
        cursor = contentResolver.query(contentUri, projection, selectionCriteria, selectionCriteriaArgumentsDOCX, sortOrder);
        System.out.println("<<<checking MainActivity.searchArchives()zip " + cursor.getCount());
        count = cursor.getCount();
        while (cursor.moveToNext())
            archivelist.add(getFileMediaData(9));

        cursor.close();
        cursor = contentResolver.query(contentUri, projection, selectionCriteria, selectionCriteriaArgumentsPPT, sortOrder);
        System.out.println("<<<checking MainActivity.searchArchives()rar " + cursor.getCount());
        count +=cursor.getCount();
        while (cursor.moveToNext())
            archivelist.add(getFileMediaData(10));

        System.out.println("<<<checking MainActivity.fetchData.searchArchives()total " +count);

        return ARCHIVE;
    }

    /**
     * Runs five MIME_TYPE queries, one per doctypes entry in array order, and appends the rows to
     * docslist. Each query tags its rows with a different media-type value: 11 and DOWNLOADS for
     * doc and docx, INTERNAL_STORAGE for ppt and pptx, and EXTERNAL_STORAGE for xls.
     */
    @SuppressWarnings("WeakerAccess")
    private int searchDocs() {

        Uri contentUri = MediaStore.Files.getContentUri("external");

        docslist = new ArrayList<>();

        String[] projection = DataManager.projectionFiles;
        String sortOrder = null;

        String MimeType1 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(doctypes[0]);

        String MimeType2 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(doctypes[1]);

        String MimeType3 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(doctypes[2]);

        String MimeType4 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(doctypes[3]);

        String MimeType5 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(doctypes[4]);

        String[] selectionCriteriaArgumentsDOC = {MimeType1};
        String[] selectionCriteriaArgumentsDOCX = {MimeType2};
        String[] selectionCriteriaArgumentsPPT = {MimeType3};
        String[] selectionCriteriaArgumentsPPTX = {MimeType4};
        String[] selectionCriteriaArgumentsXLS = {MimeType5};
        int count = 0;


        if (cursor != null)
            cursor.close();
        cursor = mContext.getContentResolver()
                .query(contentUri, projection, MediaStore.Files.FileColumns.MIME_TYPE + "=?", selectionCriteriaArgumentsDOC, sortOrder);
        count = cursor.getCount();
        while (cursor.moveToNext())
            docslist.add(getFileMediaData(11));
        System.out.println("<<<checking MainActivity.searchText()doc " + cursor.getCount());

        cursor.close();
        cursor = mContext.getContentResolver()
                .query(contentUri, projection, MediaStore.Files.FileColumns.MIME_TYPE + "=?", selectionCriteriaArgumentsDOCX, sortOrder);
        count += cursor.getCount();
        while (cursor.moveToNext())
            docslist.add(getFileMediaData(DOWNLOADS));
        System.out.println("<<<checking MainActivity.searchText()docx " + cursor.getCount());

        cursor.close();
        cursor = mContext.getContentResolver()
                .query(contentUri, projection, MediaStore.Files.FileColumns.MIME_TYPE + "=?", selectionCriteriaArgumentsPPT, sortOrder);
        count += cursor.getCount();
        while (cursor.moveToNext())
            docslist.add(getFileMediaData(INTERNAL_STORAGE));
        System.out.println("<<<checking MainActivity.searchText()ppt " + cursor.getCount());

        cursor.close();
        cursor = mContext.getContentResolver()
                .query(contentUri, projection, MediaStore.Files.FileColumns.MIME_TYPE + "=?", selectionCriteriaArgumentsPPTX, sortOrder);
        count += cursor.getCount();
        while (cursor.moveToNext())
            docslist.add(getFileMediaData(INTERNAL_STORAGE));
        System.out.println("<<<checking MainActivity.searchText()pptx " + cursor.getCount());

        cursor.close();
        cursor = mContext.getContentResolver()
                .query(contentUri, projection, MediaStore.Files.FileColumns.MIME_TYPE + "=?", selectionCriteriaArgumentsXLS, sortOrder);
        count += cursor.getCount();
        while (cursor.moveToNext())
            docslist.add(getFileMediaData(EXTERNAL_STORAGE));
        System.out.println("<<<checking MainActivity.searchText()xls " + cursor.getCount());




        System.out.println("<<<checking MainActivity.fetchData.searchDocs()total " +count);
        return DOC;
    }

    /**
     * Uses a single MIME_TYPE query for the pdf type, newest first. Each row is tagged with media
     * type DOC, and the method returns PDF.
     */
    @SuppressWarnings("WeakerAccess")
    private int searchPDF() {

        pdflist = new ArrayList<>();

        String[] projection = DataManager.projectionFiles;
        String selectionCriteria = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        String selectionCriteriaArgumentsPDF;
        String MimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(pdftypes[0])
                ;
        selectionCriteriaArgumentsPDF = MimeType;

        if (cursor != null)
            cursor.close();
        cursor = mContext.getContentResolver()
                .query(MediaStore.Files.getContentUri("external"), projection, selectionCriteria,
                        new String[]{selectionCriteriaArgumentsPDF},
                        MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

        while (cursor.moveToNext())
            pdflist.add(getFileMediaData(DOC));
        return PDF;
    }


    /**
     * Builds externalSpace as path@used | total#percent for the removable volume chosen by
     * getSDCardPath. When no such path exists, or the directory is missing, externalSpace keeps
     * its previous value, which is null on the first run.
     */
    private int searchExternal() {
        try {
            externalPath = getSDCardPath(mContext);
            if (externalPath != null) {
                File dir = new File(externalPath);
                if (dir.exists()) {
                    System.out.println("<<<checking FetchData.searchExternal() exists "+externalPath);
                    long totalSize = dir.getTotalSpace();
                    // Used space is the filesystem total minus the bytes free to the system, both
                    // read from the volume holding dir.
                    long usedSpace = dir.getTotalSpace() - dir.getFreeSpace();
                    // For example, 3 GB used of 4 GB gives 75.0, and "#75" is appended. If both
                    // totals are 0, the division is NaN and the int cast yields 0.
                    float percentage = ((float) usedSpace / (float) totalSize) * 100.0f;
                    externalSpace = Formatter.formatFileSize(mContext, usedSpace) + " | " + Formatter.formatFileSize(mContext, totalSize);
                    System.out.println("<<<checking MainActivity.fetchData.searchExternal() "+String.valueOf((int)percentage));
                    externalSpace += "#" + String.valueOf((int) percentage);

                    // The path goes in front only after the size and percent are built, so a
                    // listener can split on @ first, then on #.
                    externalSpace = externalPath + "@" + externalSpace;
                }
            }
        } catch (Exception e) {
        }
        return EXTERNAL_STORAGE;
    }

    /**
     * internalSpace has the form used | total#percent with no path, while externalSpace has an
     * extra path@ prefix.
     */
    private String externalPath,externalSpace,internalSpace;


    /**
     * Takes its totals from StorageHelper rather than from a File, formats them with
     * Formatter.formatFileSize, and appends the truncated used percentage after #.
     */
    private int searchInternal() {
        String root = FetchData.root;
        File dirRoot = new File(root);
        long totalSize = StorageHelper.getTotalMemory(mContext);
        long usedSpace = totalSize - StorageHelper.getAvailableMemory(mContext);
        internalSpace = Formatter.formatFileSize(mContext, usedSpace) + " | " + Formatter.formatFileSize(mContext, totalSize);
        // Example: 48 GB used of 64 GB gives 75.0 and "#75". If totalSize is 0, the cast of NaN
        // gives 0.
        float percentage = ((float) usedSpace / (float) totalSize) * 100.0f;
        System.out.println("<<<checking MainActivity.fetchData.searchInternal() "+String.valueOf((int)percentage));
        internalSpace += "#" + String.valueOf((int) percentage);

        return INTERNAL_STORAGE;
    }

    /**
     * Counts the direct entries of one images folder under the external storage root and stores
     * the count in whatsappCount; onProgressUpdate then sends that count as a string with no list.
     */
    private int searchWhatsapp() {

        String waPic = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator + "WhatsApp/Media/WhatsApp Images";
        String sentwaPic = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator + "WhatsApp/Media/WhatsApp Images/Sent";
        String privatePic = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator + "WhatsApp/Media/WhatsApp Images/Private";
        File whatsAppFolder = null;

        System.out.println("<<<checking MainActivity.searchWhatsapp() "+waPic);

        if (new File(waPic).exists()) {
            whatsAppFolder = new File(waPic);
        }
        if (whatsAppFolder != null) {
            if (whatsAppFolder.listFiles() != null) {
                System.out.println("<<<checking MainActivity.fetchData.searchWhatsapp() "+whatsAppFolder.listFiles().length);
                // listFiles counts files and subfolders alike, and it is called again here, so
                // this count comes from a second directory listing.
                whatsappCount = whatsAppFolder.listFiles().length;
                File sentFolder = new File(sentwaPic);
                File privateFolder = new File(privatePic);

                // the Sent and Private subfolders are not counted as images
                if (sentFolder.exists())
                    whatsappCount--;
                if (privateFolder.exists())
                    whatsappCount--;

            }
        }
        return WHATSAPP;
    }



    /**
     * Lists only the top level of the public downloads directory, without recursing, and builds
     * one MediaData per entry. Here the date added is the file's lastModified, already in
     * milliseconds.
     */
    private int searchDownloads() {

        downlist = new ArrayList<>();

        try {

            String  downPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath().toString() ;

            File  directory = new File(downPath);
            File[] fList = directory.listFiles();
            if(fList!=null) {
                for (int i = 0; i < fList.length; i++) {

                    MediaData data = new MediaData();
                    int type = FileUtils.getMediaType(fList[i]);
                    data.setMediaType(type);
                    data.setMediaPath(fList[i].getAbsolutePath());
                    data.setMediaTitle(fList[i].getName());
                    data.setMediaMimeType(FileUtils.getFileMimeType(new File(data.getMediaPath())));
                    data.setMediaSize(new File(data.getMediaPath()).length());
                    data.setDateAdded(new File(data.getMediaPath()).lastModified());
                    // 4 is the APK code; FileUtils.getMediaType must return it for an entry to get
                    // package info attached.
                    if (type == 4) {
                        PackageManager pm = mContext.getPackageManager();
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(data.getMediaPath(), 0);
                        if (packageInfo != null) {
                            // getPackageArchiveInfo does not point the ApplicationInfo at the
                            // archive. Setting both source dirs lets PackageManager label and icon
                            // lookups load resources from that file.
                            packageInfo.applicationInfo.sourceDir = data.getMediaPath();
                            packageInfo.applicationInfo.publicSourceDir = data.getMediaPath();
                            data.setApplicationInfo(packageInfo.applicationInfo);
                        }
                    }
                    downlist.add(data);

                }
            }
        }
        catch(Exception e){

        }

 return DOWNLOADS;
    }

    /**
     * Queries every video row, newest DATE_TAKEN first, and tags each item with media type 2. It
     * reads only id, name, path and MIME type, so size and dates stay unset.
     */
    @SuppressWarnings("WeakerAccess")
    private int searchVideos() {

        videolist = new ArrayList<>();

        if (cursor != null)
            cursor.close();
        cursor = mContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                DataManager.projectionVideo,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        while (cursor.moveToNext()) {

            MediaData item = new MediaData();
            item.setMediaType(2);
            item.setMediaId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
            item.setMediaTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
            item.setMediaPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
            item.setMediaMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
            videolist.add(item);
        }
        return VIDEO;
    }

    /**
     * Selects only rows flagged as music, newest added first, and tags each item with media type
     * 3. Besides the row fields, each item gets a cover path from a per-row album query.
     */
    @SuppressWarnings("WeakerAccess")
    private int searchAudio() {

        if (cursor != null)
            cursor.close();
        cursor = mContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                DataManager.projectionAudio,
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");

        audiolist = new ArrayList<>();


        while (cursor.moveToNext()) {

            MediaData audio = new MediaData();
            audio.setMediaType(3);
            audio.setMediaId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
            audio.setMediaMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)));
            audio.setMediaTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
            audio.setMediaPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            audio.setMediaSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
            // Scaled from seconds to milliseconds, unlike DATE_MODIFIED on the next line.
            audio.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED)) * 1000);
            audio.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)));
            audio.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
            audio.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
            audio.setArtistName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
            audio.setMediaMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)));
            // getCoverArtPath opens and closes its own cursor, so the shared cursor's position is
            // not disturbed.
            audio.setMediaCoverPath(getCoverArtPath(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))));

            System.out.println("<<<checking MainActivity.fetchData.searchAudio() "+audio.getMediaCoverPath());

            audiolist.add(audio);

            // Sends partial updates while the loop runs. With 120 tracks, AUDIO goes out at sizes
            // 50 and 100, and doInBackground then sends the final update at 120. Each update hands
            // over the same growing list.
            if (audiolist.size() % HIT_BACK == 0) {
                publishProgress(AUDIO);
            }
        }
        return AUDIO;
    }


    /**
     * Reads the NAME and PATH rows that an earlier searchAPK walk stored in SearchResultsProvider,
     * newest id first, without searching again. Only rows whose archive the PackageManager can
     * parse are kept.
     */
    @SuppressWarnings("WeakerAccess")
    private int searchPrevAPK() {

        String[] FILE_INFO_PROJECTION = {
                "NAME",
                "PATH",
        };
        String sortOrder = "_id DESC";
        // This local cursor shadows the field, so it is closed here and the shared cursor is
        // untouched.
        Cursor cursor = mContext.getContentResolver()
                .query(SearchResultsProvider.CONTENT_URI, FILE_INFO_PROJECTION, null, null, sortOrder);


        apklist = new ArrayList<>();
        while (cursor.moveToNext()) {

            MediaData apk = new MediaData();
            apk.setMediaType(APK);
            apk.setMediaTitle(cursor.getString(0));
            apk.setMediaPath(cursor.getString(1));
            apk.setMediaMimeType("application/vnd.android.package-archive");
            apk.setMediaSize(new File(apk.getMediaPath()).length());
            apk.setDateAdded(new File(apk.getMediaPath()).lastModified());

            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(cursor.getString(1), 0);
            if(packageInfo!= null){
                packageInfo.applicationInfo.sourceDir = apk.getMediaPath();
                packageInfo.applicationInfo.publicSourceDir = apk.getMediaPath();
                apk.setApplicationInfo(packageInfo.applicationInfo);
                apklist.add(apk);
            }

        }
        cursor.close();
        return PREV_APK;
    }

    /**
     * Queries MediaStore for the MIME type of filetypes[0] only, newest first, and tags every row
     * with media type PREV_APK. The other filetypes entries are not read.
     */
    @SuppressWarnings("WeakerAccess")
    private int searchFiles() {
        String selectionCriteria = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        String selectionCriteriaArgumentsDOC = "";
        String MimeType2 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(filetypes[0])
                ;
        selectionCriteriaArgumentsDOC = MimeType2;

        String[] projection = DataManager.projectionFiles;

        fileList = new ArrayList<>();

        cursor = mContext.getContentResolver()
                .query(MediaStore.Files.getContentUri("external"), projection, selectionCriteria,
                        new String[]{selectionCriteriaArgumentsDOC},
                        MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

        while (cursor.moveToNext())
            fileList.add(getFileMediaData(PREV_APK));

        return FILES;
    }


    /**
     * Clears the previous stored results, walks the tree from root through SearchCore to find
     * names matching the extension, and writes the matches to SearchResultsProvider. It then reads
     * those rows back into apklist.
     */
    @SuppressWarnings("WeakerAccess")
    private int searchAPK(String extension) {

        SearchCore search = new SearchCore(mContext);
        //Do the search and save it to the db
        search.setURI(SearchResultsProvider.CONTENT_URI);
        search.setQuery(extension);
        File folder;
        String path = root;
        // root is set at class load, so the "/" fallback runs only if getPath returned null.
        if (path != null)
            folder = new File(path);
        else
            folder = new File("/");

        // Dropping old rows first keeps the read-back below limited to this walk's matches. It
        // also changes what a later searchPrevAPK sees.
        search.dropPreviousResults();
        search.setRoot(folder);
        search.search(folder);

        String[] FILE_INFO_PROJECTION = {
                "NAME",
                "PATH",
        };

        String sortOrder = "_id DESC";

        Cursor cursor = mContext.getContentResolver()
                .query(SearchResultsProvider.CONTENT_URI, FILE_INFO_PROJECTION, null, null,
                        sortOrder);


        apklist = new ArrayList<>();
        while (cursor.moveToNext()) {

            MediaData apk = new MediaData();
            apk.setMediaType(APK);
            apk.setMediaTitle(cursor.getString(0));
            apk.setMediaPath(cursor.getString(1));
            apk.setMediaMimeType("application/vnd.android.package-archive");
            apk.setMediaSize(new File(apk.getMediaPath()).length());
            apk.setDateAdded(new File(apk.getMediaPath()).lastModified());

            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(cursor.getString(1), 0);
            if (packageInfo != null) {
                packageInfo.applicationInfo.sourceDir = apk.getMediaPath();
                packageInfo.applicationInfo.publicSourceDir = apk.getMediaPath();
                apk.setApplicationInfo(packageInfo.applicationInfo);
            }

            // Unlike searchPrevAPK, a row is kept even when its archive cannot be parsed; it then
            // has no ApplicationInfo.
            apklist.add(apk);
        }
        cursor.close();

        return APK;
    }

    /**
     * Queries every image row, newest DATE_TAKEN first, and reads id, name, path and MIME type
     * into imagelist.
     */
    @SuppressWarnings("WeakerAccess")
    private int searchImages() {

        imagelist = new ArrayList<>();

        if (cursor != null)
            cursor.close();
        cursor = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                DataManager.projectionImage,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");


        while (cursor.moveToNext()) {

            MediaData image = new MediaData();
            image.setMediaType(IMAGE);
            image.setMediaId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
            image.setMediaTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
            image.setMediaPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            image.setMediaMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));

            imagelist.add(image);
        }
        return IMAGE;
    }


    /**
     * Runs on the worker thread. Each publishProgress call queues one onProgressUpdate with the
     * code the search returned, and updates arrive in the order the searches run.
     */
    @Override
    protected Void doInBackground(Integer... ints) {
        System.out.println("<<<checking FetchData.FetchData() doInBackground "+ints[0]);
        switch (ints[0]) {
            case IMAGE:
                publishProgress(searchImages());
                break;
            case AUDIO:
                publishProgress(searchAudio());
                break;
            case VIDEO:
                publishProgress(searchVideos());
                break;
            case APK:
                publishProgress(searchAPK(".apk"));
                break;
            case WHATSAPP:
                publishProgress(searchWhatsapp());
                break;
            case DOC:
                publishProgress(searchDocs());
                break;
            case TEXT:
                publishProgress(searchText());
                break;
            case DOCTEXT:
                publishProgress(searchDocsNText());
                break;
            case PREV_APK:
                publishProgress(searchPrevAPK());
                break;
            case PDF:
                publishProgress(searchPDF());
                break;
            case ARCHIVE:
                publishProgress(searchArchives());
                break;
            case DOWNLOADS:
                publishProgress(searchDownloads());
                break;
            // Internal storage goes out before external, so a listener receives two separate size
            // strings.
            case FETCH_STORAGE:
                publishProgress(searchInternal());
                publishProgress(searchExternal());
                break;
            // searchFiles leaves its rows in fileList under FILES, and the images update follows
            // it.
            case FILES:
                publishProgress(searchFiles());
                publishProgress(searchImages());
                break;
            // Any request code without its own case, including 0 and unknown values, falls here
            // and runs every search in turn. searchPrevAPK runs before searchAPK, so it reads
            // results stored by an earlier walk.
            case FETCH_ALL:
            default:
                publishProgress(searchInternal());
                publishProgress(searchExternal());
                publishProgress(searchImages());
                publishProgress(searchVideos());
                publishProgress(searchAudio());
                publishProgress(searchPrevAPK());
                publishProgress(searchDocsNText());
                publishProgress(searchArchives());
                publishProgress(searchPDF());
                publishProgress(searchWhatsapp());
                publishProgress(searchDownloads());
                publishProgress(searchAPK(".apk"));
                break;
        }


        return null;
    }

    /**
     * Closes only the shared cursor field; the cursors in searchPrevAPK and searchAPK are already
     * closed.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (cursor != null)
            cursor.close();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the UI thread and maps each code to the field holding its data. For list codes, the
     * size string is the list's current size in decimal.
     */
    @Override
    protected void onProgressUpdate(Integer... ints) {
        super.onProgressUpdate(ints);
        switch (ints[0]) {
            case IMAGE:
                progressUpdate.onUpdate(ints[0], imagelist, String.valueOf(imagelist.size()), null);
                break;
            case AUDIO:
                progressUpdate.onUpdate(ints[0], audiolist, String.valueOf(audiolist.size()), null);
                break;
            case VIDEO:
                progressUpdate.onUpdate(ints[0], videolist, String.valueOf(videolist.size()), null);
                break;
            case APK:
                progressUpdate.onUpdate(ints[0], apklist, String.valueOf(apklist.size()), null);
                break;
            case WHATSAPP:
                progressUpdate.onUpdate(ints[0], null, String.valueOf(whatsappCount), null);
                break;
            case DOC:
                progressUpdate.onUpdate(ints[0], docslist, String.valueOf(docslist.size()), null);
                break;
            case TEXT:
                progressUpdate.onUpdate(ints[0], textlist, String.valueOf(textlist.size()), null);
                break;
            case DOCTEXT:
                // docstextlist keeps its entries between updates, so each DOCTEXT update appends
                // docslist and textlist to whatever it already holds.
                docstextlist.addAll(docslist);
                docstextlist.addAll(textlist);
                progressUpdate.onUpdate(ints[0], docstextlist, String.valueOf(docstextlist.size()), textlist);
                break;
            case ARCHIVE:
                progressUpdate.onUpdate(ints[0], archivelist, String.valueOf(archivelist.size()), null);
                break;
            case DOWNLOADS:
                progressUpdate.onUpdate(ints[0], downlist, String.valueOf(downlist.size()), null);
                break;
            case PDF:
                progressUpdate.onUpdate(ints[0], pdflist, String.valueOf(pdflist.size()), null);
                break;
            // An empty apklist sends no callback, so a listener gets nothing for PREV_APK until
            // the stored results hold at least one parsable archive.
            case PREV_APK:
                if (apklist.size() > 0) {
                    progressUpdate.onUpdate(ints[0], apklist, String.valueOf(apklist.size()), null);
                }
                break;
            case FILES:
                progressUpdate.onUpdate(ints[0], fileList, String.valueOf(fileList.size()), null);
                break;
            // externalSpace may still be null if searchExternal found no volume or failed.
            case EXTERNAL_STORAGE:
                progressUpdate.onUpdate(ints[0], null, externalSpace, null);
                break;
            case INTERNAL_STORAGE:
                progressUpdate.onUpdate(ints[0], null, internalSpace, null);
                break;
        }
    }
}
