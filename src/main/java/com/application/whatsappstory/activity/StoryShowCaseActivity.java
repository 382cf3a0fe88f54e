/*
 * Displays one image file, named by the "imageuri" extra, with its file name as the title; Picasso
 * scales it into the view, and the save button passes the same file to AppUtils.saveStory.
 */
package com.application.whatsappstory.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.whatsappstory.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

/** Shows a status image and saves it into the saved-story folder. */
public class StoryShowCaseActivity extends BaseActivity {

    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_show_case);
        setupActionBar();

        // The extra must be present, since new File with a null path throws NullPointerException.
        imageFile = new File(getIntent().getStringExtra("imageuri"));
        setTitle(imageFile.getName());

        ImageView storyImage = findViewById(R.id.story_image);
        // fit() waits for the view's size, and centerInside() scales the whole image into it
        // without cropping.
        Picasso.get().load(imageFile).fit().centerInside().into(storyImage);

        findViewById(R.id.save_story).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.saveStory(StoryShowCaseActivity.this, imageFile);
            }
        });
    }
}
