/*
 * An in-memory ContentProvider that tests mount under the contacts or the sms authority. It keeps
 * inserted values in two public lists: raw contacts, and every other row. Inserts on a
 * /raw_contacts path go to rawContacts and all others go to rows; each insert returns the URI with
 * the new list size as its id. Queries return every row projected onto the requested columns. The
 * /data/phones path keeps only phone rows and fills their display-name column from the name row
 * with the same raw contact id. Selection and sort order are ignored, and delete and update change
 * nothing and return 0.
 */
package com.application.filemanager.custom.systembackup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's contacts or SMS provider in the tests, over rows kept in memory: raw contacts and
 * their data rows (phones are read through data/phones), or messages.
 */
public class BackupStandInProvider extends ContentProvider {

    /**
     * Public so tests can seed, clear and count them directly.
     */
    public final List<ContentValues> rawContacts = new ArrayList<>();
    public final List<ContentValues> rows = new ArrayList<>();

    /**
     * Inserts an empty raw contact to get its id, then adds a name row and a mobile phone row
     * linked by RAW_CONTACT_ID. For example, two calls on empty lists give ids 1 and 2.
     */
    public void addContact(String name, String number) {
        long id = ContentUris.parseId(insert(Uri.parse("content://x/raw_contacts"), new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        rows.add(v);
        v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, number);
        v.put(Phone.TYPE, Phone.TYPE_MOBILE);
        rows.add(v);
    }

    /**
     * Ids are compared as strings, so a Long stored here matches a String written back by a
     * restore. Returns null when no name row exists.
     */
    private String name(Object rawContactId) {
        for (ContentValues v : rows)
            if (StructuredName.CONTENT_ITEM_TYPE.equals(v.get(Data.MIMETYPE)) && v.get(Data.RAW_CONTACT_ID).toString().equals(rawContactId.toString()))
                return v.getAsString(StructuredName.DISPLAY_NAME);
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Columns follow the projection in order. A column a row lacks comes out as null.
        MatrixCursor cursor = new MatrixCursor(projection);
        // /data/phones is the path of Phone.CONTENT_URI. Any other path returns every row
        // unfiltered.
        boolean phones = uri.getPath().equals("/data/phones");
        for (ContentValues v : rows) {
            if (phones && !Phone.CONTENT_ITEM_TYPE.equals(v.get(Data.MIMETYPE))) continue;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                row[i] = phones && projection[i].equals(Phone.DISPLAY_NAME) ? name(v.get(Data.RAW_CONTACT_ID)) : v.get(projection[i]);
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = uri.getPath().equals("/raw_contacts") ? rawContacts : rows;
        table.add(new ContentValues(values));
        // The id is the list size after adding. After a clear(), ids start again at 1.
        return ContentUris.withAppendedId(uri, table.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
