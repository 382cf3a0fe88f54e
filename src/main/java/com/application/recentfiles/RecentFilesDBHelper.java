package com.application.recentfiles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentFilesDBHelper extends SQLiteOpenHelper {
    //a file-name refers to the name of the database
    private static final String DB_NAME = "RECENT_FILES.DB";
    static final String TABLE_NAME = "RECENT_FILES";
    static final String SECTION_DETAILS = "section_item";
    static final String _ID = "_id";
    static final String DESC = "description";
    //specify the database version, in case any structural changes are
    //made later to the database
    private static final int DB_VERSION = 1;
    private static final String CREATE_TABLE = "create table " +
            TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SECTION_DETAILS + " TEXT NOT NULL, " + DESC + " TEXT);";

    RecentFilesDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDb) {
        sqLiteDb.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDb, int prevVer, int newVer) {
        sqLiteDb.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDb);
    }
}
