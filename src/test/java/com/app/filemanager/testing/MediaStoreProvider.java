/*
 * Answers MediaStore calls from a private in-memory SQLite database that is rebuilt from disk at
 * the start of every query and delete. scan walks the external storage directory recursively and
 * derives each file's MIME and media type from its extension. It inserts one row per file into a
 * files table and builds an albums view over the audio rows. table maps a content URI to the rows
 * it addresses, and query copies the chosen rows into a MatrixCursor. query and delete are
 * synchronized because they share the one database.
 */
package com.app.filemanager.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The host's MediaStore for the tests: every query scans the real files under the external
 * storage into an in-memory table and runs the caller's SQL on it (Images, Video, Audio, Files,
 * Audio.Albums). Use: MediaStoreProvider.register() before the app queries.
 */
public class MediaStoreProvider extends ContentProvider {

    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * create(null) gives an in-memory database that lives as long as this provider object.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Fills the table from the files as they are now. */
    private void scan() {
        // The view reads from files, so it is dropped before the table and recreated after the
        // rows are in.
        db.execSQL("DROP VIEW IF EXISTS albums");
        db.execSQL("DROP TABLE IF EXISTS files");
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " _size INTEGER, mime_type TEXT, media_type INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER,"
                + " artist TEXT, album TEXT, album_id INTEGER, is_music INTEGER)");
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        // Sorting by path fixes the row order, so _id values rise with the path: Music/a.mp3 gets
        // a lower _id than Pictures/a.jpg.
        Collections.sort(files);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // Only the part after the last dot counts, lower-cased: "Clip.MP4" gives video/mp4,
            // and a name without a dot gets no MIME.
            String mime = dot < 0 ? null : MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            // The codes match MediaStore's media types: 1 image, 2 audio, 3 video, and 0 for
            // anything else, including unknown extensions.
            int type = mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2
                    : mime.startsWith("video/") ? 3 : 0;
            File parent = file.getParentFile();
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            // The title drops only the last extension, so "a.tar.gz" has the title "a.tar".
            row.put("title", dot < 0 ? name : name.substring(0, dot));
            row.put("_size", file.length());
            row.put("mime_type", mime);
            row.put("media_type", type);
            // date_added and date_modified are in seconds, while datetaken stays in milliseconds:
            // a lastModified of 12,345 ms stores 12 and 12,345.
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("datetaken", file.lastModified());
            // bucket_id hashes the lower-cased parent path, while album_id hashes the path as it
            // is, so two folders differing only in case share a bucket but not an album.
            row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            row.put("bucket_display_name", parent.getName());
            // Duration and artist are fixed values, not read from the file.
            row.put("duration", 0);
            row.put("artist", "Artist");
            row.put("album", parent.getName());
            row.put("album_id", parent.getAbsolutePath().hashCode());
            // Every audio file counts as music.
            row.put("is_music", type == 2 ? 1 : 0);
            db.insert("files", null, row);
        }
        // DISTINCT on album_id and album gives one album row per folder that holds audio, with no
        // album art.
        db.execSQL("CREATE VIEW albums AS SELECT DISTINCT album_id AS _id, album, NULL AS album_art FROM files WHERE media_type = 2");
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        // listFiles returns null for an unreadable directory, which is then skipped; hidden files
        // are collected like any other.
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, files);
            else files.add(child);
        }
    }

    /** The rows a URI stands for, as a table expression. */
    private static String table(Uri uri) {
        // These are the segments after the authority: /external/images/media gives [external,
        // images, media] and the kind "images". The URI needs at least two segments, and audio
        // URIs need three.
        List<String> path = uri.getPathSegments();
        String kind = path.get(1);
        // Audio.Albums URIs go to the view, and other audio URIs go to the audio rows.
        if (kind.equals("audio") && path.get(2).equals("albums")) return "albums";
        switch (kind) {
            case "images": return "(SELECT * FROM files WHERE media_type = 1)";
            case "video": return "(SELECT * FROM files WHERE media_type = 3)";
            case "audio": return "(SELECT * FROM files WHERE media_type = 2)";
            // Any other kind, such as the Files URI's "file", reads every row.
            default: return "files";
        }
    }

    /** The rows are copied out, so the caller's cursor stays valid while other threads query. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Scanning on every call makes files created or removed since the previous call visible.
        scan();
        Cursor rows = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
        while (rows.moveToNext()) {
            Object[] row = new Object[rows.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                int type = rows.getType(i);
                // Integers are kept as Long and NULLs as null; every other column type is read
                // back as a String.
                row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i)
                        : type == Cursor.FIELD_TYPE_NULL ? null : rows.getString(i);
            }
            copy.addRow(row);
        }
        rows.close();
        return copy;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Takes the digit out of the table expression, so an images URI adds " AND media_type = 1"
        // and a files URI adds nothing.
        String where = table(uri).equals("files") ? "" : " AND media_type = " + table(uri).replaceAll("\\D", "");
        scan();
        // A null selection becomes "1", which matches every row of the addressed type. Only table
        // rows are removed; files on disk stay, so a row whose file still exists returns on the
        // next scan.
        return db.delete("files", "(" + (selection == null ? "1" : selection) + ")" + where, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
