package com.application.filemanager.custom;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Walks a folder tree for files whose name ends with the query and stores each hit (NAME, PATH) at the URI. */
public class SearchCore {

    private final ContentResolver resolver;
    private Uri uri;
    private String query;
    private String rootPath;
    private final Set<String> visited = new HashSet<>();

    public SearchCore(Context context) {
        resolver = context.getContentResolver();
    }

    public void setURI(Uri uri) {
        this.uri = uri;
    }

    public void setQuery(String query) {
        this.query = query.toLowerCase(Locale.ENGLISH);
    }

    /** The walk stays inside this folder; links that lead out of it, or to a folder seen already, are not followed. */
    public void setRoot(File root) {
        rootPath = canonical(root);
    }

    public void dropPreviousResults() {
        resolver.delete(uri, null, null);
    }

    public void search(File folder) {
        String path = canonical(folder);
        if ((rootPath != null && !path.startsWith(rootPath)) || !visited.add(path))
            return;
        File[] children = folder.listFiles();
        if (children == null)
            return;
        for (File child : children) {
            if (child.isDirectory()) {
                search(child);
            } else if (child.getName().toLowerCase(Locale.ENGLISH).endsWith(query)) {
                ContentValues values = new ContentValues();
                values.put("NAME", child.getName());
                values.put("PATH", child.getAbsolutePath());
                resolver.insert(uri, values);
            }
        }
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
