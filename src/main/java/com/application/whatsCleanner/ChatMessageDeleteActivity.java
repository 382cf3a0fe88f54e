/*
 * Shows a delete-confirmation screen whose message and action depend on the "file_type" string
 * extra. For most types, confirming only broadcasts that same type as "listenerEvent" on the local
 * action "custom-event-name", leaving any deletion to receivers of that broadcast. For
 * "videoActivity" and "preview", the screen removes the file from the MediaStore and disk itself,
 * sets RESULT_OK and raises a static flag on the matching preview class. Confirm and cancel both
 * close the screen, while remove-ads opens the purchase prompt over it.
 */
package com.application.whatsCleanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.whatsappstory.ImagePreview;
import com.application.whatsappstory.activity.VideoActivity;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

import java.io.File;

public class ChatMessageDeleteActivity extends BaseActivity {

    TextView chatItemDelete;
    RelativeLayout yesDelete, removeAds, cancel;
    LinearLayout ads_banner;
    private String class_type;
    private String filePath;
    private String image_path;
    private File path;
    private int count; /*Number of selected files or chats to be deleted */

    /**
     * Delivered in-process through LocalBroadcastManager; the Intent carries only the type string,
     * not the file path or count.
     */
    private void listenerEvent(Context context, String fragName) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("listenerEvent", fragName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * This method is used to initialize all UI elements.
     */
    public void initialize() {
        chatItemDelete = findViewById(R.id.tv_chat_message_delete);
        ads_banner = findViewById(R.id.ads_banner);
        yesDelete = findViewById(R.id.chat_message_yes_delete);
        removeAds = findViewById(R.id.chat_message_removeAds);
        cancel = findViewById(R.id.chat_message_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message_delete);
        initialize();


        // A missing "file_type" extra leaves class_type null, and a switch on a null String throws
        // NullPointerException, so every caller must supply it; an unmatched value keeps the
        // layout's default text.
        class_type = getIntent().getStringExtra("file_type");
        switch (class_type) {

            case "videoactivity":
                chatItemDelete.setText(getResources().getString(R.string.video_delete_msg));
                break;
            case "mediafragment":
                count = getIntent().getIntExtra("count", 0);
                chatItemDelete.setText(getResources().getString(R.string.delete_selected_files, count));
                break;
            case "clean_video_preview":
                chatItemDelete.setText(getResources().getString(R.string.video_delete_msg));
                break;
            case "conversation_page":
                count = getIntent().getIntExtra("count", 0);
                chatItemDelete.setText(getResources().getString(R.string.delete_selected_chats, count));
                break;
            case "clean_image_preview":
                chatItemDelete.setText(getResources().getString(R.string.photo_delete_msg));
            case "gallerystorycase":

                chatItemDelete.setText(getResources().getString(R.string.photo_delete_msg));
                break;
            case "cleaner_whatsapp":
                chatItemDelete.setText(getResources().getString(R.string.permanently_delete));
                break;
            case "clean_display_grid":
                count = getIntent().getIntExtra("count", 0);
                // Built by concatenation: for count 4 the text is the prompt string, a space, 4, a
                // space, then the selected-item string.
                chatItemDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg) + " " + count + " " + getResources().getString(R.string.selected_item));
                break;
            case "clean_display_single":
                count = getIntent().getIntExtra("count", 0);
                chatItemDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg) + " " + count + " " + getResources().getString(R.string.selected_item));
                break;
            case "conversation":
                count = getIntent().getIntExtra("count", 0);
                chatItemDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg) + " " + count + " " + getResources().getString(R.string.selected_item));
                break;
            // The path to delete arrives in the "username" extra; this case differs from the
            // lower-case "videoactivity" above because a String switch is case-sensitive.
            case "videoActivity":
                filePath = getIntent().getStringExtra("username");
                chatItemDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg) + " " + getResources().getString(R.string.permanently));
                break;
            case "preview":
                filePath = getIntent().getStringExtra("username");
                chatItemDelete.setText(getResources().getString(R.string.chat_item_deleteprompt_msg) + " " + getResources().getString(R.string.permanently));
                break;
        }


        // Purchasers see neither the banner nor the remove-ads button; other users get a rectangle
        // banner only when a network connection is reported, and otherwise the banner container is
        // hidden.
        if (!Slave.hasPurchased(this)) {
            if (Utils.isNetworkConnected(this)) {
                ads_banner.addView(AHandler.getInstance().getBannerRectangle(this));
            } else {
                ads_banner.setVisibility(View.GONE);
            }
        } else {
            ads_banner.setVisibility(View.GONE);
            removeAds.setVisibility(View.GONE);
        }


        yesDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every type except the last two only broadcasts its own name back.
                switch (class_type) {

                    case "videoactivity":

                        listenerEvent(ChatMessageDeleteActivity.this, "videoactivity");
                        break;
                    case "mediafragment":

                        listenerEvent(ChatMessageDeleteActivity.this, "mediafragment");
                        break;
                    case "conversation_page":

                        listenerEvent(ChatMessageDeleteActivity.this, "conversation_page");
                        break;
                    case "clean_video_preview":

                        listenerEvent(ChatMessageDeleteActivity.this, "clean_video_preview");
                        break;
                    case "clean_image_preview":

                        listenerEvent(ChatMessageDeleteActivity.this, "clean_image_preview");
                        break;
                    case "gallerystorycase":

                        listenerEvent(ChatMessageDeleteActivity.this, "gallerystorycase");
                        break;
                    case "cleaner_whatsapp":

                        listenerEvent(ChatMessageDeleteActivity.this, "cleaner_whatsapp");
                        break;

                    case "clean_display_single":
                        listenerEvent(ChatMessageDeleteActivity.this, "clean_display_single");
                        break;
                    case "clean_display_grid":
                        listenerEvent(ChatMessageDeleteActivity.this, "clean_display_grid");
                        break;
                    case "conversation":
                        listenerEvent(ChatMessageDeleteActivity.this, "conversation");
                        break;
                    case "videoActivity":
                        // Removes the MediaStore entry before deleting the file, then sets the
                        // static VideoActivity.previewDelete flag for that class to read.
                        image_path = filePath;
                        path = new File(image_path);
                        Utility.deleteFileFromMediaStore(getContentResolver(), path);
                        if (path != null) {
                            path.delete();
                            setResult(Activity.RESULT_OK);
                            VideoActivity.previewDelete = true;
                        }
                        break;
                    case "preview":
                        // Same steps as "videoActivity", but it raises ImagePreview.previewDelete
                        // instead.
                        image_path = filePath;
                        path = new File(image_path);
                        Utility.deleteFileFromMediaStore(getContentResolver(), new File(image_path));
                        path.delete();
                        setResult(Activity.RESULT_OK);
                        ImagePreview.previewDelete = true;
                        break;
                }

                // Runs after every branch, including unmatched types, so confirming always closes
                // the screen.
                finish();
            }
        });

        // Closing without setResult leaves the default RESULT_CANCELED for a caller that started
        // this screen for a result.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Does not finish the screen; the prompt opens on top of it.
        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AHandler.getInstance().showRemoveAdsPrompt(ChatMessageDeleteActivity.this);

            }
        });


    }

}
