package com.application.whatsCleanner.activity;

import com.application.whatsappstory.ImagePreview;

/** The single-image viewer the recent panel and the folder lists open: the status preview. */
public class ImagePriview extends ImagePreview {
}
