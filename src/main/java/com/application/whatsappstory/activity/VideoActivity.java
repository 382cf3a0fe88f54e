/*
 * Plays the file named by the "video" extra in a VideoView with a MediaController, titled by its
 * file name. The "boolean_videogallery" extra picks the buttons: false shows only save, and true
 * shows share and delete. Deleting goes through ChatMessageDeleteActivity. When this activity
 * resumes with the static previewDelete flag set, it clears the flag, returns RESULT_OK and
 * finishes.
 */
package com.application.whatsappstory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsappstory.AppUtils;

import java.io.File;
import java.util.Collections;

/**
 * Plays a video. A status video (from the status grid) can be saved into the saved-story folder;
 * a gallery video ("boolean_videogallery") can be shared or deleted, and then returns RESULT_OK.
 */
public class VideoActivity extends BaseActivity {

    /** Set by ChatMessageDeleteActivity once it deleted the video. */
    public static boolean previewDelete;

    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_story);
        setupActionBar();

        videoFile = new File(getIntent().getStringExtra("video"));
        boolean videoGallery = getIntent().getBooleanExtra("boolean_videogallery", false);
        setTitle(videoFile.getName());

        VideoView videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the video view places its playback bar over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(videoFile.getAbsolutePath());
        videoView.start();

        View save = findViewById(R.id.save_story);
        View share = findViewById(R.id.share_story);
        View delete = findViewById(R.id.delete_story);
        // Only one mode's buttons are visible: a status video can only be saved, and a gallery
        // video can only be shared or deleted.
        save.setVisibility(videoGallery ? View.GONE : View.VISIBLE);
        share.setVisibility(videoGallery ? View.VISIBLE : View.GONE);
        delete.setVisibility(videoGallery ? View.VISIBLE : View.GONE);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.saveStory(VideoActivity.this, videoFile);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.shareFiles(VideoActivity.this, Collections.singletonList(videoFile), "video/*");
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before the delete screen opens, so a value left over from an earlier
                // delete cannot end this activity on return.
                previewDelete = false;
                // The video's absolute path travels in the "username" extra, with file_type
                // "videoActivity".
                startActivity(new Intent(VideoActivity.this, ChatMessageDeleteActivity.class)
                        .putExtra("file_type", "videoActivity")
                        .putExtra("username", videoFile.getAbsolutePath()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start. The flag is reset before finishing so that the next
        // VideoActivity does not finish at once.
        if (previewDelete) {
            previewDelete = false;
            setResult(RESULT_OK);
            finish();
        }
    }
}
