/*
 * Sets up app-wide state once per process, before any screen runs. It caches the screen size in
 * static fields, prepares the folders that FileUtils and CleanerUtils work in, and loads the
 * stored preferences. It also installs a ViewPump interceptor, so layouts pick up custom fonts
 * through the fontPath attribute.
 */
package com.app.filemanager;

import android.app.Application;
import android.util.DisplayMetrics;

import com.application.filemanager.AppPreferences;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.helper.CleanerUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class FileManagerApplication extends Application {

    /**
     * Set only in onCreate, so they keep the pixel size of the orientation the process started in.
     */
    public static int width, height;

    private AppPreferences appPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        FileUtils.initDirs();
        CleanerUtils.initPaths();
        // Loaded once; every caller of getAppPreferences shares this one instance.
        appPreferences = AppPreferences.loadPreferences(this);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());
    }

    public AppPreferences getAppPreferences() {
        return appPreferences;
    }
}
