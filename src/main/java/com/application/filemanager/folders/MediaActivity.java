/*
 * Hosts one media-browsing screen, chosen in onCreate from the "type" intent extra: image or video
 * buckets, the files inside one bucket, or a fixed WhatsApp image bucket. Every fragment swap goes
 * through replaceFragment, which records the shown fragment in currentfrag. The selection, delete,
 * move, rename, view-switch and select-all callbacks all dispatch on currentfrag's concrete type.
 * Fragments report their selection count into selectedcount. onBackPressed uses that count,
 * together with nodata and isWhatsApp, to choose between dropping the count, going from a bucket's
 * files back to the bucket list, or leaving. A banner ad shows when online, and full-screen ads
 * are requested on create and on each view switch.
 */
package com.application.filemanager.folders;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.filemanager.R;
import com.application.filemanager.custom.mediachooser.BucketEntry;
import com.application.filemanager.custom.mediachooser.BucketImageFragment;
import com.application.filemanager.custom.mediachooser.BucketVideoFragment;
import com.application.filemanager.custom.mediachooser.ImageFragment;
import com.application.filemanager.custom.mediachooser.MediaModel;
import com.application.filemanager.custom.mediachooser.VideoFragment;
import com.application.utils.FileUtils;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class MediaActivity extends AppActionBar implements BucketImageFragment.onClickImageBucket, BucketVideoFragment.onClickVideoBucket, ImageFragment.OnImageSelectedListener, VideoFragment.OnVideoSelectedListener, View.OnClickListener {
    /**
     * Bucket name opened directly, with no bucket list, when the launch type is whatsapp.
     */
    private static final String WHATAPP_BUCKET = "WhatsApp Images";
    private LinearLayout ll_media;
    /**
     * bucketfrag holds the fragment created for the launch type or for a return to the bucket
     * list. currentfrag is the fragment last passed to replaceFragment, and every callback
     * dispatches on it.
     */
    private Fragment bucketfrag, currentfrag;
    public ImageButton btn_switchview;
    /**
     * Read from the no_data extra; when true no fragment is added and Back always leaves.
     */
    private boolean nodata;
    private TextView nodatatextview;
    private boolean isWhatsApp;
    /**
     * Last count reported by any of the four selection callbacks; a nonzero value makes Back only
     * reset it to zero.
     */
    private int selectedcount;
    private LinearLayout adslayout1;
    private AHandler aHandler;
    private String page_title;
    /**
     * Captured in onCreateOptionsMenu so the switch-view button can replay the menu action.
     */
    private MenuItem changeViewItem;

    /**
     * Forwards to the shown fragment's onBackPressed and then zeroes selectedcount, so a later
     * Back is not taken as a selection reset.
     */
    private void clearSelection()
    {
        if(currentfrag instanceof ImageFragment)
        {
            ((ImageFragment) currentfrag).onBackPressed();
        }
        else if(currentfrag instanceof VideoFragment)
        {
            ((VideoFragment) currentfrag).onBackPressed();
        }
        else if(currentfrag instanceof BucketImageFragment)
        {
            ((BucketImageFragment) currentfrag).onBackPressed();
        }
        else if(currentfrag instanceof BucketVideoFragment)
        {
            ((BucketVideoFragment) currentfrag).onBackPressed();
        }
        selectedcount = 0;
    }

    /**
     * Binds the banner container from the content view, so it must run after setContentView. When
     * offline the banner keeps its visibility from the layout.
     */
    private void doEngineWork() {
        aHandler = AHandler.getInstance();
        adslayout1 = findViewById(R.id.adsbanner);
        if (FileUtils.isNetworkConnected(this)) {
            adslayout1.setVisibility(View.VISIBLE);
            ads_bannerHeader(adslayout1);
        }
    }
    private void replaceFragment(Fragment fragment)
    {
        // Recorded before the commit, so currentfrag points at the new fragment at once, even
        // though the transaction runs later.
        currentfrag = fragment;
        getSupportFragmentManager().beginTransaction().replace(ll_media.getId(),fragment).commit();
    }
    private void showFullAd() {
        if (FileUtils.isNetworkConnected(this)) {
            if (aHandler != null) {
                aHandler.showFullAds(this, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        System.out.println("<<<checking -- MediaActivity.onActivityResult() "+intent);
    }

    @Override
    public void onBackPressed() {
        System.out.println("MediaActivity.onBackPressed "+nodata);

        // Order of checks: with no data, leave; with items selected, only reset the count; in
        // WhatsApp mode, leave; from a bucket's file list, go back to the bucket list and restore
        // the page title that onImageBucket or onVideoBucket replaced; from a bucket list, leave.
        if(!nodata) {
            System.out.println("MediaActivity.onBackPressed " + selectedcount);

            if (selectedcount == 0) {
                System.out.println("MediaActivity.onBackPressed " + isWhatsApp);

                if (!isWhatsApp) {
                    System.out.println("MediaActivity.onBackPressed " + currentfrag);
                    if (currentfrag instanceof ImageFragment) {
                        bucketfrag = new BucketImageFragment();
                        replaceFragment(bucketfrag);
                        setTitle(page_title);
                    } else if (currentfrag instanceof VideoFragment) {
                        bucketfrag = new BucketVideoFragment();
                        replaceFragment(bucketfrag);
                        setTitle(page_title);
                    } else if (currentfrag instanceof BucketImageFragment) {
                        super.onBackPressed();
                    } else if (currentfrag instanceof BucketVideoFragment) {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                // Only the activity's count is zeroed here; the fragment's own selection is not
                // touched on this path.
                selectedcount = 0;
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Replays the menu's change-view action, which needs changeViewItem from
        // onCreateOptionsMenu. It then sets the button's selected state from FileUtils.isGridView
        // as read after that action.
        if(v == btn_switchview){
            onOptionsItemSelected(changeViewItem);
            btn_switchview.setSelected(!FileUtils.isGridView);
        }
    }
    @Override
    public void onFileCopied(Set<File> selected) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediaactivity);
        doEngineWork();

        showFullAd();

        // page_title is reused as the action bar title, as the file type, and as the title
        // restored when Back leaves a bucket's file list.
        page_title = getIntent().getStringExtra("page_type");
        setAppActionBar(page_title);
        setFileType(page_title);
        nodata = getIntent().getBooleanExtra("no_data",false);
        ll_media = findViewById(R.id.ll_media);
        nodatatextview = findViewById(R.id.nodatatextview);
        if(!nodata) {
            nodatatextview.setVisibility(View.GONE);
            btn_switchview = findViewById(R.id.btn_switchview);
            btn_switchview.setOnClickListener(this);

            if (getIntent() != null) {
                String type = getIntent().getStringExtra("type");
                // Type matching ignores case. Image and video start at the bucket lists, while
                // whatsapp opens the file list of WHATAPP_BUCKET directly and sets isWhatsApp so
                // Back leaves at once.
                if (type.equalsIgnoreCase("image")) {
                    bucketfrag = new BucketImageFragment();
                } else if (type.equalsIgnoreCase("video")) {
                    bucketfrag = new BucketVideoFragment();
                } else if (type.equalsIgnoreCase("whatsapp")) {
                    isWhatsApp = true;
                    bucketfrag = new ImageFragment(WHATAPP_BUCKET, true);
                }
            }
            replaceFragment(bucketfrag);
        }
        else{
            // With no data the media container is hidden and nodatatextview keeps its layout
            // visibility; btn_switchview is not bound on this path.
            ll_media.setVisibility(View.GONE);
        }
    }
    @Override
    public void onFileDelete(HashSet<File> deletedItems) {
        System.out.println("<<<checking MediaActivity.onFileDelete() ");

        // The selection is cleared before the shown fragment removes the deleted files from its
        // view.
        clearSelection();

        if(currentfrag instanceof ImageFragment)
        {
            ((ImageFragment) currentfrag).deleteView(deletedItems);
        }
        else if(currentfrag instanceof VideoFragment)
        {
            ((VideoFragment) currentfrag).deleteView(deletedItems);
        }
        else if(currentfrag instanceof BucketImageFragment)
        {
            ((BucketImageFragment) currentfrag).deleteView(deletedItems);
        }
        else if(currentfrag instanceof BucketVideoFragment)
        {
            ((BucketVideoFragment) currentfrag).deleteView(deletedItems);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.newmenu,menu);
        // Kept for onClick, which routes the switch-view button through onOptionsItemSelected.
        changeViewItem = menu.findItem(R.id.menu_changeView);
        return true;
    }


    @Override
    public void onFileExtract(File fileExtract) {}

    @Override
    public void onDestroyActionMode() {
        clearSelection();
    }

    @Override
    public void onFileMoved(Set<File> movedItems) {

        System.out.println("<<<checking MediaActivity.onFileMoved() ");

        // Same order as delete: the selection is cleared first, then the fragment updates for the
        // moved files.
        clearSelection();

        if(currentfrag instanceof ImageFragment)
        {
            ((ImageFragment) currentfrag).fileMoved(movedItems);
        }
        else if(currentfrag instanceof VideoFragment)
        {
            ((VideoFragment) currentfrag).fileMoved(movedItems);
        }
        else if(currentfrag instanceof BucketImageFragment)
        {
            ((BucketImageFragment) currentfrag).fileMoved(movedItems);
        }
        else if(currentfrag instanceof BucketVideoFragment)
        {
            ((BucketVideoFragment) currentfrag).fileMoved(movedItems);
        }
    }

    @Override
    public void onFileRename(int index, String newName) {
        System.out.println("<<<checking MediaActivity.onFileRename() "+index+" "+newName);
        // index and newName are passed unchanged to the shown fragment after the selection is
        // cleared.
        clearSelection();
        if(currentfrag instanceof ImageFragment)
        {
            ((ImageFragment)currentfrag).updateFileName(index,newName);
        }
        else if(currentfrag instanceof VideoFragment)
        {
            ((VideoFragment)currentfrag).updateFileName(index,newName);
        }
        else if(currentfrag instanceof BucketImageFragment)
        {
            ((BucketImageFragment)currentfrag).updateFileName(index,newName);
        }
        else if(currentfrag instanceof BucketVideoFragment)
        {
            ((BucketVideoFragment)currentfrag).updateFileName(index,newName);
        }
    }

    @Override
    public void onImageBucket(String bucketName) {
        // The bucket name replaces the page title until Back restores page_title.
        setTitle(bucketName);
        // Bucket taps open ImageFragment with false as its second argument; only the WhatsApp
        // launch passes true.
        replaceFragment(new ImageFragment(bucketName,false));
    }

    @Override
    public void onImageBucketSelect(int count) {
        this.selectedcount = count;
        System.out.println("<<<checking MediaActivity.onImageBucketSelect() "+count);
    }

    @Override
    public void onImageSelected(int count) {
        this.selectedcount = count;
        System.out.println("<<<checking MediaActivity.onImageSelected() "+count);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true and never calls super, so handled items and any other item are both
        // consumed here. Home runs the same logic as the Back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_changeView:
                // A full-screen ad is requested on every view switch, before the shown fragment
                // changes its layout.
                showFullAd();
                if (currentfrag instanceof ImageFragment) {
                    ((ImageFragment) currentfrag).changeView(item);
                } else if (currentfrag instanceof VideoFragment) {
                    ((VideoFragment)currentfrag).changeView(item);
                }
                else if(currentfrag instanceof BucketImageFragment)
                {
                    ((BucketImageFragment)currentfrag).changeView(item);
                }
                else if(currentfrag instanceof BucketVideoFragment)
                {
                    ((BucketVideoFragment)currentfrag).changeView(item);
                }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only list mode changes the icon; in grid mode the icon from the inflated menu stays.
        if (!FileUtils.isGridView) {
            menu.findItem(R.id.menu_changeView)
                    .setIcon(R.drawable.asus_ic_grid_view_click);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSelectUnselect(boolean selectAll) {

        if(currentfrag instanceof ImageFragment)
        {
            ((ImageFragment)currentfrag).refreshAdapter(selectAll);
        }
        else if(currentfrag instanceof VideoFragment)
        {
            ((VideoFragment)currentfrag).refreshAdapter(selectAll);
        }
        else if(currentfrag instanceof BucketImageFragment)
        {
            ((BucketImageFragment)currentfrag).refreshAdapter(selectAll);
        }
        else if(currentfrag instanceof BucketVideoFragment)
        {
            ((BucketVideoFragment)currentfrag).refreshAdapter(selectAll);
        }
    }

    public void startSelection(BucketEntry file){
        // The selected file is the parent of bucketUrl: for example a bucketUrl of
        // /sdcard/DCIM/Camera/a.jpg selects /sdcard/DCIM/Camera.
        setFileSelected(new File(file.bucketUrl).getParentFile(),file.status);
    }

    public void startSelection(MediaModel file){
        // For a single media item, the file at url itself is selected with the item's status.
        setFileSelected(new File(file.url),file.status);
    }

    @Override
    public void onVideoBucket(String bucketName) {
        setTitle(bucketName);
        // Unlike images, VideoFragment takes only the bucket name.
        replaceFragment(new VideoFragment(bucketName));
    }

    @Override
    public void onVideoBucketSelect(int count) {
        this.selectedcount = count;
        System.out.println("<<<checking MediaActivity.onVideoBucketSelect() "+count);
    }

    @Override
    public void onVideoSelected(int count) {
        this.selectedcount = count;
        System.out.println("<<<checking MediaActivity.onVideoSelected() "+count);
    }
}
