/*
 * Entry activity that routes on which extra the launch intent carries, checked in the order type1,
 * type2, type3, so the first one present wins. A "type1" extra, or no known extra, shows the
 * splash layout with a banner and opens MainActivity after 3000 ms. A "type2" value is opened as a
 * URL through ACTION_VIEW, and if that launch fails it falls back to the splash path. A "type3"
 * value is passed on to InAppPrompt under FileUtils.INAPP_Text.
 */
package com.application.firebase;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.app.filemanager.R;
import com.application.filemanager.folders.MainActivity;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;

public class FireBase extends AppCompatActivity {

    /**
     * Kept in a field so onDestroy can drop the pending delayed launch.
     */
    private final Handler handler = new Handler();

    private void callMain() {
        setContentView(R.layout.splash_firebase);

        LinearLayout ll = findViewById(R.id.adsbanner);
        ll.addView(AHandler.getInstance().getBannerHeader(FireBase.this));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(FireBase.this, MainActivity.class));
                // finish() takes the splash off the back stack, so Back does not return to it.
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        System.out.println("<<<checking FireBase.onCreate MainActivity start ");

        Intent in = getIntent();
        if (getIntent() != null) {
            if (in.getStringExtra("type1") != null) {
                callMain();
            } else if (in.getStringExtra("type2") != null) {
                try {
                    Intent in1 = new Intent(Intent.ACTION_VIEW);
                    String url = in.getStringExtra("type2");
                    in1.setData(Uri.parse(url));
                    startActivity(in1);
                    finish();
                } catch (Exception e) {
                    callMain();
                }
            } else if (in.getStringExtra("type3") != null) {
                Intent in1 = new Intent(FireBase.this, InAppPrompt.class);
                in1.putExtra(FileUtils.INAPP_Text, in.getStringExtra("type3"));
                startActivity(in1);
                finish();
            } else {
                callMain();
            }
        } else {
            System.out.println("<<<checking FireBase.onCreate MainActivity ");
            callMain();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the delayed launch if the activity is destroyed before the 3000 ms pass.
        handler.removeCallbacksAndMessages(null);
    }

}
