/*
 * Caches app records in a local SQLite table, one row per package version holding name, icon
 * bytes, version, file path, size, install time, permission text and an installed flag of 1 or 0.
 * getInstance hands out one shared helper, and addPackageInfo turns a PackageInfo into an AppInfo
 * through createAppInfo and stores it with insertApp. Readers rebuild AppInfo objects from rows
 * through the Cursor overload of createAppInfo, which reads nine columns by fixed position, so
 * every query lists them in that order. The remaining methods delete rows or rewrite the installed
 * flag or permission text for a package.
 */
package com.application.filemanager.custom.appbackup;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppCacheDBHelper extends SQLiteOpenHelper {

    //singleton class instance
    private static AppCacheDBHelper appCacheDBHelper;

    //database table, columns and value tags
    private static final String TABLE_NAME = "app_info_cache";

    private static final String TAG_PKG_NAME = "package_name";
    private static final String TAG_APP_NAME = "app_name";
    private static final String TAG_APP_ICON = "app_icon";
    private static final String TAG_APP_VERSION = "app_version";
    private static final String TAG_APP_PATH = "path";
    private static final String TAG_APP_SIZE = "size";
    private static final String TAG_APP_INSTALLED = "installed_date";
    private static final String TAG_APP_PERMISSIONS = "app_permission";
    /**
     * Holds 1 for installed rows and 0 for archived rows.
     */
    private static final String TAG_IS_INSTALLED = "installed";

    private static final String DB_NAME = "app_info_cache.db";
    /**
     * Raising this runs onUpgrade, which drops the table and every cached row.
     */
    private static final int DB_VERSION = 1;

    /**
     * The flags are kept as strings so they can be bound as query arguments; insertApp and
     * updateAppInstallStatus convert them to integers before writing.
     */
    private static final String INSTALLED_TAG = "1";
    private static final String UNINSTALLED_TAG = "0";

    private AppCacheDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Gives createAppInfo(PackageInfo, ...) and addPackageInfo access to the PackageManager and to
     * the installed-package check.
     */
    private Context context;

    public static AppCacheDBHelper getInstance(Context context) {
        if (appCacheDBHelper == null) {
            appCacheDBHelper = new AppCacheDBHelper(context);
        }
        return appCacheDBHelper;
    }

    /**
     * Builds the record from live package data and inserts it as a new row; no unique key exists
     * on the package name, so calling this again for the same package adds another row.
     */
    public void addPackageInfo(PackageInfo pInfo) {
        AppInfo appInfo = createAppInfo(pInfo, context.getPackageManager());
        insertApp(appInfo);
    }

    /**
     * Empties the whole cache, installed and archived rows alike.
     */
    public void clearAllApps() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * status is expected to be "1" or "0"; for example, "0" deletes every archived row and keeps
     * the installed ones.
     */
    public void clearAppsOnInstallStatus(String status) {
        SQLiteDatabase db = getWritableDatabase();
        String query = "DELETE FROM " + TABLE_NAME + " WHERE " + TAG_IS_INSTALLED + "=?";

        db.setLockingEnabled(true);
        db.execSQL(query, new Object[]{status});
        db.setLockingEnabled(false);
    }

    /**
     * Method to create AppInfo object by using a PackageInfo and PackageManager
     *
     * @param pInfo {@link PackageInfo} PackageInfo object from which data is to
     *              be fetched
     * @param pm    {@link PackageManager} PackageManager object using the
     *              getApplicationLabel method to retrieve name of the application
     * @return {@link AppInfo} AppInfo object of the package
     */
    @SuppressLint("NewApi")
    public AppInfo createAppInfo(PackageInfo pInfo, PackageManager pm) {
        // Takes version, install time, requested permissions and apk path from pInfo, then fetches
        // the label, icon and installed state from the system and the size from the file.
        AppInfo app = new AppInfo(pInfo.packageName);

        app.setAppInstalledDate(pInfo.firstInstallTime);
        app.setAppVersion(pInfo.versionCode);
        app.setAppPermissions(pInfo.requestedPermissions);
        app.setPath(pInfo.applicationInfo.publicSourceDir);

        app.setAppName(pm.getApplicationLabel(pInfo.applicationInfo).toString());

        // Writes the chosen path back into both source fields of the caller's ApplicationInfo, so
        // the icon lookup below loads from that same file; the passed PackageInfo is changed by
        // this.
        pInfo.applicationInfo.sourceDir = app.getPath();
        pInfo.applicationInfo.publicSourceDir = app.getPath();

        // Size is the byte length of the file at that path; File.length returns 0 when the file
        // does not exist.
        app.setAppSize(new File(pInfo.applicationInfo.publicSourceDir).length());

        app.setAppIcon(Utility.drawableToBitmap(pm.getApplicationIcon(pInfo.applicationInfo)));

        // The installed flag comes from Utility.isPackageInstalled, whatever the source of the
        // PackageInfo.
        app.setApkInstalled(Utility.isPackageInstalled(context, pInfo.packageName));
        return app;
    }

    /**
     * Returns every row with flag 1 when isInstalled is true and every row with flag 0 otherwise,
     * in the order the query yields them; the list is empty when nothing matches.
     */
    public List<AppInfo> fetchAppList(boolean isInstalled) {
        SQLiteDatabase db = getReadableDatabase();

        // This column order must match indexes 0 to 8 as read by createAppInfo(Cursor).
        String[] columns = new String[]{TAG_PKG_NAME, TAG_APP_NAME,
                TAG_APP_ICON, TAG_APP_VERSION, TAG_APP_PATH, TAG_APP_SIZE,
                TAG_APP_INSTALLED, TAG_APP_PERMISSIONS, TAG_IS_INSTALLED};
        StringBuilder selectionStringBuilder = new StringBuilder();
        selectionStringBuilder.append(TAG_IS_INSTALLED + "=?");

        String[] selectionArgs = new String[]{UNINSTALLED_TAG};

        if (isInstalled) {
            selectionArgs = new String[]{INSTALLED_TAG};
        }
        Cursor cursor = db.query(TABLE_NAME, columns,
                selectionStringBuilder.toString(), selectionArgs, null, null,
                null);

        List<AppInfo> apps = new ArrayList<AppInfo>();

        // The count check skips the loop on an empty result, so createAppInfo is never called on
        // an invalid position.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                apps.add(createAppInfo(cursor));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return apps;
    }

    /**
     * Returns every cached version of one package with the requested flag, highest version first;
     * for example, versions 3 and 5 come back as 5 and then 3.
     */
    public List<AppInfo> fetchAppListByPackageName(String packageName,
                                                   boolean isInstalled) {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = new String[]{TAG_PKG_NAME, TAG_APP_NAME,
                TAG_APP_ICON, TAG_APP_VERSION, TAG_APP_PATH, TAG_APP_SIZE,
                TAG_APP_INSTALLED, TAG_APP_PERMISSIONS, TAG_IS_INSTALLED};
        StringBuilder selectionStringBuilder = new StringBuilder();
        selectionStringBuilder.append(TAG_PKG_NAME + "=? AND "
                + TAG_IS_INSTALLED + "=?");

        Cursor cursor = null;
        List<AppInfo> list = null;

        String[] selectionArgs = new String[]{packageName, UNINSTALLED_TAG};

        if (isInstalled) {
            selectionArgs = new String[]{packageName, INSTALLED_TAG};
        }
        cursor = db.query(TABLE_NAME, columns,
                selectionStringBuilder.toString(), selectionArgs, null, null,
                TAG_APP_VERSION + " " + "DESC");

        list = new ArrayList<AppInfo>();
        // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop does
        // not run and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            AppInfo app = createAppInfo(isInstalled, cursor);
            if (app != null) {
                list.add(app);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    private AppInfo createAppInfo(boolean isInstalled, Cursor cursor) {
        return createAppInfo(cursor);
    }

    /**
     * Method to fetch instance of AppInfo from cursor object while fetching
     * records and cursor object is placed on a valid data row
     *
     * @param cursor {@link Cursor} cursor object pointing to a valid app data
     *               row
     * @return {@link AppInfo} The AppInfo instance of the app
     */
    private AppInfo createAppInfo(Cursor cursor) {
        // Reads columns by position, so the cursor must carry them in the order that the queries
        // in this class request.
        AppInfo app = new AppInfo(cursor.getString(0));
        app.setAppName(cursor.getString(1));
        // Rebuilds the icon bitmap from the byte blob that insertApp stored.
        app.setAppIcon(BitmapFactory.decodeByteArray(cursor.getBlob(2), 0,
                cursor.getBlob(2).length));
        app.setAppVersion(cursor.getInt(3));
        app.setPath(cursor.getString(4));
        app.setAppSize(cursor.getLong(5));
        app.setAppInstalledDate(cursor.getLong(6));
        // The stored permission text is split on # back into an array.
        app.setAppPermissions(cursor.getString(7).split("#"));
        // Any stored value other than 1 is treated as not installed.
        app.setApkInstalled(cursor.getInt(8) == 1);
        return app;
    }

    /**
     * Matches rows for the package regardless of flag or version and builds the result from the
     * last row the cursor yields, or returns null when the package has no row.
     */
    public AppInfo getAppInfobyPackage(String packageName) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{TAG_PKG_NAME, TAG_APP_NAME,
                TAG_APP_ICON, TAG_APP_VERSION, TAG_APP_PATH, TAG_APP_SIZE,
                TAG_APP_INSTALLED, TAG_APP_PERMISSIONS, TAG_IS_INSTALLED};

        StringBuilder selectionStringBuilder = new StringBuilder();
        selectionStringBuilder.append(TAG_PKG_NAME + "=?");

        String[] selectionArgs = new String[]{packageName};
        Cursor cursor = db.query(TABLE_NAME, columns,
                selectionStringBuilder.toString(), selectionArgs, null, null,
                null);

        AppInfo app = null;

        // No ordering is requested, so the last row is simply whichever row the query returns
        // last.
        if (cursor.getCount() > 0
                && cursor.moveToPosition(cursor.getCount() - 1))
            app = createAppInfo(cursor);

        cursor.close();
        return app;
    }

    /**
     * Returns false for a null app or when an exception is thrown while building or writing the
     * row.
     */
    public boolean insertApp(AppInfo app) {
        if (app == null) {
            return false;
        }
        // Turns false only when an exception is caught; the row id returned by insert is not
        // examined.
        boolean status = true;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(TAG_PKG_NAME, app.getPackageName());
            values.put(TAG_APP_NAME, app.getAppName());
            values.put(TAG_APP_ICON,
                    Utility.bitmapToByteArray(app.getAppIconBitmap()));
            values.put(TAG_APP_VERSION, app.getAppVersion());
            values.put(TAG_APP_PATH, app.getPath());
            values.put(TAG_APP_SIZE, app.getAppSize());
            values.put(TAG_APP_INSTALLED, app.getAppInstalledDate());
            // Permissions are saved as the toString text of getPermissions(), and readers split
            // this text on #.
            values.put(TAG_APP_PERMISSIONS, app.getPermissions().toString());
            System.out.println("<<<checking insert " + app.getPermissions().toString());
            // The boolean installed state is written as integer 1 or 0.
            if (app.isApkInstalled())
                values.put(TAG_IS_INSTALLED, Integer.valueOf(INSTALLED_TAG));
            else
                values.put(TAG_IS_INSTALLED, Integer.valueOf(UNINSTALLED_TAG));

            db.insert(TABLE_NAME, null, values);

        } catch (Exception e) {
            status = false;
            System.out.println("<<<checking AppCacheDBHelper.insertApp() e " + e);
        }
        return status;
    }

    /**
     * True when at least one row has mApp's package and version with flag 1; the version is
     * concatenated into the SQL text, while the package name is bound as an argument.
     */
    public boolean isApkInstalled(AppInfo mApp) {
        SQLiteDatabase db = getReadableDatabase();
        boolean status = false;

        Cursor cursor = db.query(TABLE_NAME, null, TAG_PKG_NAME + "=? AND "
                        + TAG_IS_INSTALLED + "=1 AND " + TAG_APP_VERSION + "="
                        + mApp.getAppVersion(), new String[]{mApp.getPackageName()},
                null, null, null);

        if (cursor.getCount() > 0) {
            status = true;
        }

        cursor.close();
        return status;
    }

    /**
     * The same check as isApkInstalled, but for archived rows with flag 0.
     */
    public boolean isAppArchived(AppInfo mApp) {
        SQLiteDatabase db = getReadableDatabase();
        boolean status = false;

        Cursor cursor = db.query(TABLE_NAME, null, TAG_PKG_NAME
                        + "=? AND " + TAG_IS_INSTALLED + "=0 AND " + TAG_APP_VERSION + "="
                        + mApp.getAppVersion(), new String[]{mApp.getPackageName()}, null,
                null, null);

        if (cursor.getCount() > 0) {
            status = true;
        }

        cursor.close();
        return status;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Creates an autoincrement id plus the nine cached columns; queries name their columns
        // explicitly, so reads do not depend on this declaration order.
        String CREATE_TABLE_QUERY = "CREATE TABLE" + " " + TABLE_NAME + " (" + "id"
                + " " + "INTEGER PRIMARY KEY AUTOINCREMENT"
                + "," + TAG_PKG_NAME + " " + "TEXT" + "," + TAG_APP_NAME + " "
                + "TEXT" + "," + TAG_APP_ICON + " " + "BLOB" + ","
                + TAG_APP_VERSION + " " + "INTEGER" + "," + TAG_APP_PATH + " "
                + "TEXT" + "," + TAG_APP_SIZE + " " + "BIGINT" + ","
                + TAG_APP_INSTALLED + " " + "BIGINT" + "," + TAG_APP_PERMISSIONS
                + " " + "TEXT" + "," + TAG_IS_INSTALLED + " INTEGER" + ")";
        db.execSQL(CREATE_TABLE_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all cached rows and recreates an empty table.
        String DROP_TABLE_QUERY = "DROP TABLE IF EXISTS" + " " + TABLE_NAME;
        db.execSQL(DROP_TABLE_QUERY);
        onCreate(db);
    }

    /**
     * Deletes the rows matching the app's package, version and installed state; a null app is
     * ignored.
     */
    public void removeApp(AppInfo app) {

        if (app == null) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        String selection = TAG_PKG_NAME + "=? AND " + TAG_APP_VERSION + "=? AND "
                + TAG_IS_INSTALLED + "=?";

        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + selection,
                new Object[]{app.getPackageName(), app.getAppVersion(),
                        app.isApkInstalled()});
    }

    /**
     * Deletes every installed row for the package and keeps its archived rows.
     */
    public void removeApp(String packageName) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, TAG_PKG_NAME + "=? AND " + TAG_IS_INSTALLED
                + "=1", new String[]{packageName});
    }

    /**
     * Sets the flag to 1 or 0 on every row of the package, whatever its version; returns false for
     * a null app or on an exception.
     */
    public boolean updateAppInstallStatus(AppInfo app, boolean status) {
        if (app == null) {
            return false;
        }
        boolean mstatus = true;
        try {
            String installStatus = INSTALLED_TAG;

            if (!status)
                installStatus = UNINSTALLED_TAG;

            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(TAG_IS_INSTALLED, Integer.valueOf(installStatus));

            int rows = db.update(TABLE_NAME, values, TAG_PKG_NAME + "=?",
                    new String[]{app.getPackageName()});
            System.out.println("<<<checking AppCacheDBHelper.updateAppInstallStatus() " + rows);

        } catch (Exception e) {
            mstatus = false;
            System.out.println("<<<checking AppCacheDBHelper.updateAppInstallStatus() e " + e);
        }
        return mstatus;
    }


    /**
     * Replaces the permission text on every row of the package with per; returns false for a null
     * name or on an exception.
     */
    public boolean updateLastAppPerm(String pkgname, StringBuffer per) {
        if (pkgname == null) {
            return false;
        }
        boolean status = true;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(TAG_APP_PERMISSIONS, per.toString());

            int rows = db.update(TABLE_NAME, values, TAG_PKG_NAME + "=?",
                    new String[]{pkgname});
            System.out.println("<<<checking AppCacheDBHelper.updateLastAppPerm() " + rows + " " + per.toString());

        } catch (Exception e) {
            status = false;
            System.out.println("<<<checking AppCacheDBHelper.updateAppInstallStatus() e " + e);
        }
        return status;
    }
}
