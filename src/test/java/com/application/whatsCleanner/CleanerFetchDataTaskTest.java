/*
 * Runs FetchDataTask, the background folder scan, under a paused AsyncTask executor, so the test
 * controls when background work and main-thread delivery happen. A recording listener turns every
 * callback into a string. Each scan reports three calls in order: the folder's file names, then
 * the count and total bytes, then finish. The tests build WhatsApp-style folders under external
 * storage, run one index or all of them, and compare the recorded strings. That checks which files
 * each index's filter keeps, and that the scan does not descend into subfolders.
 */
package com.application.whatsCleanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.application.whatsCleanner.listener.CleanerHelperListner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The cleaner's folder scan: one task per index 1 to 14, reported on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class CleanerFetchDataTaskTest {

    /**
     * Holds queued AsyncTask background work until runAll, which separates the background phase
     * from main-thread delivery.
     */
    private PausedExecutorService background;
    private final List<String> calls = new ArrayList<>();
    /**
     * Records each callback as a string in call order. Folder paths are shortened relative to
     * root(), and file names are sorted, so the assertions do not depend on listing order.
     */
    private final CleanerHelperListner listener = new CleanerHelperListner() {
        @Override
        public void onTaskFinished(int index, int pickedFileCount, long totalBytes) {
            // Fails the test if any count callback arrives off the main looper.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            calls.add(index + " count " + pickedFileCount + " bytes " + totalBytes);
        }

        @Override
        public void onTaskFinished(ArrayList<File> files, int index, String folderName) {
            TreeSet<String> names = new TreeSet<>();
            for (File f : files) names.add(f.getName());
            calls.add(index + " " + folderName.substring(root().length()) + " " + names);
        }

        @Override
        public void finishProgress(int index) {
            calls.add(index + " finish");
        }
    };

    @Before
    public void setUp() {
        // A fresh paused executor per test keeps work queued by an earlier test from running here.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    static String root() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp").getPath();
    }

    /**
     * Creates a zero-filled file of the given length in a folder under root(), making the folder
     * tree first.
     */
    static File make(String folder, String name, int bytes) throws Exception {
        File dir = new File(root(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[bytes]);
        return f;
    }

    @Test
    public void scanReportsFilesCountAndBytesOnTheMainThread() throws Exception {
        File a = make("Media/WhatsApp Images", "a.jpg", 1000);
        make("Media/WhatsApp Images", "b.jpeg", 24);
        // dated against the folder's own order, so the scan's date order reverses it
        File[] listed = a.getParentFile().listFiles();
        for (int i = 0; i < listed.length; i++) listed[i].setLastModified(1_600_000_000_000L - i * 1000L);

        // Nothing is reported at submit time, or after only the background work runs. Results
        // reach the listener only once the main looper is drained.
        new FetchDataTask(listener).executeTask(1);
        assertTrue(calls.isEmpty());
        background.runAll();
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        // 1000 + 24 bytes gives "bytes 1024", and the three calls come in the order files, count,
        // finish.
        assertEquals("[1 /Media/WhatsApp Images [a.jpg, b.jpeg], 1 count 2 bytes 1024, 1 finish]", calls.toString());
        for (int i = 0; i < 2; i++) {
            // FilesHelperCleaner keeps ImageFile and ImageFileSize as static lists side by side.
            // Each stored size must equal the length of the file at the same position.
            assertEquals(FilesHelperCleaner.ImageFile.get(i).length(), (long) FilesHelperCleaner.ImageFileSize.get(i));
        }
    }

    @Test
    public void anOtherCodeScansEveryFolderTheSentOnesToo() throws Exception {
        make("Media/WhatsApp Images/Sent", "s.jpg", 10);
        make("Media/WhatsApp Documents/Sent", "s.pdf", 10);

        // Index 0 is none of 1 to 14, and the scan then runs every folder, including the Sent
        // ones. Finish lines are collected in a set so each index is counted once.
        new FetchDataTask(listener).executeTask(0);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        TreeSet<String> finished = new TreeSet<>();
        for (String call : calls) if (call.endsWith(" finish")) finished.add(call);
        assertEquals(14, finished.size());
        // Index 12 is Images/Sent and index 14 is Documents/Sent, and each holds one 10-byte file.
        assertTrue(calls.contains("12 count 1 bytes 10"));
        assertTrue(calls.contains("14 count 1 bytes 10"));
    }

    @Test
    public void eachIndexScansItsFolderThroughItsFilter() throws Exception {
        // folders[i] is the folder for index i + 1, and names[i] is the file list written into it.
        String[] folders = {"Media/WhatsApp Images", "Media/WhatsApp Video", "Media/WhatsApp Audio",
                "Media/WhatsApp Voice Notes", "Media/WhatsApp Documents", "Databases",
                "Media/WhatsApp Animated Gifs", "Media/WhatsApp Profile Photos", "Media/WallPaper",
                "Media/WhatsApp Animated Gifs/Sent", "Media/WhatsApp Video/Sent",
                "Media/WhatsApp Images/Sent", "Media/WhatsApp Audio/Sent", "Media/WhatsApp Documents/Sent"};
        // A leading "-" marks a file that is written to disk, with the dash dropped, but that the
        // index's filter must reject. For example, d.png sits in the Images folder yet is not
        // reported.
        String[] images = {"a.jpg", "b.JPG", "c.jpeg", "-d.png"};
        String[] videos = {"v.mp4", "-w.3gp"};
        String[] audio = {"a.mp3", "b.m4a", "c.opus", "d.amr", "-e.wav"};
        String[] docs = {"a.pdf", "b.xml", "c.apk", "d.docx", "-e.txt"};
        // Folders with no type filter get one file with an extension and one without, and both
        // must be kept.
        String[] all = {"a.bin", "b"};
        String[][] names = {images, videos, audio, all, docs, all, videos, all, all, videos, videos, images, audio, docs};
        for (int i = 0; i < 14; i++) {
            for (String name : names[i]) make(folders[i], name.replace("-", ""), 10);
        }

        // Each index is scanned alone on the same tree. The parent folders also contain their Sent
        // subfolders with matching files, so the expected count only holds if those subfolders are
        // skipped.
        for (int index = 1; index <= 14; index++) {
            calls.clear();
            new FetchDataTask(listener).executeTask(index);
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();

            TreeSet<String> kept = new TreeSet<>();
            for (String name : names[index - 1]) if (!name.startsWith("-")) kept.add(name);
            // For index 1 the kept names are a.jpg, b.JPG and c.jpeg, giving "1 count 3 bytes 30".
            assertEquals("[" + index + " /" + folders[index - 1] + " " + kept + ", " + index + " count "
                    + kept.size() + " bytes " + kept.size() * 10 + ", " + index + " finish]", calls.toString());
        }
    }
}
