/*
 * Supplies MediaListFragment with the video table and an exact album-name filter. A tap plays that
 * video in VideoActivityWhats, and selection counts are passed to the host activity.
 */
package com.application.filemanager.custom.mediachooser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.application.whatsCleanner.activity.VideoActivityWhats;

import java.io.File;

/** The videos of one album; a tap plays that video. */
public class VideoFragment extends MediaListFragment {

    private final String bucketName;
    /**
     * Assigned in onAttach by casting, so the host activity must implement
     * OnVideoSelectedListener.
     */
    private OnVideoSelectedListener mCallback;

    public interface OnVideoSelectedListener {
        void onVideoSelected(int count);
    }

    public VideoFragment(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mCallback = (OnVideoSelectedListener) context;
    }

    @Override
    protected Uri contentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String selection() {
        return MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
    }

    @Override
    protected String[] selectionArgs() {
        return new String[]{bucketName};
    }

    @Override
    protected void open(int position) {
        // The player gets the path and the file's last-modified time, which File gives as 0 if the
        // file is gone, along with the gallery flag.
        String path = items.get(position).url;
        startActivity(new Intent(getActivity(), VideoActivityWhats.class)
                .putExtra("boolean_videogallery", true)
                .putExtra("timedate", new File(path).lastModified())
                .putExtra("video", path));
    }

    @Override
    protected void onSelectionChanged(int count) {
        mCallback.onVideoSelected(count);
    }
}
