/*
 * Starts fourteen FetchDataTask instances, indexes 1 to 14, and folds their callbacks into nine
 * categories, with indexes 10 to 14 feeding GIF, Video, Image, Audio and Doc a second time. Size
 * reports update per-tile counts and sizes, a running file total kept through AppPreference, and a
 * grand total size shown as a number and a unit. List reports append File objects that the bulk
 * delete later hands to CleanerUtils, and progress reports hide bars. Selection mode is state
 * shared by the click and long-click handlers, the delete bar and the broadcast receiver, which
 * deletes the chosen categories' lists and then runs the scan again. A sticky EventBus event with
 * id 8888 also restarts the scan, and three containers receive ad views while the view is built.
 */
package com.application.filemanager.folders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.filemanager.R;
import com.application.whatsCleanner.AppPreference;
import com.application.whatsCleanner.BaseFragment;
import com.application.whatsCleanner.ChatMessageDeleteActivity;
import com.application.whatsCleanner.FetchDataTask;
import com.application.whatsCleanner.MessageEvent;
import com.application.whatsCleanner.SimpleEvent;
import com.application.whatsCleanner.activity.FileDisplayGrid;
import com.application.whatsCleanner.activity.FileDisplaySingle;
import com.application.whatsCleanner.helper.CleanerUtils;
import com.application.whatsCleanner.listener.CleanerHelperListner;

import engine.app.adshandler.AHandler;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dashboard of nine file categories with per-category counts and sizes. A tap opens a category
 * list. A long press enters selection mode, and the selected categories can then be deleted in
 * bulk when the local delete broadcast arrives.
 */
