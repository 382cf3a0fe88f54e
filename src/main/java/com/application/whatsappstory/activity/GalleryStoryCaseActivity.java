/*
 * Shows a saved status image from a path extra, and shares it or deletes it after confirmation.
 * The delete button only opens ChatMessageDeleteActivity with file type "gallerystorycase". The
 * deletion itself runs when a local broadcast carrying that value in "listenerEvent" arrives,
 * after which the screen closes.
 */
package com.application.whatsappstory.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.Utility;
import com.application.whatsappstory.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Collections;

/** Shows a saved status image, to share or delete it (confirmed in ChatMessageDeleteActivity). */
public class GalleryStoryCaseActivity extends BaseActivity {

    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_story_case);
        setupActionBar();

        // imageFile is kept so the share button and the receiver act on the same file.
        imageFile = new File(getIntent().getStringExtra("imageuri"));
        setTitle(imageFile.getName());

        ImageView storyImage = findViewById(R.id.story_image);
        Picasso.get().load(imageFile).fit().centerInside().into(storyImage);

        // Registered in onCreate and removed in onDestroy, so a confirmation can still arrive
        // while ChatMessageDeleteActivity covers this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));

        findViewById(R.id.share_story).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.shareFiles(GalleryStoryCaseActivity.this, Collections.singletonList(imageFile), "image/*");
            }
        });
        findViewById(R.id.delete_story).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No path or count is sent; this screen deletes its own imageFile when answered.
                startActivity(new Intent(GalleryStoryCaseActivity.this, ChatMessageDeleteActivity.class)
                        .putExtra("file_type", "gallerystorycase"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("gallerystorycase".equals(intent.getStringExtra("listenerEvent"))) {
                // The MediaStore row is removed by path before the file itself goes, so galleries
                // stop listing it; then the file is deleted and the screen closes.
                Utility.deleteFileFromMediaStore(getContentResolver(), imageFile);
                imageFile.delete();
                Toast.makeText(GalleryStoryCaseActivity.this, R.string.image_delete, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };
}
