/*
 * Stores and reloads a list of SectionModel objects in the RECENT_FILES table, one row per section
 * holding a JSON string made by Gson. open must be called before any other method, because it
 * creates the helper and the writable database that the others use; close releases them through
 * the helper.
 */
package com.application.recentfiles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RecentFilesDBManager {

    private SQLiteDatabase database;
    private RecentFilesDBHelper dbHelper;
    private Context context;
    private Gson gson;

    RecentFilesDBManager(Context context) {
        this.context = context;
        gson = new Gson();
    }

    private void clearData() {
        // Deletes every row but keeps the table and its schema.
        String CLEAR_TABLE = "DELETE FROM " + RecentFilesDBHelper.TABLE_NAME;
        database.execSQL(CLEAR_TABLE);
    }

    private void delete(long _id) {
        database.delete(RecentFilesDBHelper.TABLE_NAME,
                RecentFilesDBHelper._ID + "=" + _id, null);
    }

    public void close() {
        dbHelper.close();
    }

    public RecentFilesDBManager open() throws SQLException {
        dbHelper = new RecentFilesDBHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    void addList(List<SectionModel> sectionModelList) {
        // Saving replaces the table's contents: old rows are cleared first, so the stored list
        // matches the last list passed in, and an empty list leaves the table empty.
        clearData();
        for (SectionModel sectionModel : sectionModelList) {
            String json = gson.toJson(sectionModel);

            ContentValues contentValue = new ContentValues();
            contentValue.put(RecentFilesDBHelper.SECTION_DETAILS, json);
            contentValue.put(RecentFilesDBHelper.DESC, "");

            database.insert(RecentFilesDBHelper.TABLE_NAME, null, contentValue);
        }
    }

    List<SectionModel> getRecentList() {
        List<SectionModel> recentmodelList = new ArrayList<>();
        String[] columns = new String[] {
                RecentFilesDBHelper._ID,
                RecentFilesDBHelper.SECTION_DETAILS,
                RecentFilesDBHelper.DESC
        };

        // No selection, grouping or ordering is passed, so every row is read in whatever order
        // SQLite returns them.
        Cursor cursor = database.query(RecentFilesDBHelper.TABLE_NAME,
                columns, null, null, null, null, null);

        if (cursor != null) {
            int counter = 0;
            while (cursor.moveToNext()) {
                ++counter;
                // Columns are read by position, matching the columns array: 0 is _id, 1 the JSON
                // and 2 the description.
                int index = cursor.getInt(0);
                String json = cursor.getString(1);

                System.out.println("RecentFilesDBManager.getRecentList "+counter+ " "+ json);
                //parsing the stored section and adding it to the list
                String desc = cursor.getString(2);
                // Each row's JSON is turned back into a SectionModel by the same Gson instance
                // that wrote it in addList.
                SectionModel model = gson.fromJson(json, SectionModel.class);
                recentmodelList.add(model);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return recentmodelList;
    }
}
