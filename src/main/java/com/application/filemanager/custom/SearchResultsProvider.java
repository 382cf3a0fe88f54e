/*
 * Stores search hits in one SQLite table of NAME and PATH rows, exposed through a content
 * provider. Insert, query, delete and update all go to that one table, whatever the URI path.
 * Queries register the URI for change notifications.
 */
package com.application.filemanager.custom;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** Keeps the files the last search found (NAME, PATH), so the next start can show them at once. */
public class SearchResultsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.app.filemanager.search";
    /**
     * The single collection URI; inserted rows come back as this URI with their row ID appended.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/results");

    private static final String TABLE = "results";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Database version 1. onUpgrade does nothing, so any future version change would leave the
        // old table as it is.
        helper = new SQLiteOpenHelper(getContext(), "search_results.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The _id column is the row key that Android's cursor adapters expect.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, PATH TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored for row selection and used only to register the cursor for change
        // notifications.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        Context context = getContext();
        if (context != null)
            cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, and that value is then appended to the
        // returned URI.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row and returns the count; SearchCore's
        // dropPreviousResults relies on this.
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
