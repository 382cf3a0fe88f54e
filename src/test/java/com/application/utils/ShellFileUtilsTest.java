/*
 * Checks the static file helpers in FileUtils against real files under Robolectric's external
 * storage directory. The first test maps file names to media-type codes and MIME types. The second
 * sizes and counts a folder tree. The third renames and then deletes a folder, waiting for the
 * delete callback by polling. The file helper builds each fixture on disk, so the later asserts
 * read actual sizes and directory contents.
 */
package com.application.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ShellFileUtilsTest {

    /**
     * Writes a file of the given length, zero-filled, at a path relative to external storage, and
     * returns it so tests can rename or delete it.
     */
    private static File file(String name, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // FileOutputStream does not create missing directories, so nested names like dir/sub/b.bin
        // need their parents made first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void mediaTypeAndMimeComeFromTheWholeExtension() {
        // Names and expected codes are paired by index: docx and pptx share one code, and bin
        // shares another with a name that has no extension at all.
        String[] names = {"a.JPG", "b.mp4", "c.mp3", "d.apk", "e.pdf", "f.txt", "g.zip", "h.docx", "i.pptx", "j.gif", "k.bin", "noext"};
        int[] types = {1, 2, 3, 4, 5, 6, 9, 11, 11, 16, 14, 14};
        for (int i = 0; i < names.length; i++) {
            // Passing the name as the message shows which entry failed.
            assertEquals(names[i], types[i], FileUtils.getMediaType(new File(names[i])));
        }
        assertEquals("image/jpeg", FileUtils.getFileMimeType(new File("a.JPG")));
        assertEquals("application/pdf", FileUtils.getFileMimeType(new File("e.pdf")));
        assertNull(FileUtils.getFileMimeType(new File("noext")));
        assertEquals("image/*", FileUtils.getCollectiveMimeType(Arrays.asList(new File("a.jpg"), new File("b.png"))));
        assertEquals("*/*", FileUtils.getCollectiveMimeType(Arrays.asList(new File("a.jpg"), new File("e.pdf"))));
    }

    @Test
    public void sizeTextCountsFoldersWhole() throws IOException {
        file("dir/a.bin", 1024);
        file("dir/sub/b.bin", 1024);
        File dir = new File(Environment.getExternalStorageDirectory(), "dir");
        // The folder holds 1024 + 1024 = 2048 bytes, one file nested in sub, so the size is "2.00
        // Kb". The pattern allows a comma because the decimal separator follows the locale.
        assertTrue(FileUtils.formatFileSize(dir).matches("2[.,]00 Kb"));
        assertEquals(2, FileUtils.getNumFilesInFolder(dir));
    }

    @Test
    public void deleteCountsEveryFileAndRenameRefusesAnExistingName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File a = file("x/a.txt", 1);
        File b = file("x/b.txt", 1);
        // b.txt already exists, so renaming a onto it must fail and leave both files in place.
        assertFalse(FileUtils.renameFile(activity, a, b));
        // After this, the folder x holds b.txt and c.txt, while the File a still names the
        // now-missing a.txt. Only its parent is used below.
        assertTrue(FileUtils.renameFile(activity, a, new File(a.getParent(), "c.txt")));

        // -1 marks that the callback has not fired yet, since any real count is zero or more.
        AtomicInteger deleted = new AtomicInteger(-1);
        FileUtils.deleteFiles(activity, Arrays.asList(a.getParentFile()), deleted::set);
        // The delete finishes asynchronously. Each pass sleeps, then drains the main looper so a
        // posted callback can run, giving up after 50 passes of 50 ms.
        for (int i = 0; i < 50 && deleted.get() < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A folder holding two files is expected to report a count of 3.
        assertEquals(3, deleted.get());
        assertFalse(a.getParentFile().exists());
    }
}
