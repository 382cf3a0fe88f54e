/*
 * Shows each path from Data's shared media list as a full-screen page. The pager asks for a page
 * at a position, and a plain ImageView filled by Picasso is added and returned as the page object.
 * The share, set-as and edit actions give other apps a FileProvider URI with temporary access
 * rights. The details action reads the image size without decoding the pixels, and delete hands
 * off to a confirmation screen that reports back through a local broadcast.
 */
package com.application.filemanager.custom;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.filemanager.R;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.helper.CleanerUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/** One full-screen page per image path of Data's media list, and the actions on a page's image. */
public class ImagePagerAdapter extends PagerAdapter {

    private final ZoomCollageActivity activity;
    private final List<String> mediaList;

    public ImagePagerAdapter(ZoomCollageActivity activity) {
        this.activity = activity;
        // Read once at construction, so Data's media list must be set before this adapter is
        // created. The list is the same object, not a copy.
        this.mediaList = Data.getInstance().getMediaList();
    }

    public String getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is its own ImageView, so comparing by identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // fit() sizes the decode to the view, and centerInside() keeps the whole image visible
        // without cropping.
        Picasso.get().load(new File(getItem(position))).fit().centerInside().into(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages that leave the pager's kept range are removed; instantiateItem rebuilds them when
        // they come back.
        container.removeView((View) object);
    }

    private Uri getUri(int position) {
        // FileProvider resolves this authority against a provider declared in the manifest; it
        // must equal the package name followed by ".provider".
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(getItem(position)));
    }

    public void shareImage(int position) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(position));
        // Lets the receiving app read the content URI only for the duration of this request.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /** Wallpaper, contact photo...: whatever the apps offer for an image. */
    public void setImage(int position) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // ACTION_ATTACH_DATA sends the image to apps that can use it, and the "mimeType" extra
        // repeats the type for receivers that read it there.
        intent.setDataAndType(getUri(position), "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.folders_set_as)));
    }

    public void openwith(int position) {
        CleanerUtils.openFile(getItem(position), activity);
    }

    public void edit(int position) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(getUri(position), "image/*");
        // Editors need write access as well, so that they can save over the image.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.folders_edit)));
    }

    public void imagedetails(int position) {
        File file = new File(getItem(position));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the dimensions are decoded; no bitmap is allocated. If the file cannot be decoded,
        // outWidth and outHeight stay at -1.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        String message = activity.getString(R.string.folders_path_s, file.getAbsolutePath()) + "\n"
                + activity.getString(R.string.size_s, CleanerUtils.formatSize(file.length())) + "\n"
                + activity.getString(R.string.folders_resolution_s, bounds.outWidth + " x " + bounds.outHeight) + "\n"
                + activity.getString(R.string.folders_date_s, FileUtils.getCreatedDate(file.lastModified()));
        new AlertDialog.Builder(activity)
                .setTitle(file.getName())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Deletes the image shown, once the user confirms on ChatMessageDeleteActivity (as the menu's delete). */
    public void removeImage(ViewPager pager, int position) {
        // The activity's receiver is registered on the local broadcast manager before the
        // confirmation screen opens, so an answer sent with that action reaches it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(activity.mMessageReceiver,
                new IntentFilter("custom-event-name"));
        activity.startActivity(new Intent(activity, ChatMessageDeleteActivity.class)
                .putExtra("file_type", "clean_image_preview"));
    }
}
