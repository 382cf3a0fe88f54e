/*
 * Builds a pinned home-screen shortcut whose tap sends an ACTION_VIEW intent for a file, labelled
 * with its name and iconed by its type; requestPinShortcut only asks the launcher, and no callback
 * is given to learn the outcome.
 */
package com.application.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.io.File;

public class IntentUtils {

    /** Asks the launcher to pin a home-screen icon that opens the file in an app for its type. */
    public static void createShortcut(Context context, File file) {
        String mime = FileUtils.getFileMimeType(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mime != null ? mime : "*/*");
        // The absolute path is the shortcut id, so each file maps to one id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, file.getAbsolutePath())
                .setShortLabel(file.getName())
                .setIcon(IconCompat.createWithResource(context, FileUtils.getFileIconResource(file)))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
