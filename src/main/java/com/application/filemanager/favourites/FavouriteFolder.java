package com.application.filemanager.favourites;

import android.content.Context;

import com.application.filemanager.nav_drawer.NavDrawerShortcut;

import java.io.File;

/**
 * A folder the user keeps in the drawer; one row of the FavouriteFolder table.
 */
public class FavouriteFolder extends NavDrawerShortcut {

    private String path;
    private String label;

    public FavouriteFolder(String path, String label) {
        this.path = path;
        this.label = label;
    }

    public FavouriteFolder(File file, String label) {
        this(file.getAbsolutePath(), label);
    }

    @Override
    public File getFile() {
        return new File(path);
    }

    @Override
    public CharSequence getTitle(Context context) {
        return label;
    }

    public boolean exists() {
        return getFile().exists();
    }
}
