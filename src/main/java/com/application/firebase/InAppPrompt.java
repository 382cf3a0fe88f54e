/*
 * Shows an image from a remote URL and turns a tap on it into navigation. The extra
 * FileUtils.INAPP_Text holds two comma-separated parts. The first is fetched on a background
 * AsyncTask and decoded into the ImageView. The second decides the tap: a target without "http" is
 * loaded as a class name and started as an activity, with MainActivity as the fallback if the
 * class is not found. Any other target is opened as a URL, with the same fallback if that fails.
 */
package com.application.firebase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.filemanager.R;
import com.application.filemanager.folders.MainActivity;
import com.application.utils.FileUtils;

import java.io.InputStream;
import java.net.URL;

public class InAppPrompt extends Activity {

    ImageView iv;
    private void callMain() {
        startActivity(new Intent(InAppPrompt.this, MainActivity.class));
        finish();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inapp);
        String prompt = getIntent().getStringExtra(FileUtils.INAPP_Text);
        // The text is split on commas: parts[0] is the image URL and parts[1] is the tap target,
        // and any further parts are ignored.
        String parts[] = prompt.split(",");
        if (parts[0] != null) {
            new DownloadImage().execute(parts[0]);
        }
        final String txt = parts[1];
        iv = findViewById(R.id.iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any target string that contains "http" is treated as a URL, and everything else
                // as a class name.
                if (!txt.contains("http")) {
                    Class cls = null;
                    try {
                        cls = Class.forName(txt);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (cls != null) {
                        // Calling finish() before startActivity still starts the new activity, and
                        // it removes this prompt from the back stack.
                        finish();
                        Intent in11 = new Intent(InAppPrompt.this, cls);
                        startActivity(in11);
                    } else {
                        callMain();
                    }


                } else {
                    try {

                        finish();
                        Intent in1 = new Intent(Intent.ACTION_VIEW);
                        String url = txt;
                        in1.setData(Uri.parse(url));
                        startActivity(in1);
                    } catch (Exception e) {
                        callMain();
                    }
                }
            }
        });
    }

    private class DownloadImage extends
            AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String imageURL = params[0];
            Bitmap bitmap = null;
            // Download Image from URL
            try (InputStream input = new URL(imageURL).openStream()) {
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            iv.setImageBitmap(result);
        }
    }


}
