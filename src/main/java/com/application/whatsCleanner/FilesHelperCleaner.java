/*
 * Scans fixed media folders, whose paths come from CleanerUtils, on an AsyncTask worker thread.
 * For each of fourteen categories it records the matching files and their byte lengths in a pair
 * of public static lists. The integer passed to execute picks one category by the code its search
 * returns, and any value outside 1 to 14 scans every category in turn; each code is published as
 * progress. Because the lists are static, every instance and any class reading them shares one
 * set, and each scan replaces its category's previous lists. Files are stored oldest first by
 * last-modified time, and each size list stays index-aligned with its file list.
 */
package com.application.whatsCleanner;

import android.os.AsyncTask;

import com.application.whatsCleanner.helper.CleanerUtils;
import com.application.whatsCleanner.listener.CleanerHelperListner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * This is helping class to fetch useless files
 * Images,Videos,GIF,Voice etc.
 *
 */
public class FilesHelperCleaner extends AsyncTask<Integer, Integer, Void> {
    private int count = 0;
    /**
     * Each File list pairs with the Size list of the same stem below; a search replaces both with
     * new lists rather than clearing them, so a reference taken before a rescan keeps the old
     * contents.
     */
    public static ArrayList<File> ImageFile;
    public static ArrayList<File> ImageFileSend;

    public static ArrayList<File> VideoFile;
    public static ArrayList<File> VideoFileSend;

    public static ArrayList<File> AudioFile;
    public static ArrayList<File> AudioFileSend;

    public static ArrayList<File> VoiceFile;
    public static ArrayList<File> DatabaseFile;
    public static ArrayList<File> DocFile;
    public static ArrayList<File> DocFileSend;
    public static ArrayList<File> GifFile;
    public static ArrayList<File> ProfileFile;
    public static ArrayList<File> WallpaperFile;
    public static ArrayList<File> GifFileSend;


    /**
     * Holds File.length() values, index-aligned with the matching File list; a file that vanished
     * between listing and measuring gives 0.
     */
    public static ArrayList<Long> ImageFileSize;
    public static ArrayList<Long> ImageFileSendSize;

    public static ArrayList<Long> VideoFileSize;
    public static ArrayList<Long> VideoFileSendSize;

    public static ArrayList<Long> AudioFileSize;
    public static ArrayList<Long> AudioFileSendSize;

    public static ArrayList<Long> VoiceFileSize;
    public static ArrayList<Long> DatabaseFileSize;
    public static ArrayList<Long> DocFileSize;
    public static ArrayList<Long> DocFileSendSize;
    public static ArrayList<Long> GifFileSize;
    public static ArrayList<Long> ProfileFileSize;
    public static ArrayList<Long> WallpaperFileSize;
    public static ArrayList<Long> GifFileSendSize;

    protected CleanerHelperListner listener;

    private int mediaPath;

    /**
     * Only stores the listener; which folders are scanned is chosen by the argument later passed
     * to execute.
     */
    public FilesHelperCleaner(
            CleanerHelperListner listener) {
        this.listener = listener;
    }




