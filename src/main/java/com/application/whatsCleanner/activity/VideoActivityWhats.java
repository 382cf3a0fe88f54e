package com.application.whatsCleanner.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.utils.FileUtils;

import java.io.File;

/** Plays the video at extra "video" (a path); the bar shows its name and its date (extra "timedate"). */
public class VideoActivityWhats extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_whats);
        String path = getIntent().getStringExtra("video");
        setupActionBar();
        setTitle(new File(path).getName());
        getSupportActionBar().setSubtitle(FileUtils.getCreatedDate(getIntent().getLongExtra("timedate", 0)));

        VideoView videoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(path);
        videoView.start();
    }
}
