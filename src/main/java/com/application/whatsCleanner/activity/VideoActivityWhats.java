package com.application.whatsCleanner.activity;

import com.application.whatsappstory.activity.VideoActivity;

/** The player the recent panel and the folder lists open: the status player in its gallery mode. */
public class VideoActivityWhats extends VideoActivity {
}
