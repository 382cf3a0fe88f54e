/*
 * Supplies MediaListFragment with the images table and this album's filter, opens the viewer on a
 * tap, and passes selection counts to the host. The filter is a path prefix for the WhatsApp
 * images folder, or an exact bucket name otherwise.
 */
package com.application.filemanager.custom.mediachooser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.whatsCleanner.helper.CleanerUtils;

import java.util.ArrayList;

/** The images of one album; a tap opens the viewer at that image. */
public class ImageFragment extends MediaListFragment {

    private final String bucketName;
    private final boolean isWhatsApp;
    /**
     * Assigned in onAttach by casting, so the host activity must implement
     * OnImageSelectedListener.
     */
    private OnImageSelectedListener mCallback;

    public interface OnImageSelectedListener {
        void onImageSelected(int count);
    }

    public ImageFragment(String bucketName, boolean isWhatsApp) {
        this.bucketName = bucketName;
        this.isWhatsApp = isWhatsApp;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mCallback = (OnImageSelectedListener) context;
    }

    @Override
    protected Uri contentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /** The WhatsApp album is WhatsApp's own images folder; any other album is the images of that name. */
    @Override
    protected String selection() {
        return isWhatsApp ? MediaStore.Images.Media.DATA + " LIKE ?" : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
    }

    @Override
    protected String[] selectionArgs() {
        // The "/%" suffix makes LIKE match every file under that folder, including subfolders. The
        // value is bound as an argument rather than put into the SQL text.
        return new String[]{isWhatsApp ? CleanerUtils.IMAGEPATH + "/%" : bucketName};
    }

    @Override
    protected void open(int position) {
        // The viewer receives every path of the album through the Data singleton, plus the tapped
        // position as its start index, so it can move through the rest. Tapping the third image,
        // for example, passes index 2.
        ArrayList<String> paths = new ArrayList<>();
        for (MediaModel model : items)
            paths.add(model.url);
        Data.getInstance().setMediaList(paths);
        startActivity(new Intent(getActivity(), ZoomCollageActivity.class)
                .putExtra(ZoomCollageActivity.KEY_SELECTED_INDEX, position));
    }

    @Override
    protected void onSelectionChanged(int count) {
        mCallback.onImageSelected(count);
    }
}
