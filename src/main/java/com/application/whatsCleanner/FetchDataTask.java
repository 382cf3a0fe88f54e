/*
 * Turns the progress value of a background folder scan into listener callbacks. The index picks
 * one of fourteen inherited file and size lists and the matching CleanerUtils folder path. The
 * listener then gets the files, then the count and byte total, then the end signal, in that order.
 * The lists and the listener field come from FilesHelperCleaner and are only read here, and the
 * index given to executeTask comes back as values[0].
 */
package com.application.whatsCleanner;

import com.application.whatsCleanner.helper.CleanerUtils;
import com.application.whatsCleanner.listener.CleanerHelperListner;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans one WhatsApp folder, chosen by index 1 to 14, in the background through FilesHelperCleaner,
 * and hands the files, their count and size to the listener on the main thread.
 */
public class FetchDataTask extends FilesHelperCleaner {

    public FetchDataTask(CleanerHelperListner listener) {
        super(listener);
    }

    /**
     * Starts the inherited scan with the index as its only argument, one index per task.
     */
    public void executeTask(int index) {
        execute(index);
    }

    /**
     * @param values the result code of the search that ran, which is its index
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int index = values[0];
        ArrayList<File> files;
        ArrayList<Long> sizes;
        String folderName;
        switch (index) {
            case 1:
                files = ImageFile;
                sizes = ImageFileSize;
                folderName = CleanerUtils.IMAGEPATH;
                break;
            case 2:
                files = VideoFile;
                sizes = VideoFileSize;
                folderName = CleanerUtils.VIDEOPATH;
                break;
            case 3:
                files = AudioFile;
                sizes = AudioFileSize;
                folderName = CleanerUtils.AUDIOPATH;
                break;
            case 4:
                files = VoiceFile;
                sizes = VoiceFileSize;
                folderName = CleanerUtils.VOICEPATH;
                break;
            case 5:
                files = DocFile;
                sizes = DocFileSize;
                folderName = CleanerUtils.DOCUMENTSPATH;
                break;
            case 6:
                files = DatabaseFile;
                sizes = DatabaseFileSize;
                folderName = CleanerUtils.DATABASEPATH;
                break;
            case 7:
                files = GifFile;
                sizes = GifFileSize;
                folderName = CleanerUtils.GIFSPATH;
                break;
            case 8:
                files = ProfileFile;
                sizes = ProfileFileSize;
                folderName = CleanerUtils.PROFILEPICPATH;
                break;
            case 9:
                files = WallpaperFile;
                sizes = WallpaperFileSize;
                folderName = CleanerUtils.WALLPAPERPATH;
                break;
            case 10:
                files = GifFileSend;
                sizes = GifFileSendSize;
                folderName = CleanerUtils.GIFSENDPATH;
                break;
            case 11:
                files = VideoFileSend;
                sizes = VideoFileSendSize;
                folderName = CleanerUtils.VIDEOSENDPATH;
                break;
            case 12:
                files = ImageFileSend;
                sizes = ImageFileSendSize;
                folderName = CleanerUtils.IMAGESENDPATH;
                break;
            case 13:
                files = AudioFileSend;
                sizes = AudioFileSendSize;
                folderName = CleanerUtils.AUDIOPATHSEND;
                break;
            case 14:
                files = DocFileSend;
                sizes = DocFileSendSize;
                folderName = CleanerUtils.DOCUMENTSENDPATH;
                break;
            // An index outside 1 to 14 returns before any callback, so finishProgress is not
            // called for it and a caller counting finished scans never counts this one.
            default:
                return;
        }
        // Bytes are summed from the size list while the count comes from the file list; example:
        // sizes 100, 250 and 650 give totalBytes 1000.
        long totalBytes = 0;
        for (Long size : sizes) {
            totalBytes = totalBytes + size;
        }
        // The listener gets a copy, so later changes to the shared list do not alter what it
        // holds.
        listener.onTaskFinished(new ArrayList<>(files), index, folderName);
        listener.onTaskFinished(index, files.size(), totalBytes);
        // Called last so the listener has the list and totals before it counts the scan as
        // finished.
        listener.finishProgress(index);
    }
}