public class WhatsAppCleanerFragment extends BaseFragment implements CleanerHelperListner, View.OnClickListener,
        View.OnLongClickListener {

    private LinearLayout adsLayout;
    /**
     * rl_DeleteFiles is the tile that opens the deletion screen; rl_DeleteFolder is the selection
     * bar, visible only while isLongClick is true.
     */
    private RelativeLayout rl_DeleteFiles, rl_DeleteFolder, rl_Image, rl_Video, rl_Audio, rl_Voice;
    private RelativeLayout rl_Document, rl_DataBase, rl_GIF, rl_Profile, rl_Wallpaper;
    /**
     * textViewSelectedItemCount reads "<n> File Selected" during selection; each category detail
     * view reads "<count> files | <size>" or "No file" once its reports arrive.
     */
    private TextView textViewSelectedItemCount,tv_AudioDetails,tv_DocumentDetails,tv_VoiceDetails;
    /**
     * tv_GrandTotalFiles shows the stored running file count, while tv_GrandTotalSize and
     * tv_GrandTotalMb show the number and unit halves of the formatted grandTotalSize.
     */
    private TextView tv_VideoDetails,tv_ImageDetails,tv_DataBaseDetails,tv_GrandTotalFiles,tv_GrandTotalMb,tv_GrandTotalSize;
    private TextView tv_GIFDetails,tv_WallpaperDetails,tv_ProfileDetails;
    /**
     * True while in selection mode. Taps then toggle tiles instead of opening lists, and back
     * clears the selection instead of closing.
     */
    boolean isLongClick;
    /**
     * Files collected per category for bulk deletion. Lists fed by two task indexes receive both
     * results.
     */
    private ArrayList<File> mImageList, mVideoList,mAudioList, mSVoiceList, mDocList,mDatabaseList, mGifList, mProfileList, mWallPaperList;
    /**
     * Per-category file counts. They are reset in fetchData and summed from task reports.
     */
    private int totalVideoFileCount= 0,totalImageFileCount = 0,totalAudioFileCount= 0,totalVoiceFileCount = 0,totalDocFileCount= 0,totalDatabaseFileCount = 0,
                totalGifFileCount= 0, totalProfilePicFileCount = 0,totalWallpaperFileCount= 0;
    /**
     * Running byte sizes exist only for categories fed by two task indexes. grandTotalSize sums
     * every report received outside selection mode.
     */
    private long totalImageSize= 0, totalVideoSize = 0,totalAudioSize= 0,totalDocSize = 0,totalGIFSize= 0, grandTotalSize = 0;
    /**
     * Holds category codes 1 to 9 chosen in selection mode, in tile order: Image, Video, Audio,
     * Voice, Document, Database, GIF, Profile, Wallpaper.
     */
    private ArrayList<Integer> mSelectedItems ;
    /**
     * Each bar hides when the first task feeding its category finishes.
     */
    private ProgressBar pbImage,pbVideo,pbAudio,pbVoice,pbDocument,pbDatabase,pbGIF, pbProfile,pbWallpaper;
    /**
     * Holds the running total file count; fetchData sets it to 0 and every size report reads it,
     * adds its own count and writes it back.
     */
    private AppPreference mPreference;

    /**
     * Fetched in onCreateView; onDestroy calls onAHandlerDestroy on this same reference.
     */
    private AHandler aHandler;
    private LinearLayout adsbanner;
    private LinearLayout adsbanner2;
    /**
     * The inflated layout; every view lookup goes through it, so none may run before onCreateView
     * inflates it.
     */
    private View rootView;

    /**
     * Searches the inflated rootView rather than the activity, and its generic return lets each
     * assignment take the field's type without a cast.
     */
    private <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_cleaner_list, container, false);

        aHandler = AHandler.getInstance();
        adsbanner =  this.findViewById(R.id.adsbanner);
        View ads = aHandler.getNativeMedium(getActivity());
        adsbanner.addView(ads);

        adsbanner2 =  this.findViewById(R.id.adsLayout);
        ads_bannerHeader(adsbanner2);

        // All lists are created here, once per view creation and before fetchData runs; after this
        // fetchData only clears them and the list callbacks only append to them.
        mSelectedItems = new ArrayList<>();
        mImageList = new ArrayList();
        mVideoList = new ArrayList<>();
        mSVoiceList = new ArrayList<>();
        mDocList = new ArrayList<>();
        mDatabaseList = new ArrayList<>();
        mGifList = new ArrayList<>();
        mProfileList = new ArrayList<>();
        mWallPaperList = new ArrayList<>();
        mAudioList = new ArrayList<>();

        ((LinearLayout) findViewById(R.id.dashboardAds))
                .addView(AHandler.getInstance().getBannerRectangle(getActivity()));

        /**
         * Initializing the views
         */

       //Text Detail
        tv_ImageDetails = findViewById(R.id.tv_ImageDetails);
        tv_VideoDetails = findViewById(R.id.tv_VideoDetails);
        tv_AudioDetails = findViewById(R.id.tv_AudioDetails);
        tv_VoiceDetails = findViewById(R.id.tv_VoiceDetails);
        tv_DocumentDetails = findViewById(R.id.tv_DocumentDetails);
        tv_DataBaseDetails = findViewById(R.id.tv_DataBaseDetails);
        tv_GIFDetails = findViewById(R.id.tv_GIFDetails);
        tv_ProfileDetails = findViewById(R.id.tv_ProfileDetails);
        tv_WallpaperDetails = findViewById(R.id.tv_WallpaperDetails);

        tv_GrandTotalFiles = findViewById(R.id.totalFiles);
        tv_GrandTotalSize = findViewById(R.id.totalMB);
        tv_GrandTotalMb = findViewById(R.id.filetextMB);

        //Layouts
        rl_Image = findViewById(R.id.rl_Image);
        rl_Video = findViewById(R.id.rl_Video);
        rl_Audio = findViewById(R.id.rl_Audio);
        rl_Voice = findViewById(R.id.rl_Voice);
        rl_Document = findViewById(R.id.rl_Document);
        rl_DataBase = findViewById(R.id.rl_DataBase);
        rl_GIF = findViewById(R.id.rl_GIF);
        rl_Profile = findViewById(R.id.rl_Profile);
        rl_Wallpaper = findViewById(R.id.rl_Wallpaper);

        adsLayout = findViewById(R.id.adsLayout);

        textViewSelectedItemCount = findViewById(R.id.selectionCount);
        rl_DeleteFolder = findViewById(R.id.deleteFolder);
        // The delete bar stays hidden until a long press enters selection mode.
        rl_DeleteFolder.setVisibility(View.GONE);
        // onLongClick has no case for this id but still returns true, so a long press on the bar
        // is consumed without changing the selection.
        rl_DeleteFolder.setOnLongClickListener(this);
        rl_DeleteFiles = findViewById(R.id.deleteFile);
        // The delete tile gets only a click listener, and onClick handles it the same way whether
        // or not selection mode is on.
        rl_DeleteFiles.setOnClickListener(this);
        rl_Image.setOnClickListener(this);
        rl_Video.setOnClickListener(this);
        rl_Audio.setOnClickListener(this);
        rl_Voice.setOnClickListener(this);
        rl_Document.setOnClickListener(this);
        rl_DataBase.setOnClickListener(this);
        rl_GIF.setOnClickListener(this);
        rl_Profile.setOnClickListener(this);
        // All nine tiles share this fragment as click listener, and onClick tells them apart by
        // view id.
        rl_Wallpaper.setOnClickListener(this);

        rl_Image.setOnLongClickListener(this);
        rl_Video.setOnLongClickListener(this);
        rl_Audio.setOnLongClickListener(this);
        rl_Voice.setOnLongClickListener(this);
        rl_Document.setOnLongClickListener(this);
        rl_DataBase.setOnLongClickListener(this);
        rl_GIF.setOnLongClickListener(this);
        rl_Profile.setOnLongClickListener(this);
        // The same nine tiles take long presses; onLongClick also dispatches by view id and is the
        // only way into selection mode.
        rl_Wallpaper.setOnLongClickListener(this);

        //Progress Bar
        pbImage = findViewById(R.id.pbImage);
        pbVideo = findViewById(R.id.pbVideo);
        pbAudio = findViewById(R.id.pbAudio);
        pbVoice = findViewById(R.id.pbVoice);
        pbDocument = findViewById(R.id.pbDocument);
        pbDatabase = findViewById(R.id.pbDatabase);
        pbGIF = findViewById(R.id.pbGIF);
        pbProfile = findViewById(R.id.pbProfile);
        pbWallpaper = findViewById(R.id.pbWallpaper);


        mPreference = new AppPreference(getActivity());
        // The scan must start after every view, list and the preference are set up, because it
        // resets tile backgrounds and clears lists immediately.
        fetchData();
        // Registered after the first scan has started; from here until onDestroy unregisters it, a
        // delete broadcast can act on the current selection.
        initReceiver();
        return rootView;
    }

    @Override
    public void onDestroy() {

        aHandler.onAHandlerDestroy();
        // Unregisters the same receiver object that initReceiver registered, so no delete
        // broadcast reaches this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Single list view, used for the Voice, Database, ProfilePic and WallPaper keys. The key goes
     * through unchanged in the "name" extra.
     */
    private void startActivitySingle(String actionName) {
        Intent startIntent = new Intent(getActivity(), FileDisplaySingle.class);
        startIntent.putExtra("name", actionName);
        startActivity(startIntent);
    }

    /**
     * Grid view, used for the Image, Video, Audio, Doc and Gif keys. The key goes through
     * unchanged in the "name" extra.
     */
    private void startActivityGrid(String actionName) {
        Intent startIntent = new Intent(getActivity(), FileDisplayGrid.class);
        startIntent.putExtra("name", actionName);
        startActivity(startIntent);
    }

    public void onBackPressed() {
        // In selection mode back only calls selectionItemsInit and the screen stays open;
        // otherwise it finishes the hosting activity rather than popping a fragment.
        if (isLongClick) {
            selectionItemsInit();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tile case has the same shape: in selection mode it toggles that tile's code in
        // mSelectedItems, otherwise it opens the tile's list screen with a fixed key.
        switch (v.getId()) {

            case R.id.deleteFile:
                // This case ignores selection mode and always opens the deletion screen; the
                // selected categories are deleted only later, when a broadcast with the matching
                // listenerEvent reaches mMessageReceiver.
                Intent startCleaner = new Intent(getActivity(), ChatMessageDeleteActivity.class);
                startCleaner.putExtra("file_type", "cleaner_whatsapp");
                startActivity(startCleaner);
                break;

            case R.id.rl_Image:
                // First tap on an unselected tile selects and tints it. A second tap deselects it,
                // and removing the last code leaves selection mode.
                if (isLongClick) {
                    if (!mSelectedItems.contains(1)) {
                        rl_Image.setBackgroundColor(getResources().getColor(R.color.Trans));
                        mSelectedItems.add(1);
                    } else {
                        rl_Image.setBackgroundColor(getResources().getColor(R.color.background_list));
                        // indexOf turns the category code into a list position, so this calls
                        // remove(int) and drops that one entry. Passing the code straight to
                        // remove would also pick remove(int), but it would treat the code itself
                        // as a position. Keep this pattern on every tile.
                        mSelectedItems.remove(mSelectedItems.indexOf(1));
                        if (mSelectedItems.size() <= 0) {
                            deleteLayoutVisibility();
                        }
                    }
                    // The label refreshes after every toggle, including when the count drops to
                    // zero.
                    textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                } else {
                    this.startActivityGrid("Image");
                }
                break;

            case R.id.rl_Video:
                // Same toggle as Image, with code 2. Example: selecting Image then Video gives [1,
                // 2] and "2 File Selected"; tapping Image again gives [2] and "1 File Selected".
                if (isLongClick) {
                    if (!mSelectedItems.contains(2)) {
                        rl_Video.setBackgroundColor(getResources().getColor(R.color.Trans));
                        mSelectedItems.add(2);
                    } else {
                        rl_Video.setBackgroundColor(getResources().getColor(R.color.background_list));
                        mSelectedItems.remove(mSelectedItems.indexOf(2));
                        if (mSelectedItems.size() <= 0) {
                            deleteLayoutVisibility();
                        }
                    }
                    textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                } else {
                    this.startActivityGrid("Video");
                }
                break;

            case R.id.rl_Audio:
                if (isLongClick) {
                    if (!mSelectedItems.contains(3)) {
                        rl_Audio.setBackgroundColor(getResources().getColor(R.color.Trans));
                        mSelectedItems.add(3);
                    } else {
                        rl_Audio.setBackgroundColor(getResources().getColor(R.color.background_list));
                        mSelectedItems.remove(mSelectedItems.indexOf(3));
                        if (mSelectedItems.size() <= 0) {
                            deleteLayoutVisibility();
                        }
                    }
                    textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                } else {
                    this.startActivityGrid("Audio");
                }
                break;

            // Voice uses code 4 and, outside selection mode, opens the single list screen rather
            // than the grid.
            case R.id.rl_Voice:
                if (isLongClick) {
                    if (!mSelectedItems.contains(4)) {
                        rl_Voice.setBackgroundColor(getResources().getColor(R.color.Trans));
                        mSelectedItems.add(4);
                    } else {
                        rl_Voice.setBackgroundColor(getResources().getColor(R.color.background_list));
                        mSelectedItems.remove(mSelectedItems.indexOf(4));
                        if (mSelectedItems.size() <= 0) {
                            deleteLayoutVisibility();
                        }
                    }
                    textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                } else {
                    this.startActivitySingle("Voice");
                }
                break;

            case R.id.rl_Document:
                if (isLongClick) {
                    if (!mSelectedItems.contains(5)) {
                        rl_Document.setBackgroundColor(getResources().getColor(R.color.Trans));
                        mSelectedItems.add(5);
                    } else {
                        rl_Document.setBackgroundColor(getResources().getColor(R.color.background_list));
                        mSelectedItems.remove(mSelectedItems.indexOf(5));
                        if (mSelectedItems.size() <= 0) {
                            deleteLayoutVisibility();
                        }
                    }
                    textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                } else {
                    this.startActivityGrid("Doc");
                }
                break;

            case R.id.rl_DataBase:
                if (isLongClick) {
                    if (!mSelectedItems.contains(6)) {
                        rl_DataBase.setBackgroundColor(getResources().getColor(R.color.Trans));
                        mSelectedItems.add(6);
                    } else {
                        rl_DataBase.setBackgroundColor(getResources().getColor(R.color.background_list));
                        mSelectedItems.remove(mSelectedItems.indexOf(6));
                        if (mSelectedItems.size() <= 0) {
                            deleteLayoutVisibility();
                        }
                    }
                    textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                } else {
                    this.startActivitySingle("Database");
                }
                break;

            // GIF uses code 7, and its tile totals come from indexes 7 and 10, but the key passed
            // on a tap is "Gif".
            case R.id.rl_GIF:
                if (isLongClick) {
                    if (!mSelectedItems.contains(7)) {
                        rl_GIF.setBackgroundColor(getResources().getColor(R.color.Trans));
                        mSelectedItems.add(7);
                    } else {
                        rl_GIF.setBackgroundColor(getResources().getColor(R.color.background_list));
                        mSelectedItems.remove(mSelectedItems.indexOf(7));
                        if (mSelectedItems.size() <= 0) {
                            deleteLayoutVisibility();
                        }
                    }
                    textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                } else {
                    this.startActivityGrid("Gif");
                }
                break;

            // Profile uses code 8 and passes the key "ProfilePic" to the single list screen.
            case R.id.rl_Profile:
                if (isLongClick) {
                    if (!mSelectedItems.contains(8)) {
                        rl_Profile.setBackgroundColor(getResources().getColor(R.color.Trans));
                        mSelectedItems.add(8);
                    } else {
                        rl_Profile.setBackgroundColor(getResources().getColor(R.color.background_list));
                        mSelectedItems.remove(mSelectedItems.indexOf(8));
                        if (mSelectedItems.size() <= 0) {
                            deleteLayoutVisibility();
                        }
                    }
                    textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                } else {
                    this.startActivitySingle("ProfilePic");
                }
                break;

            case R.id.rl_Wallpaper:
                if (isLongClick) {
                    // Wallpaper updates the list before the tint, the reverse of the other tiles;
                    // nothing reads either in between, so the result is the same.
                    if (!mSelectedItems.contains(9)) {
                        mSelectedItems.add(9);
                        rl_Wallpaper.setBackgroundColor(getResources().getColor(R.color.Trans));
                    } else {
                        mSelectedItems.remove(mSelectedItems.indexOf(9));

                        rl_Wallpaper.setBackgroundColor(getResources().getColor(R.color.background_list));
                        if (mSelectedItems.size() <= 0) {
                            deleteLayoutVisibility();
                        }
                    }
                    textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                } else {
                    this.startActivitySingle("WallPaper");
                }
                break;
        }
        // This check runs after the switch. Deselecting the last tile has already left selection
        // mode, so that tap also shows the full-screen ad.
        if (!isLongClick) {

            // For example, a normal tap on Video requests the grid screen and then this ad, while
            // a tap inside selection mode that leaves items selected shows no ad.
            AHandler.getInstance().showFullAds(getActivity(), false);

        }
    }

    /**
     * Fetch data from filesystems
     */
    private void fetchData() {
        // The stored count and every total must be reset before the tasks start, because each
        // callback adds onto them.
        mPreference.setTotalFileCount(0);
        // This also leaves selection mode; the file lists are emptied so they hold only this
        // scan's results.
        selectionItemsInit();
        mImageList.clear();
        mVideoList.clear();
        mAudioList.clear();
        mSVoiceList.clear();
        mDocList.clear();
        mDatabaseList.clear();
        mGifList.clear();
        mProfileList.clear();
        mWallPaperList.clear();
        totalVideoFileCount= 0;
        totalImageFileCount = 0;
        totalAudioFileCount= 0;
        totalVoiceFileCount = 0;
        totalDocFileCount= 0;
        totalDatabaseFileCount = 0;
        totalGifFileCount= 0;
        totalProfilePicFileCount = 0;
        totalWallpaperFileCount= 0;
        totalImageSize= 0;
        totalVideoSize = 0;
        totalAudioSize= 0;
        totalDocSize = 0;
        totalGIFSize= 0;
        grandTotalSize = 0;
        // Fourteen tasks are started, one per source index 1 to 14. onTaskFinished and
        // finishProgress switch on these same index values to route each result.
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(1);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(2);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(3);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(4);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(5);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(6);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(7);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(8);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(9);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(10);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(11);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(12);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(13);
        new FetchDataTask(WhatsAppCleanerFragment.this).executeTask(14);

    }

    /**
     * Task finished on data fetching
     */
    @Override
    public void onTaskFinished(int index, int pickedFileCount, long totalBytes) {
        // The stored total is read, increased and written back on each report. Since fetchData set
        // it to 0, reports of 30 and then 12 leave it at 42, and the label shows the
        // total_files_count string followed by 42.
        mPreference.setTotalFileCount(mPreference.getTotalFileCount() + pickedFileCount);
        tv_GrandTotalFiles.setText(getResources().getString(R.string.total_files_count) + String.valueOf(mPreference.getTotalFileCount()));
        // In selection mode a report still adds to the stored file total. Its count and size are
        // not added to any category total or to grandTotalSize.
        if (!isLongClick) {
            // Indexes 10 to 14 are second sources for GIF, Video, Image, Audio and Doc. They add
            // onto the same totals as 7, 2, 1, 3 and 5. For example, 30 images from index 1 plus
            // 12 from index 12 show as "42 files".
            switch (index) {
                // Each case adds to one category's count and, except for Voice, Database, Profile
                // and Wallpaper, to its running size, then rewrites that tile's label from the
                // running totals.
                case 1:
                    totalImageSize = totalImageSize + totalBytes;
                    totalImageFileCount = totalImageFileCount + pickedFileCount;
                    // grandTotalSize takes the bytes of every report handled in this switch,
                    // whichever tile the report feeds.
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalImageFileCount > 0) {
                        // CleanerUtils.formatSize turns the running byte total into the text after
                        // the bar, so after 30 images the label is "30 files | " plus the
                        // formatted size of all image bytes reported so far.
                        tv_ImageDetails.setText(totalImageFileCount + " files" + " | " + CleanerUtils.formatSize(totalImageSize));
                    } else {
                        // Shown when the running count is still 0, for example when index 1
                        // reports no images and index 12 has not reported yet; a later report from
                        // 12 with files replaces it.
                        tv_ImageDetails.setText("No file");
                    }
                    break;
                case 2:
                    totalVideoSize = totalVideoSize + totalBytes;
                    totalVideoFileCount = totalVideoFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalVideoFileCount > 0) {
                        tv_VideoDetails.setText(totalVideoFileCount + " files" + " | " + CleanerUtils.formatSize(totalVideoSize));
                    } else {
                        tv_VideoDetails.setText("No file");
                    }
                    break;
                case 3:
                    totalAudioSize = totalAudioSize + totalBytes;
                    totalAudioFileCount = totalAudioFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalAudioFileCount > 0) {
                        tv_AudioDetails.setText(totalAudioFileCount + " files" + " | " + CleanerUtils.formatSize(totalAudioSize));
                    } else {
                        tv_AudioDetails.setText("No file");
                    }
                    break;
                // Voice, database, profile and wallpaper are each fed by one task index only. The
                // size of this single report is therefore shown directly, with no running size
                // field.
                case 4:
                    // Example: one voice report of 7 files and 5,000 bytes shows "7 files | "
                    // followed by formatSize of 5,000.
                    totalVoiceFileCount = totalVoiceFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalVoiceFileCount > 0) {
                        tv_VoiceDetails.setText(totalVoiceFileCount + " files" + " | " + CleanerUtils.formatSize(totalBytes));
                    } else {
                        tv_VoiceDetails.setText("No file");
                    }
                    break;
                case 5:
                    totalDocSize = totalDocSize + totalBytes;
                    totalDocFileCount = totalDocFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalDocFileCount > 0) {
                        tv_DocumentDetails.setText(totalDocFileCount + " files" + " | " + CleanerUtils.formatSize(totalDocSize));
                    } else {
                        tv_DocumentDetails.setText("No file");
                    }
                    break;
                case 6:
                    totalDatabaseFileCount = totalDatabaseFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalDatabaseFileCount > 0) {
                        tv_DataBaseDetails.setText(totalDatabaseFileCount + " files" + " | " + CleanerUtils.formatSize(totalBytes));
                    } else {
                        tv_DataBaseDetails.setText("No file");
                    }
                    break;
                case 7:
                    totalGIFSize = totalGIFSize + totalBytes;
                    totalGifFileCount = totalGifFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalGifFileCount > 0) {
                        tv_GIFDetails.setText(totalGifFileCount + " files" + " | " + CleanerUtils.formatSize(totalGIFSize));
                    } else {
                        tv_GIFDetails.setText("No file");
                    }
                    break;
                case 8:
                    totalProfilePicFileCount = totalProfilePicFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalProfilePicFileCount > 0) {
                        tv_ProfileDetails.setText(totalProfilePicFileCount + " files" + " | " + CleanerUtils.formatSize(totalBytes));
                    } else {
                        tv_ProfileDetails.setText("No file");
                    }
                    break;
                case 9:
                    totalWallpaperFileCount = totalWallpaperFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalWallpaperFileCount > 0) {
                        tv_WallpaperDetails.setText(totalWallpaperFileCount + " files" + " | " + CleanerUtils.formatSize(totalBytes));
                    } else {
                        tv_WallpaperDetails.setText("No file");
                    }
                    break;
                case 10:
                    // Example: GIF index 7 reports 5 files and 2,000 bytes, then index 10 reports
                    // 3 files and 1,000 bytes; the tile shows "8 files | " followed by formatSize
                    // of 3,000.
                    totalGIFSize = totalGIFSize + totalBytes;
                    totalGifFileCount = totalGifFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalGifFileCount > 0) {
                        tv_GIFDetails.setText(totalGifFileCount + " files" + " | " + CleanerUtils.formatSize(totalGIFSize));
                    } else {
                        tv_GIFDetails.setText("No file");
                    }
                    break;
                case 11:
                    totalVideoSize = totalVideoSize + totalBytes;
                    totalVideoFileCount = totalVideoFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalVideoFileCount > 0) {
                        tv_VideoDetails.setText(totalVideoFileCount + " files" + " | " + CleanerUtils.formatSize(totalVideoSize));
                    } else {
                        tv_VideoDetails.setText("No file");
                    }
                    break;
                case 12:
                    totalImageSize = totalImageSize + totalBytes;
                    totalImageFileCount = totalImageFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalImageFileCount > 0) {
                        tv_ImageDetails.setText(totalImageFileCount + " files" + " | " + CleanerUtils.formatSize(totalImageSize));
                    } else {
                        tv_ImageDetails.setText("No file");
                    }
                    break;
                case 13:
                    totalAudioSize = totalAudioSize + totalBytes;
                    totalAudioFileCount = totalAudioFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalAudioFileCount > 0) {
                        tv_AudioDetails.setText(totalAudioFileCount + " files" + " | " + CleanerUtils.formatSize(totalAudioSize));
                    } else {
                        tv_AudioDetails.setText("No file");
                    }
                    break;
                case 14:
                    totalDocSize = totalDocSize + totalBytes;
                    totalDocFileCount = totalDocFileCount + pickedFileCount;
                    grandTotalSize = grandTotalSize + totalBytes;
                    if (totalDocFileCount > 0) {
                        tv_DocumentDetails.setText(totalDocFileCount + " files" + " | " + CleanerUtils.formatSize(totalDocSize));
                    } else {
                        tv_DocumentDetails.setText("No file");
                    }
                    break;
            }
            // formatSize output is split on a space into number and unit. For example, "12.5 MB"
            // puts "12.5" in the large label and " MB" in the unit label. The text must contain a
            // space, or size[1] throws.
            String[] size = CleanerUtils.formatSize(grandTotalSize).split(" ");
            tv_GrandTotalSize.setText(size[0]);
            // split dropped the separating space, so it is put back to keep the unit apart from
            // the number shown beside it.
            tv_GrandTotalMb.setText(" " + size[1]);
        }
    }

    /**
     * Task finished on data fetching
     */
    @Override
    public void onTaskFinished(ArrayList<File> mArrayList, int index, String folderName) {
        // Results from both task indexes of a category are appended to the same list. This happens
        // regardless of selection mode.
        switch (index) {
            case 1:
                mImageList.addAll(mArrayList);
                break;
            case 2:
                mVideoList.addAll(mArrayList);
                break;
            case 3:
                mAudioList.addAll(mArrayList);
                break;
            case 4:
                mSVoiceList.addAll(mArrayList);
                break;
            case 5:
                mDocList.addAll(mArrayList);
                break;
            case 6:
                mDatabaseList.addAll(mArrayList);
                break;
            case 7:
                mGifList.addAll(mArrayList);
                break;
            case 8:
                mProfileList.addAll(mArrayList);
                break;
            case 9:
                mWallPaperList.addAll(mArrayList);
                break;
            case 10:
                mGifList.addAll(mArrayList);
                break;
            case 11:
                mVideoList.addAll(mArrayList);
                break;
            case 12:
                mImageList.addAll(mArrayList);
                break;
            case 13:
                mAudioList.addAll(mArrayList);
                break;
            case 14:
                mDocList.addAll(mArrayList);
                break;
        }
    }

    @Override
    public void finishProgress(int index) {
        switch (index) {
            case 1:
                pbImage.setVisibility(View.GONE);
                break;
            case 2:
                pbVideo.setVisibility(View.GONE);
                break;
            case 3:
                pbAudio.setVisibility(View.GONE);
                break;
            case 4:
                pbVoice.setVisibility(View.GONE);
                break;
            case 5:
                pbDocument.setVisibility(View.GONE);
                break;
            case 6:
                pbDatabase.setVisibility(View.GONE);
                break;
            case 7:
                pbGIF.setVisibility(View.GONE);
                break;
            case 8:
                pbProfile.setVisibility(View.GONE);
                break;
            case 9:
                pbWallpaper.setVisibility(View.GONE);
                break;
            case 10:
                pbGIF.setVisibility(View.GONE);
                break;
            case 11:
                pbVideo.setVisibility(View.GONE);
                break;
            case 12:
                pbImage.setVisibility(View.GONE);
                break;
            case 13:
                pbAudio.setVisibility(View.GONE);
                break;
            case 14:
                pbDocument.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press always sets isLongClick and shows the bar, but adds the tile's code only
        // when it is absent, so unlike a tap it never deselects. Example: long-pressing Image
        // twice gives [1] and "1 File Selected".
        switch (v.getId()) {
            case R.id.rl_Image:
                isLongClick = true;
                if (!mSelectedItems.contains(1))
                    mSelectedItems.add(1);
                rl_Image.setBackgroundColor(getResources().getColor(R.color.Trans));
                rl_DeleteFolder.setVisibility(View.VISIBLE);
                textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                break;
            case R.id.rl_Video:
                isLongClick = true;
                if (!mSelectedItems.contains(2))
                    mSelectedItems.add(2);
                rl_Video.setBackgroundColor(getResources().getColor(R.color.Trans));
                rl_DeleteFolder.setVisibility(View.VISIBLE);
                textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                break;
            case R.id.rl_Audio:
                isLongClick = true;
                if (!mSelectedItems.contains(3))
                    mSelectedItems.add(3);
                rl_Audio.setBackgroundColor(getResources().getColor(R.color.Trans));
                rl_DeleteFolder.setVisibility(View.VISIBLE);
                textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                break;
            case R.id.rl_Voice:
                isLongClick = true;
                if (!mSelectedItems.contains(4))
                    mSelectedItems.add(4);
                rl_Voice.setBackgroundColor(getResources().getColor(R.color.Trans));
                rl_DeleteFolder.setVisibility(View.VISIBLE);
                textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                break;
            case R.id.rl_Document:
                isLongClick = true;
                if (!mSelectedItems.contains(5))
                    mSelectedItems.add(5);
                rl_Document.setBackgroundColor(getResources().getColor(R.color.Trans));
                rl_DeleteFolder.setVisibility(View.VISIBLE);
                textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                break;
            case R.id.rl_DataBase:
                isLongClick = true;
                if (!mSelectedItems.contains(6))
                    mSelectedItems.add(6);
                rl_DataBase.setBackgroundColor(getResources().getColor(R.color.Trans));
                rl_DeleteFolder.setVisibility(View.VISIBLE);
                textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                break;
            case R.id.rl_GIF:
                isLongClick = true;
                if (!mSelectedItems.contains(7))
                    mSelectedItems.add(7);
                rl_GIF.setBackgroundColor(getResources().getColor(R.color.Trans));
                rl_DeleteFolder.setVisibility(View.VISIBLE);
                textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                break;
            case R.id.rl_Profile:
                isLongClick = true;
                if (!mSelectedItems.contains(8))
                    mSelectedItems.add(8);
                rl_Profile.setBackgroundColor(getResources().getColor(R.color.Trans));
                rl_DeleteFolder.setVisibility(View.VISIBLE);
                textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                break;
            case R.id.rl_Wallpaper:
                isLongClick = true;
                if (!mSelectedItems.contains(9))
                    mSelectedItems.add(9);
                rl_Wallpaper.setBackgroundColor(getResources().getColor(R.color.Trans));
                rl_DeleteFolder.setVisibility(View.VISIBLE);
                textViewSelectedItemCount.setText(mSelectedItems.size() + " File Selected");
                break;
        }
        // Returning true consumes the long press, so the view does not also deliver a click that
        // would toggle the tile straight back off.
        return true;
    }

    /**
     * Returns to normal mode. It hides the delete bar, clears the chosen codes and restores every
     * tile background. The collected file lists stay for a later bulk delete.
     */
    private void selectionItemsInit() {
        // Both this reset and the last-deselect path in onClick end selection through
        // deleteLayoutVisibility, which hides the bar and clears isLongClick together.
        deleteLayoutVisibility();
        mSelectedItems.clear();

        // All nine tiles are restored, not only the selected ones, so the result does not depend
        // on what mSelectedItems held before the clear.
        rl_Image.setBackgroundColor(getResources().getColor(R.color.background_list));
        rl_Voice.setBackgroundColor(getResources().getColor(R.color.background_list));
        rl_Video.setBackgroundColor(getResources().getColor(R.color.background_list));
        rl_Audio.setBackgroundColor(getResources().getColor(R.color.background_list));
        rl_Document.setBackgroundColor(getResources().getColor(R.color.background_list));
        rl_DataBase.setBackgroundColor(getResources().getColor(R.color.background_list));
        rl_GIF.setBackgroundColor(getResources().getColor(R.color.background_list));
        rl_Profile.setBackgroundColor(getResources().getColor(R.color.background_list));
        rl_Wallpaper.setBackgroundColor(getResources().getColor(R.color.background_list));
    }


    /**
     * Hides the delete bar and ends selection mode. It runs when the last tile is deselected and
     * on every reset.
     */
    private void deleteLayoutVisibility() {
        rl_DeleteFolder.setVisibility(View.GONE);
        isLongClick = false;
    }

    /**
     * Actual file delete action
     */
    private void deleteAllSelectedFolders() {
        // Called from the local receiver, which delivers on the main thread.
        showProgressDialog();
        // A selected category whose list is empty shows a message instead of calling
        // deleteFolders.
        for (int index = 0; index < mSelectedItems.size(); index++) {
            // Codes are handled in the order they were selected, so [5, 1] deletes the document
            // list before the image list; an unselected category is never touched.
            switch (mSelectedItems.get(index)) {
                case 1:
                    if (mImageList.size() > 0) {
                        // The whole list from the last scan is passed; for Image, Video, Audio,
                        // Doc and GIF it holds the files from both of the category's task indexes.
                        CleanerUtils.deleteFolders(mImageList);
                    } else {
                        // For example, selecting Image when the scan found no images shows this
                        // message, and the loop then continues with the next code.
                        showMessage("No image file available for deletion");
                    }
                    break;
                case 2:
                    if (mVideoList.size() > 0) {
                        CleanerUtils.deleteFolders(mVideoList);
                    } else {
                        showMessage("No video file available for deletion");
                    }
                    break;
                case 3:
                    if (mAudioList.size() > 0) {
                        CleanerUtils.deleteFolders(mAudioList);
                    } else {
                        showMessage("No audio file available for deletion");
                    }
                    break;
                case 4:
                    if (mSVoiceList.size() > 0) {
                        CleanerUtils.deleteFolders(mSVoiceList);
                    } else {
                        showMessage("No voice file available for deletion");
                    }
                    break;
                case 5:
                    if (mDocList.size() > 0) {
                        CleanerUtils.deleteFolders(mDocList);
                    } else {
                        showMessage("No doc file available for deletion");
                    }
                    break;
                case 6:
                    if (mDatabaseList.size() > 0) {
                        CleanerUtils.deleteFolders(mDatabaseList);
                    } else {
                        showMessage("No database file available for deletion");
                    }
                    break;
                case 7:
                    if (mGifList.size() > 0) {
                        CleanerUtils.deleteFolders(mGifList);
                    } else {
                        showMessage("No gif available for deletion");
                    }
                    break;
                case 8:
                    if (mProfileList.size() > 0) {
                        CleanerUtils.deleteFolders(mProfileList);
                    } else {
                        showMessage("No profile picture available for deletion");
                    }
                    break;
                case 9:
                    if (mWallPaperList.size() > 0) {
                        CleanerUtils.deleteFolders(mWallPaperList);
                    } else {
                        showMessage("No wallpaper file available for deletion");
                    }
                    break;
            }
        }
        // Hidden only after the loop, so the dialog stays up while every selected category is
        // deleted.
        hideProgressDialog();
        // The rescan after deleting resets the selection and recounts every category from zero.
        fetchData();
    }

    private void initReceiver() {
        // Registered once in onCreateView on the app-local channel "custom-event-name".
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mMessageReceiver),
                new IntentFilter("custom-event-name"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to the started
        // period. A sticky SimpleEvent posted while stopped arrives on the next start.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // The sticky MessageEvent is removed on every stop, so subscribers that register later do
        // not receive it.
        MessageEvent stickyEvent = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * MAIN_ORDERED delivers on the main thread, queued behind the post, so fetchData can update
     * views here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onEvent(SimpleEvent event) {
        // Only id 8888 triggers a rescan. Resetting the id matters because EventBus redelivers
        // this sticky event on the next register in onStart, and the reset id stops it from
        // triggering again.
        if (event.getId() == 8888) {
            fetchData();
            event.setId(0);
        }
    }


    /**
     * Created with the fragment and kept in a field, so initReceiver and onDestroy pass the same
     * object, which unregistering requires.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the listenerEvent extra is ignored.
            String action = intent.getStringExtra("listenerEvent");
            if (action != null) {
                switch (action) {
                    // Matches the file_type extra sent to ChatMessageDeleteActivity from the
                    // delete tile. Only this action string triggers deletion.
                    case "cleaner_whatsapp":
                        // Runs with whatever mSelectedItems holds when the broadcast arrives; an
                        // empty selection skips the loop but still shows and hides the dialog and
                        // rescans.
                        deleteAllSelectedFolders();
                        break;
                }
            }
        }
    };

}
