/*
 * Lists the files in the .Statuses folder under the WhatsApp path on a background thread and keeps
 * names ending in .jpg or .mp4. It sorts them newest first by last modified time and passes the
 * list to the listener from onPostExecute.
 */
package com.application.whatsappstory.helper;

import android.os.AsyncTask;

import com.application.utils.FileUtils;
import com.application.whatsappstory.listener.HelperListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fetches the current WhatsApp statuses (images and videos) in the background
 * and hands them to the listener on the main thread.
 */
public class FilesHelper extends AsyncTask<Void, Void, ArrayList<File>> {

    private HelperListener listener;

    public FilesHelper(HelperListener listener) {
        this.listener = listener;
    }

    public void loadHelper() {
        // An AsyncTask runs only once; calling execute again on the same object throws
        // IllegalStateException, so each load needs a new FilesHelper.
        execute();
    }

    private String getStatusPath() {
        return FileUtils.getWhatsAppPath() + "/Media/.Statuses";
    }

    @Override
    protected ArrayList<File> doInBackground(Void... voids) {
        ArrayList<File> statusFiles = new ArrayList<>();
        // A missing folder makes listFiles return null, and the listener then gets an empty list.
        File[] filesList = new File(getStatusPath()).listFiles();
        if (filesList != null) {
            for (File f : filesList) {
                // The match is case-sensitive, so a name ending in .JPG is left out.
                if (f.getName().endsWith(".jpg") || f.getName().endsWith(".mp4")) {
                    statusFiles.add(f);
                }
            }
        }
        // newest first
        Collections.sort(statusFiles, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
            }
        });
        return statusFiles;
    }

    @Override
    protected void onPostExecute(ArrayList<File> files) {
        super.onPostExecute(files);
        listener.onHelperFinished(files);
    }
}
