/*
 * Picasso request handler for URIs with the "video" scheme. It builds a mini-kind thumbnail from
 * the video file at the URI's path and reports it as loaded from disk. The network policy argument
 * is not used.
 */
package com.application.recentfiles;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

public class VideoMicroHandler extends RequestHandler {
    public static String SCHEME_VIDEO = "video";


    @Override
    public boolean canHandleRequest(Request request) {
        String scheme = request.uri.getScheme();
        return SCHEME_VIDEO.equals(scheme);
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(request.uri.getPath(),
                MediaStore.Images.Thumbnails.MINI_KIND);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
