/*
 * Holds shared constants; FRAG_ARCHIVED is the index that ArchivedAdapter passes, together with
 * its selection count, to the check-change callback.
 */
package com.application.filemanager.custom.appbackup;

public class AppConstant {

    public static final int FRAG_INSTALL = 0;
    public static final int FRAG_ARCHIVED = 1;
    public static final int FRAG_BOOST = 2;

    public static final String KEY_MEDIA_DELETED = "media_deleted";
    public static final int ID = 20;
}