    /**
     * Fetch unnecessary images
     */
    private int searchImages() {
        // Fresh lists on every call, so a rerun never carries entries over from an earlier scan.
        ImageFile = new ArrayList<>();
        ImageFileSize = new ArrayList<>();

        File dir = new File(CleanerUtils.IMAGEPATH);

        // listFiles returns null when the path is missing or not a readable directory; the lists
        // then stay empty but non-null.
        File[] filesList = dir.listFiles();
        if (filesList != null) {
            // Sorting the array oldest first before the loop means files and sizes are appended in
            // the same final order.
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                // Suffix matching is case-sensitive: a.jpg, a.JPG and a.jpeg pass, while a.JPEG
                // and a.png do not. contains compares by path, so a path already in the list is
                // skipped together with its size.
                if ((f.getName().endsWith(".jpg") ||
                        f.getName().endsWith(".JPG") ||
                        f.getName().endsWith(".jpeg"))
                        && !ImageFile.contains(f)) {
                    // Adding size and file in the same step keeps both lists the same length.
                    ImageFileSize.add(f.length());
                    ImageFile.add(f);
                }
            }
        }
        // The list already follows this order and Collections.sort is stable, so entries keep
        // their positions and stay aligned with ImageFileSize.
        Collections.sort(ImageFile, new Compare());
        // Code 1 matches this search's case label in doInBackground; every search returns its own
        // case number.
        return 1;
    }

    /**
     * Same steps as searchImages over the IMAGESENDPATH folder into the Send lists, returning 12.
     */
    private int searchImagesSend() {
        ImageFileSend = new ArrayList<>();
        ImageFileSendSize = new ArrayList<>();

        File dir = new File(CleanerUtils.IMAGESENDPATH);

        File[] filesList = dir.listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if ((f.getName().endsWith(".jpg") ||
                        f.getName().endsWith(".JPG") ||
                        f.getName().endsWith(".jpeg"))
                        && !ImageFileSend.contains(f)) {
                    ImageFileSendSize.add(f.length());
                    ImageFileSend.add(f);
                }
            }
        }
        Collections.sort(ImageFileSend, new Compare());
        return 12;
    }


    /**
     * Keeps only names ending exactly in .mp4, so a.MP4 is dropped; returns 2.
     */
    private int searchVideos() {
        VideoFile = new ArrayList<>();
        VideoFileSize = new ArrayList<>();

        File dir = new File(CleanerUtils.VIDEOPATH);

        File[] filesList = dir.listFiles();

        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if (f.getName().endsWith(".mp4") && !VideoFile.contains(f)) {
                    VideoFileSize.add(f.length());
                    VideoFile.add(f);
                }
            }
        }
        Collections.sort(VideoFile, new Compare());
        return 2;
    }

    /**
     * The .mp4 filter of searchVideos applied to VIDEOSENDPATH; returns 11.
     */
    private int searchVideoSend() {
        VideoFileSend = new ArrayList<>();
        VideoFileSendSize = new ArrayList<>();

        File dir = new File(CleanerUtils.VIDEOSENDPATH);

        File[] filesList = dir.listFiles();

        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if (f.getName().endsWith(".mp4") && !VideoFileSend.contains(f)) {
                    VideoFileSendSize.add(f.length());
                    VideoFileSend.add(f);
                }
            }
        }
        Collections.sort(VideoFileSend, new Compare());
        return 11;
    }

    /**
     * Accepts four suffixes, .mp3, .m4a, .opus and .amr, all lower case; returns 3.
     */
    private int searchAudio() {
        AudioFile = new ArrayList<>();
        AudioFileSize = new ArrayList<>();

        File dir = new File(CleanerUtils.AUDIOPATH);

        File[] filesList = dir.listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if ((f.getName().endsWith(".mp3") || f.getName().endsWith(".m4a") || f.getName().endsWith(".opus") || f.getName().endsWith(".amr")) && !AudioFile.contains(f)) {
                    AudioFileSize.add(f.length());
                    AudioFile.add(f);
                }
            }
        }
        Collections.sort(AudioFile, new Compare());
        return 3;
    }

    /**
     * Same audio suffixes over the AUDIOPATHSEND folder; returns 13.
     */
    private int searchAudioSend() {
        AudioFileSend = new ArrayList<>();
        AudioFileSendSize = new ArrayList<>();

        File dir = new File(CleanerUtils.AUDIOPATHSEND);

        File[] filesList = dir.listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if ((f.getName().endsWith(".mp3") || f.getName().endsWith(".m4a") || f.getName().endsWith(".opus") || f.getName().endsWith(".amr")) && !AudioFileSend.contains(f)) {
                    AudioFileSendSize.add(f.length());
                    AudioFileSend.add(f);
                }
            }
        }
        Collections.sort(AudioFileSend, new Compare());
        return 13;
    }

    /**
     * No name filter: every entry listFiles returns, subfolders included, is recorded with its
     * length; returns 4.
     */
    private int searchVoice() {
        VoiceFile = new ArrayList<>();
        VoiceFileSize = new ArrayList<>();

        File dir = new File(CleanerUtils.VOICEPATH);

        File[] filesList = dir.listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if (!VoiceFile.contains(f)) {
                    VoiceFileSize.add(f.length());
                    VoiceFile.add(f);
                }
            }
        }
        Collections.sort(VoiceFile, new Compare());
        return 4;
    }

    /**
     * Unfiltered like searchVoice; the file is added before its size, which keeps the same pairing
     * because both adds happen in one iteration. Returns 6.
     */
    private int searchDataBase() {
        DatabaseFile = new ArrayList<>();
        DatabaseFileSize = new ArrayList<>();

        File dir = new File(CleanerUtils.DATABASEPATH);

        File[] filesList = dir.listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if (!DatabaseFile.contains(f)) {
                    DatabaseFile.add(f);
                    DatabaseFileSize.add(f.length());
                }
            }
        }
        Collections.sort(DatabaseFile, new Compare());
        return 6;
    }

    /**
     * Accepts .pdf, .xml, .apk and .docx only, so a.doc or a.PDF is skipped; returns 5.
     */
    private int searchDoc() {
        DocFile = new ArrayList<>();
        DocFileSize = new ArrayList<>();

        File dir = new File(CleanerUtils.DOCUMENTSPATH);

        File[] filesList = dir.listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if ((f.getName().endsWith(".pdf") || f.getName().endsWith(".xml") || f.getName().endsWith(".apk") || f.getName().endsWith(".docx")) && !DocFile.contains(f)) {
                    DocFileSize.add(f.length());
                    DocFile.add(f);
                }
            }
        }
        Collections.sort(DocFile, new Compare());
        return 5;
    }

    /**
     * Document suffixes of searchDoc over DOCUMENTSENDPATH; returns 14.
     */
    private int searchDocSend() {
        DocFileSend = new ArrayList<>();
        DocFileSendSize = new ArrayList<>();

        File dir = new File(CleanerUtils.DOCUMENTSENDPATH);

        File[] filesList = dir.listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if ((f.getName().endsWith(".pdf") || f.getName().endsWith(".xml") || f.getName().endsWith(".apk") || f.getName().endsWith(".docx")) && !DocFileSend.contains(f)) {
                    DocFileSendSize.add(f.length());
                    DocFileSend.add(f);
                }
            }
        }
        Collections.sort(DocFileSend, new Compare());
        return 14;
    }

    /**
     * Entries in the GIFSPATH folder are matched on .mp4, not .gif; returns 7.
     */
    private int searchGif() {
        GifFile = new ArrayList<>();
        GifFileSize = new ArrayList<>();

        File dir = new File(CleanerUtils.GIFSPATH);

        File[] filesList = dir.listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if (f.getName().endsWith(".mp4") && !GifFile.contains(f)) {
                    GifFile.add(f);
                    GifFileSize.add(f.length());
                }
            }
        }
        Collections.sort(GifFile, new Compare());
        return 7;
    }

    /**
     * Same .mp4 match over GIFSENDPATH; returns 10.
     */
    private int searchGifSend() {
        GifFileSend = new ArrayList<>();
        GifFileSendSize = new ArrayList<>();

        File dir = new File(CleanerUtils.GIFSENDPATH);

        File[] filesList = dir.listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if (f.getName().endsWith(".mp4") && !GifFileSend.contains(f)) {
                    GifFileSend.add(f);
                    GifFileSendSize.add(f.length());
                }
            }
        }
        Collections.sort(GifFileSend, new Compare());
        return 10;
    }

    /**
     * Unfiltered scan of PROFILEPICPATH; returns 8.
     */
    private int searchProfilePic() {
        ProfileFile = new ArrayList<>();
        ProfileFileSize = new ArrayList<>();

        File dir = new File(CleanerUtils.PROFILEPICPATH);

        File[] filesList = dir.listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if (!ProfileFile.contains(f)) {
                    ProfileFile.add(f);
                    ProfileFileSize.add(f.length());
                }
            }
        }
        Collections.sort(ProfileFile, new Compare());
        return 8;
    }

    /**
     * Unfiltered scan of WALLPAPERPATH; returns 9.
     */
    private int searchWallPaper() {
        WallpaperFile = new ArrayList<>();
        WallpaperFileSize = new ArrayList<>();

        File dir = new File(CleanerUtils.WALLPAPERPATH);

        File[] filesList = dir.listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, new Compare());
            for (File f : filesList) {
                if (!WallpaperFile.contains(f)) {
                    WallpaperFile.add(f);
                    WallpaperFileSize.add(f.length());
                }
            }
        }
        Collections.sort(WallpaperFile, new Compare());
        return 9;
    }

    /**
     * Orders files oldest first by last-modified time: times 1000 and 2000 compare negative, so
     * the 1000 file comes first. lastModified gives 0 for a missing file, which therefore sorts
     * ahead of all others. Comparing Long values avoids the overflow that an int-cast subtraction
     * of two timestamps could hit.
     */
    private class Compare implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
        }
    }


    /**
     * Runs on the AsyncTask worker thread. params[0] picks a category by the code its search
     * returns; on success the case publishes that code and returns at once, so only one folder is
     * scanned.
     */
    @Override
    protected Void doInBackground(Integer... params) {
        // A failed search falls through to the next case's search.
        switch (params[0]) {
            case 1:
                try {
                    publishProgress(searchImages());
                    return null;
                } catch (Exception e) {

                }
            case 12:
                try {
                    publishProgress(searchImagesSend());
                    return null;
                } catch (Exception e) {

                }
            case 2:
                try {
                    publishProgress(searchVideos());
                    return null;
                } catch (Exception e) {

                }
            case 3:
                try {
                    publishProgress(searchAudio());
                    return null;
                } catch (Exception e) {

                }
            case 13:
                try {
                    publishProgress(searchAudioSend());
                    return null;
                } catch (Exception e) {

                }
            case 4:
                try {
                    publishProgress(searchVoice());
                    return null;
                } catch (Exception e) {

                }
            case 14:
                try {
                    publishProgress(searchDocSend());
                    return null;
                } catch (Exception e) {

                }
            case 5:
                try {
                    publishProgress(searchDoc());
                    return null;
                } catch (Exception e) {

                }
            case 6:
                try {
                    publishProgress(searchDataBase());
                    return null;
                } catch (Exception e) {

                }
            case 7:
                try {
                    publishProgress(searchGif());
                    return null;
                } catch (Exception e) {

                }
            case 8:
                try {
                    publishProgress(searchProfilePic());
                    return null;
                } catch (Exception e) {

                }
            case 9:
                try {
                    publishProgress(searchWallPaper());
                    return null;
                } catch (Exception e) {

                }
            case 10:
                try {
                    publishProgress(searchGifSend());
                    return null;
                } catch (Exception e) {

                }
            // If this last numbered case throws, control falls into default and every folder is
            // scanned.
            case 11:
                try {
                    publishProgress(searchVideoSend());
                    return null;
                } catch (Exception e) {

                }
            // Any value outside 1 to 14, such as 0, scans all fourteen folders in this order
            // inside one try, so an exception skips the searches after it while lists already
            // built remain in their static fields.
            default:
                try {

                    publishProgress(searchProfilePic());
                    publishProgress(searchWallPaper());
                    publishProgress(searchImages());
                    publishProgress(searchVideos());
                    publishProgress(searchAudio());
                    publishProgress(searchVoice());
                    publishProgress(searchDataBase());
                    publishProgress(searchDoc());
                    publishProgress(searchGif());
                    publishProgress(searchGifSend());
                    publishProgress(searchVideoSend());
                    publishProgress(searchImagesSend());
                    publishProgress(searchAudioSend());
                    publishProgress(searchDocSend());
                } catch (Exception e) {

                }
                break;
        }
        return null;
    }

    /**
     * Runs on the main thread after doInBackground returns. Logs only when the eight lists it
     * checks are all non-null; since the fields are static, lists left by an earlier run also
     * satisfy the check.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (ImageFile != null && VideoFile != null) {
            if (ImageFile != null && VideoFile != null && VoiceFile != null) {
                if (DocFile != null && DatabaseFile != null) {
                    if (GifFile != null && ProfileFile != null && WallpaperFile != null) {
                        // Each ArrayList prints through toString as its File paths; a list that
                        // was never built, such as AudioFile here, prints as null.
                        System.out.println("fetchData.onPostExecute..." + ImageFile + "  " + VideoFile + "  " + AudioFile + " " + VoiceFile + " " + DocFile + " " + DatabaseFile + "  " + GifFile + "  " + ProfileFile + "  " + WallpaperFile);
                    }
                }
            }
        }
    }

    /**
     * @param values result codes returned by the search methods
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // Called on the main thread once per publishProgress call, with that search's code; the
        // base method does nothing, so the codes are not acted on here.
        super.onProgressUpdate(values);
    }
}
