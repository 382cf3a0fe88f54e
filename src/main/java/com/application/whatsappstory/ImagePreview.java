/*
 * Shows one image from a path extra and deletes it through ChatMessageDeleteActivity. The static
 * previewDelete flag serves as a handshake: it is cleared before the confirmation starts, set by
 * it on deletion, and checked in onResume when this screen returns.
 */
package com.application.whatsappstory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

/** Shows one image (extra "fileuri" = path); its delete returns RESULT_OK once done. */
public class ImagePreview extends BaseActivity {

    /** Set by ChatMessageDeleteActivity once it deleted the image. */
    public static boolean previewDelete;

    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        setupActionBar();

        imageFile = new File(getIntent().getStringExtra("fileuri"));
        setTitle(imageFile.getName());

        ImageView previewImage = findViewById(R.id.preview_image);
        // fit scales the image to the view's measured size, and centerInside keeps its aspect
        // ratio.
        Picasso.get().load(imageFile).fit().centerInside().into(previewImage);

        findViewById(R.id.delete_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewDelete = false;
                startActivity(new Intent(ImagePreview.this, ChatMessageDeleteActivity.class)
                        .putExtra("file_type", "preview")
                        .putExtra("username", imageFile.getAbsolutePath()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and shared by every instance, so it is reset before finishing; a
        // stale true would otherwise close the next preview on resume. RESULT_OK tells the opener
        // the image was deleted.
        if (previewDelete) {
            previewDelete = false;
            setResult(RESULT_OK);
            finish();
        }
    }
}
