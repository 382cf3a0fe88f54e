/*
 * Holds one media folder as the chooser lists it: its id, its display name, a cover file path, an
 * item count, an added time and a selection flag. Identity rests on the bucket id alone, so equals
 * and hashCode let list lookups merge rows from the same folder into one entry.
 */
package com.application.filemanager.custom.mediachooser;

import java.io.File;

public class BucketEntry {
    public String bucketName;
    public int bucketId;
    public int datacount;
    public long date_added;
    public String bucketUrl = null;
    public boolean status = false;

    public BucketEntry(int id, String name, String url, boolean checked) {
        bucketId = id;
        bucketName = ensureNotNull(name);
        bucketUrl = url;
        status = checked;
    }

    /** After its folder was renamed: the new name, and the cover under the renamed folder. */
    public void rename(String newName) {
        File cover = new File(bucketUrl);
        bucketName = newName;
        // The cover path must be at least two levels deep. For example, /sdcard/Old/a.jpg renamed
        // to New becomes /sdcard/New/a.jpg.
        bucketUrl = new File(new File(cover.getParentFile().getParentFile(), newName), cover.getName()).getPath();
    }

    public static String ensureNotNull(String value) {
        if (value == null)
            return "";
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BucketEntry)) {
            return false;
        }
        BucketEntry other = (BucketEntry) o;
        return this.bucketId == other.bucketId;
    }

    @Override
    public int hashCode() {
        return this.bucketId;
    }
}
