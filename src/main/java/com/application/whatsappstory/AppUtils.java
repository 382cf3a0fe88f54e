/*
 * Helpers for saved statuses: getSavedStoryPath names the folder, saveStory copies a file into it
 * under the same name, and shareFiles offers files through FileProvider content URIs.
 */
package com.application.whatsappstory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.app.filemanager.R;
import com.application.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /** The folder the saved statuses go to and the galleries read ("/storage/emulated/0/TechProof/Downloaded WhatsApp story " on the device). */
    public static String getSavedStoryPath() {
        // The folder name ends in a space, kept as is; callers must go through this method to
        // reach the same folder.
        return new File(Environment.getExternalStorageDirectory(), "TechProof/Downloaded WhatsApp story ").getAbsolutePath();
    }

    public static boolean internetConnected(Context context) {
        return FileUtils.isNetworkConnected(context);
    }

    /** Copies a status into the saved-story folder and tells the user. */
    public static boolean saveStory(Context context, File source) {
        File dir = new File(getSavedStoryPath());
        // The mkdirs result is ignored; if the folder still cannot be made, opening the output
        // throws and the failure toast shows.
        dir.mkdirs();
        // Both streams close even when copying fails; an existing file of the same name is
        // overwritten.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(dir, source.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Toast.makeText(context, R.string.status_story_not_saved, Toast.LENGTH_SHORT).show();
            return false;
        }
        Toast.makeText(context, R.string.status_story_saved, Toast.LENGTH_SHORT).show();
        return true;
    }

    /** Offers the files to other apps. */
    public static void shareFiles(Context context, List<File> files, String type) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            // The authority must match the app's provider declaration; getUriForFile throws for a
            // file outside the provider's configured paths.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType(type);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The grant lets the chosen app read the content URIs.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }
}
