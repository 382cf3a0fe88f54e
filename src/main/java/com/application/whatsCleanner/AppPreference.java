/*
 * Wraps the app's default SharedPreferences with a typed getter and setter for each stored
 * setting, plus two static helpers that keep whole lists as JSON in their own preference files.
 * The constructor opens the default preferences and one Editor that every setter reuses: each
 * setter puts one value and calls commit(), so the write reaches disk before the setter returns.
 * Getters read from the same SharedPreferences and return a per-key default when nothing has been
 * stored. The list helpers use a separate file per key and Gson, with a small ParameterizedType
 * telling Gson to build an ArrayList of the requested element class.
 */
package com.application.whatsCleanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppPreference {
    public static final String PROGRESS_KEY_PREF = "progress_key_pref";
    private final static String KEY_BOOL = "activity_boolean";
    private final static String KEY_GALLERY_BOOL = "gallery";
    private final static String KEY_SHARE_PATH = "share_path";

    private Context context;
    /**
     * Prefix for the per-key preference files used only by getList and saveList; the instance
     * getters and setters use the default preferences instead, so a value saved through one route
     * cannot be read through the other.
     */
    public static final String PREF = "prefs_social_media_downloader";
    private SharedPreferences preferences;
    /**
     * Created once in the constructor and shared by every setter; because each setter commits
     * right after its single put, no pending edit is carried from one setter call into the next.
     */
    private SharedPreferences.Editor editor;
    /**
     * KEY_TOTAL_COUNT_SIZE is stored as an int, while KEY_TOTAL_COUNT_SIZE_COUNT is a separate key
     * stored as a long; SharedPreferences throws ClassCastException when a key is read with a
     * different type than it was written with, so each key must keep the type its getter and
     * setter use.
     */
    public final static String KEY_TOTAL_COUNT_SIZE = "_total_count_size";
    public final static String KEY_TOTAL_COUNT = "_total_count";
    public final static String KEY_TOTAL_COUNT_SIZE_COUNT = "size_count";
    public final static String KEY_TOTAL_COUNT_SIZE_PRIVIOUS = "_total_count_size_privious";
    private final static String KEY_TOTAL_COUNT_SIZE_PRIVIOUS_COUNT = "count_priv";
    private final static String SELECTED_POSITION_TOTAL = "_selected_pos_total";
    private final static String SELECTED_POSITION = "_selected_pos";
    private final static String SELECTED_POSITION_DIFFERENCE = "_selected_pos_diff";
    private final static String KEY_AUTO_DOWNLOAD = "auto_download";
    private final static String KEY_GO_BUTTON_CLICK = "go_button_click";
    private final static String KEY_DISABLE_DOWNLOAD = "disable_download";
    private final static String KEY_DEL_BOOL = "delete_boolean";
    private final static String KEY_EFFECTS = "effects";
    private final static String KEY_FILTER_NAME = "filtername";
    private final static String KEY_FILTER_NAME_NOTI = "filtername_NOTI";
    private final static String KEY_FILTER_NAME_NOTI_MB = "filtername_NOTI_mb";
    private final static String KEY_TOTAL_COUNT_SIZE_PRIVIOUS_COUNT_MB = "count_priv_mb";
    private final static String KEY_CAMERA = "camera_pack";
    private final static String KEY_GET_NOTIFICATION = "get_noti";
    private final static String KEY_DEL_BOOL_SHARE = "delete_boolean_share";
    private static final String KEY_CAMERA_BOOL = "camera";
    private static final String KEY_DOWNLOADED_MEDIA = "downloaded_media";

    public AppPreference(Context context) {
        this.context = context;
        // Every instance opens the same default preferences file, so two AppPreference objects
        // built from different Contexts of the app still see each other's committed values.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = preferences.edit();
    }

    public int getTotalFileCount() {
        return (preferences.getInt(KEY_TOTAL_COUNT, 0));
    }

    public int getTotalFileSize() {
        return (preferences.getInt(KEY_TOTAL_COUNT_SIZE, 0));
    }

    public long getTotalFileSizeCount() {
        return (preferences.getLong(KEY_TOTAL_COUNT_SIZE_COUNT, 0));
    }

    /**
     * Unlike the other counters, this one defaults to 1 rather than 0 until a value is stored.
     */
    public int getDialogPositionTotal() {
        return (preferences.getInt(SELECTED_POSITION_TOTAL, 1));
    }

    public int getSizeDifferce() {
        return (preferences.getInt(SELECTED_POSITION, 0));
    }

    public int getDiffrenceFile() {
        return (preferences.getInt(SELECTED_POSITION_DIFFERENCE, 0));
    }

    /**
     * Auto-download counts as on until false is explicitly stored.
     */
    public boolean getKeyAutoDownload() {
        return preferences.getBoolean(KEY_AUTO_DOWNLOAD, true);
    }

    public Boolean getNotification() {
        return preferences.getBoolean(KEY_GET_NOTIFICATION, true);
    }

    public Boolean getGoButtonClick() {
        return preferences.getBoolean(KEY_GO_BUTTON_CLICK, false);
    }

    /**
     * Reads the same "auto_download_launch" key as getlaunchwith_autodownload, so both getter
     * pairs read and write one shared flag.
     */
    public Boolean getAlarmManagerState() {

        return preferences.getBoolean("auto_download_launch", false);
    }

    public int getTotalFileSizePrivious() {
        return (preferences.getInt(KEY_TOTAL_COUNT_SIZE_PRIVIOUS, 0));
    }

    public long getTotalFileSizePriviousCount() {
        return (preferences.getLong(KEY_TOTAL_COUNT_SIZE_PRIVIOUS_COUNT, 0));
    }


    /**
     * The boolean key "camera" is separate from the string key "camera_pack" used by getCameraName
     * and setCameraName.
     */
    public Boolean getcamera() {
        return preferences.getBoolean(KEY_CAMERA_BOOL, false);
    }

    public void setcamera(Boolean camera) {
        editor.putBoolean(KEY_CAMERA_BOOL, camera);
        editor.commit();
    }

    public void setAlarmManagerState(Boolean alarmstate) {
        editor.putBoolean("auto_download_launch", alarmstate);
        editor.commit();
    }

    /**
     * "Weekly" here and "Daily" for the MB variant are returned until a value is stored; the
     * setters store any string passed and do not check it against these defaults.
     */
    public String getNotiOptionName() {
        return preferences.getString(KEY_FILTER_NAME_NOTI, "Weekly");

    }

    public String getNotiOptionNameMb() {
        return preferences.getString(KEY_FILTER_NAME_NOTI_MB, "Daily");

    }


    public String getFilterName() {
        return preferences.getString(KEY_FILTER_NAME, "all");

    }

    public Boolean getgallery() {
        return preferences.getBoolean(KEY_GALLERY_BOOL, false);
    }

    public void setgaleery(Boolean gallery) {
        editor.putBoolean(KEY_GALLERY_BOOL, gallery);
        editor.commit();
    }

    /**
     * Same flag as getAlarmManagerState and setAlarmManagerState.
     */
    public Boolean getlaunchwith_autodownload() {
        return preferences.getBoolean("auto_download_launch", false);
    }

    public void setlaunchwith_autodownload(Boolean launchWithAutoDownload) {
        editor.putBoolean("auto_download_launch", launchWithAutoDownload);
        editor.commit();
    }


    /**
     * commit() blocks the calling thread until the value has been written to disk.
     */
    public void setTotalFileCount(int value) {
        editor.putInt(KEY_TOTAL_COUNT, value);
        editor.commit();
    }

    public void setTotalFileSize(int value) {
        editor.putInt(KEY_TOTAL_COUNT_SIZE, value);
        editor.commit();
    }

    public void setTotalFileSizeCount(long value) {
        editor.putLong(KEY_TOTAL_COUNT_SIZE_COUNT, value);
        editor.commit();
    }

    public void setFilterName(String value) {
        editor.putString(KEY_FILTER_NAME, value);
        editor.commit();
    }

    public void setDialogPositionTotal(int value) {
        editor.putInt(SELECTED_POSITION_TOTAL, value);
        editor.commit();
    }

    public void setSizeDifferce(int value) {
        editor.putInt(SELECTED_POSITION, value);
        editor.commit();
    }

    public void setDiffrenceFile(int value) {
        editor.putInt(SELECTED_POSITION_DIFFERENCE, value);
        editor.commit();
    }

    public void setKeyAutoDownload(boolean isAutoDownload) {
        editor.putBoolean(KEY_AUTO_DOWNLOAD, isAutoDownload);
        editor.commit();
    }

    public void setNotification(Boolean isNotification) {
        editor.putBoolean(KEY_GET_NOTIFICATION, isNotification);
        editor.commit();
    }

    public void setGoButtonClick(Boolean isButtonClick) {
        editor.putBoolean(KEY_GO_BUTTON_CLICK, isButtonClick);
        editor.commit();
    }

    public void setTotalFileSizePrivious(int TotalFileSize) {
        editor.putInt(KEY_TOTAL_COUNT_SIZE_PRIVIOUS, TotalFileSize);
        editor.commit();
    }

    public void setNotiOptionName(String value) {
        editor.putString(KEY_FILTER_NAME_NOTI, value);
        editor.commit();
    }

    public void setNotiOptionNameMb(String value) {
        editor.putString(KEY_FILTER_NAME_NOTI_MB, value);
        editor.commit();
    }

    public void setTotalFileSizePriviousCount(long TotalFileSizeCount) {
        editor.putLong(KEY_TOTAL_COUNT_SIZE_PRIVIOUS_COUNT, TotalFileSizeCount);
        editor.commit();
    }

    /**
     * Uses the key "count_priv_mb", which is distinct from the "count_priv" long behind
     * getTotalFileSizePriviousCount.
     */
    public long getTotalFileSizeMB() {
        return (preferences.getLong(KEY_TOTAL_COUNT_SIZE_PRIVIOUS_COUNT_MB, 0));
    }

    public void setTotalFileSizeMB(long TotalFileSizeCountMB) {
        editor.putLong(KEY_TOTAL_COUNT_SIZE_PRIVIOUS_COUNT_MB, TotalFileSizeCountMB);
        editor.commit();
    }

    public void setCameraName(String value) {
        editor.putString(KEY_CAMERA, value);
        editor.commit();
    }

    /**
     * The default is a single space, not an empty string, so for an unset value isEmpty() returns
     * false while trim().isEmpty() returns true.
     */
    public String getCameraName() {
        return (preferences.getString(KEY_CAMERA, " "));
    }

    public Boolean getDelete() {
        return preferences.getBoolean(KEY_DEL_BOOL, false);
    }

    public void setDelete(Boolean isDelete) {
        editor.putBoolean(KEY_DEL_BOOL, isDelete);
        editor.commit();
    }

    public String getEffects() {
        return (preferences.getString(KEY_EFFECTS, " "));
    }

    public void setEffects(String value) {
        editor.putString(KEY_EFFECTS, value);
        editor.commit();
    }

    public void setPositionseek(int value) {
        editor.putInt("seekpos", value);
        editor.commit();
    }

    public int getPositionseek() {
        return (preferences.getInt("seekpos", 0));
    }


    public Boolean getDeleteaftershare() {
        return preferences.getBoolean(KEY_DEL_BOOL_SHARE, false);
    }

    public void setDeleteaftershare(Boolean isDelete) {
        editor.putBoolean(KEY_DEL_BOOL_SHARE, isDelete);
        editor.commit();
    }

    /**
     * Defaults to true, the same as getKeyAutoDownload, but it is stored under its own key.
     */
    public boolean getdisableDownload() {
        return preferences.getBoolean(KEY_DISABLE_DOWNLOAD, true);
    }

    public void setdisableDownload(boolean isAutoDownload) {
        editor.putBoolean(KEY_DISABLE_DOWNLOAD, isAutoDownload);
        editor.commit();
    }

    public void setActivityBoolean(Boolean isChecked) {
        editor.putBoolean(KEY_BOOL, isChecked);
        editor.commit();
    }

    public Boolean getActivityBoolean() {
        return preferences.getBoolean(KEY_BOOL, false);
    }

    public void setSharepathname(String share_path) {
        editor.putString(KEY_SHARE_PATH, share_path);
        editor.commit();
    }

    public String getSharepathname() {
        return (preferences.getString(KEY_SHARE_PATH, " "));
    }

    public void setLanguagePosition(int pos) {
        editor.putInt("lang_pos", pos);
        editor.commit();
    }

    public int getLanguagePosition() {
        return (preferences.getInt("lang_pos", 0));
    }

    public Boolean isFirstWhatsWebPrompt() {
        return preferences.getBoolean("whatsweb_prompt_", false);
    }

    public void setFirstWhatsWebPrompt(Boolean bool) {
        editor.putBoolean("whatsweb_prompt_", bool);
        editor.commit();
    }

    /**
     * Minimal ParameterizedType describing ArrayList<type> with no owner type; Gson reads the raw
     * type and the single type argument to create an ArrayList and convert each JSON element to
     * the given class.
     */
    private static class ListParameterizeType implements ParameterizedType {
        private Type type;

        private ListParameterizeType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }
    }

    /**
     * Opens the preference file named PREF plus key, reads the JSON saved under that same key and
     * has Gson rebuild it as an ArrayList of cls; for key "recent" the file is
     * "prefs_social_media_downloaderrecent". If nothing was ever saved, the string is null and
     * Gson returns null rather than an empty list, so callers must handle null.
     */
    public static <T> List<T> getList(Context context, String key, Class<T> cls) {
        SharedPreferences preferences = context.getSharedPreferences(PREF + key, Context.MODE_PRIVATE);
        String json = preferences.getString(key, null);
        Type type = new ListParameterizeType(cls);
        return new Gson().fromJson(json, type);
    }

    /**
     * Serializes the list with Gson into the same per-key file that getList reads; apply() updates
     * the in-memory value at once and writes to disk in the background, unlike the commit() calls
     * of the instance setters.
     */
    public static <T> void saveList(Context context, String key, List<T> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF + key, Context.MODE_PRIVATE).edit();
        editor.putString(key, new Gson().toJson(list));
        editor.apply();
    }

}
