package com.application.whatsCleanner.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

/** Shows the one image given by extra "fileuri" (its path). */
public class ImagePriview extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_priview);
        File file = new File(getIntent().getStringExtra("fileuri"));
        setupActionBar();
        setTitle(file.getName());
        ImageView image = findViewById(R.id.image_preview);
        Picasso.get().load(file).fit().centerInside().into(image);
    }
}
