/*
 * Holds one process-wide list of files together with whether they were copied or cut. Adding files
 * replaces the list. Pasting walks the list and writes each file into the destination folder, then
 * tells the media scanner about new and vacated paths. A cut clears the list after pasting; a copy
 * stays so it can be pasted again.
 */
package com.application.filemanager.clipboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.application.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Files the user copied or cut, waiting to be pasted into a folder.
 */
public class Clipboard {

    public enum FileAction {
        Copy, Cut
    }

    /**
     * Created on first use and kept for the life of the process.
     */
    private static Clipboard instance;

    private final Context context;
    private final List<File> files = new ArrayList<>();
    private FileAction fileAction = FileAction.Copy;

    private Clipboard(Context context) {
        this.context = context;
    }

    public static Clipboard getInstance(Context context) {
        if (instance == null) {
            // Holds the application context rather than the caller's, since this static instance
            // outlives any single screen.
            instance = new Clipboard(context.getApplicationContext());
        }
        return instance;
    }

    /** Puts the files on the clipboard in place of what it held. */
    public void addFiles(Collection<File> files, FileAction fileAction) {
        this.files.clear();
        this.files.addAll(files);
        this.fileAction = fileAction;
    }

    /**
     * Copies or moves the files into the folder; a name already there is left alone.
     * After a cut the clipboard is empty. Returns the number of files pasted.
     */
    public int paste(File destination) throws IOException {
        int count = 0;
        for (File file : files) {
            File target = new File(destination, file.getName());
            // A file whose name already exists in the destination is skipped and not counted.
            // After a cut it stays in its source folder, even though the list is cleared below.
            if (target.exists()) continue;
            if (fileAction == FileAction.Cut) {
                // A rename is tried first. If it fails, for instance when the source and target
                // are on different volumes, the file is copied and the source deleted.
                if (!file.renameTo(target)) {
                    copy(file, target);
                    FileUtils.delete(file);
                }
                // Scans the old path too, so the media index drops the moved file.
                scan(file);
            } else {
                copy(file, target);
            }
            scan(target);
            count++;
        }
        if (fileAction == FileAction.Cut) {
            files.clear();
        }
        return count;
    }

    private void scan(File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Copies folders recursively: the target folder is created first, and then each child goes
     * into it. An unreadable folder, where listFiles returns null, ends up copied empty.
     */
    private static void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.mkdirs()) throw new IOException("Cannot create " + target);
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) copy(child, new File(target, child.getName()));
            }
            return;
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
