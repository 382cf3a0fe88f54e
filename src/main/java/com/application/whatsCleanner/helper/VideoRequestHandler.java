package com.application.whatsCleanner.helper;

import com.application.recentfiles.VideoMicroHandler;

/**
 * Picasso handler that turns SCHEME_VIDEO + ":" + path into the video's thumbnail; the same job as
 * VideoMicroHandler, under the name the status screens use.
 */
public class VideoRequestHandler extends VideoMicroHandler {
}
