/*
 * Shows a home dashboard with a count for each file category and the used and total space of
 * internal and external storage, and opens a listing screen when a category tile is tapped.
 * Building the view starts one background FetchData task per category. Each task calls onUpdate
 * with its category code, which copies the results into that category's list field and writes its
 * count label. A click reads those lists: a non-empty list is handed to the Data singleton where
 * that screen needs it, and an empty one adds the NO_DATA flag to the intent instead. A
 * swipe-to-refresh gesture reruns every fetch and asks the embedded recent-files fragment to
 * reload.
 */
package com.application.filemanager.folders;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.filemanager.R;
import com.application.FolderDetailsActivity;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.MediaData;
import com.application.recentfiles.RecentFilesFragment;
import com.application.utils.FileUtils;
import com.application.whatsCleanner.BaseFragment;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.serviceprovider.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for all nine category tiles and as the progress callback passed to
 * every FetchData task, so a single onUpdate method receives every result, told apart by its type
 * code.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, FetchData.IProgressUpdate {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Per-category results written by onUpdate. Each list is created once here and afterwards only
     * cleared and refilled, so each field points to the same list object for the fragment's whole
     * lifetime.
     */
    private List<MediaData> imagelist=new ArrayList<>();
    private List<MediaData> videolist=new ArrayList<>();
    private List<MediaData> audiolist=new ArrayList<>();
    private List<MediaData> apklist=new ArrayList<>();
    private List<MediaData> pdflist=new ArrayList<>();
    private List<MediaData> textlist=new ArrayList<>();
    private List<MediaData> archivelist=new ArrayList<>();
    private List<MediaData> docslist=new ArrayList<>();
    private List<MediaData> downlist=new ArrayList<>();
    private int whatsappCount;
    private AHandler aHandler;
    private PromptHander promptHander;
    private Utils utils;
    private LinearLayout btn_image,btn_video,btn_audio,btn_apk,btn_pdf,btn_whatsapp,btn_archive,btn_docs,btn_downloads;
    private TextView txt_internal,txt_external;
    private TextView txt_totalimages;
    private TextView txt_totalvideos;
    private TextView txt_totalmusic;
    private TextView txt_totalapps;
    private TextView txt_totaldocs;
    private TextView txt_totalcompress;
    private TextView txt_totalpdfs;
    private TextView txt_totalwhatsapp;
    private TextView txt_totaldownloads;
    private LinearLayout adslayout1;
    /**
     * Intent extra key set to true when a category is opened while its list is still empty,
     * whether nothing was found or the fetch has not answered yet.
     */
    public static final String NO_DATA = "no_data";

    /**
     * Android recreates fragments through a public no-argument constructor, so this constructor
     * must stay even though it is empty.
     */
    public HomeFragment() {
    }

    private LinearLayout adsbanner;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        adsbanner = rootView.findViewById(R.id.adsLayout);
        ads_bannerHeader(adsbanner);

        btn_image=rootView.findViewById(R.id.ll_images);
        btn_video=rootView.findViewById(R.id.ll_videos);
        btn_audio=rootView.findViewById(R.id.ll_music);
        btn_apk=rootView.findViewById(R.id.ll_apps);
        btn_pdf=rootView.findViewById(R.id.ll_pdfs);
        btn_whatsapp=rootView.findViewById(R.id.ll_whatsapp);
        btn_archive=rootView.findViewById(R.id.ll_compress);
        btn_docs=rootView.findViewById(R.id.ll_docs);
        btn_downloads=rootView.findViewById(R.id.ll_downloads);


        txt_internal = rootView.findViewById(R.id.txt_internal);
        txt_external = rootView.findViewById(R.id.txt_external);
        txt_totalimages = rootView.findViewById(R.id.txt_totalimages);
        txt_totalvideos = rootView.findViewById(R.id.txt_totalvideos);
        txt_totalmusic = rootView.findViewById(R.id.txt_totalmusic);
        txt_totalapps = rootView.findViewById(R.id.txt_totalapps);
        txt_totaldocs = rootView.findViewById(R.id.txt_totaldocs);
        txt_totalcompress = rootView.findViewById(R.id.txt_totalcompress);
        txt_totalpdfs = rootView.findViewById(R.id.txt_totalpdfs);
        txt_totalwhatsapp = rootView.findViewById(R.id.txt_totalwhatsapp);
        txt_totaldownloads = rootView.findViewById(R.id.txt_totaldownloads);

        btn_image.setOnClickListener(this);
        btn_video.setOnClickListener(this);
        btn_audio.setOnClickListener(this);
        btn_apk.setOnClickListener(this);
        btn_pdf.setOnClickListener(this);
        btn_whatsapp.setOnClickListener(this);
        btn_archive.setOnClickListener(this);
        btn_docs.setOnClickListener(this);
        btn_downloads.setOnClickListener(this);

        // Every count text view must already be looked up at this point, because onUpdate writes
        // to them when the tasks report back.
        loadData();
        // Sets aHandler, which showFullAd checks before it shows an ad.
        doEngineWork();
        mSwipeRefreshLayout = rootView
                .findViewById(R.id.swipeToRefresh);


        // The accent colour comes from the ad library's resource class, app.pnd.adshandler.R, not
        // from the app's own R.
        mSwipeRefreshLayout.setColorSchemeColors(getResources()
                .getColor(app.pnd.adshandler.R.color.colorAccent));

        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    // A pull starts both reloads together. The spinner is turned off only by the
                    // recent-files fragment's completion callback, not when the category fetches
                    // finish.
                    @Override
                    public void onRefresh() {

                            refreshRecentFragment();
                            loadData();
                    }
                });
        System.out.println("<<<HomeFragment.onCreateView");
        return rootView;
    }

    /**
     * Creates the prompt and utility helpers and takes the shared AHandler instance. The second
     * banner is set up only when getView() returns a view that contains an adsbanner layout.
     */
    private void doEngineWork() {
        promptHander=new PromptHander();
        utils=new Utils();
        aHandler = AHandler.getInstance();
        View view= getView();
        if (view!=null){
            adslayout1 = view.findViewById(R.id.adsbanner);
            if (adslayout1 != null) {
                adslayout1.setVisibility(View.VISIBLE);
                ads_bannerHeader(adslayout1);
            }
        }

    }
    /**
     * Each call starts eleven tasks on AsyncTask's shared thread pool. They run at the same time
     * and may report in any order, so onUpdate must not assume that one category answers before
     * another.
     */
    private void loadData() {

        // One parallel task per category; results arrive in onUpdate
        new FetchData(getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,FetchData.FETCH_STORAGE);
        new FetchData(getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,FetchData.IMAGE);
        new FetchData(getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,FetchData.VIDEO);
        new FetchData(getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,FetchData.AUDIO);
        // Both PREV_APK and APK feed the apps tile, and onUpdate settles which result is kept,
        // whatever order they arrive in.
        new FetchData(getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,FetchData.PREV_APK);
        new FetchData(getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,FetchData.DOCTEXT);
        new FetchData(getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,FetchData.ARCHIVE);
        new FetchData(getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,FetchData.PDF);
        new FetchData(getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,FetchData.WHATSAPP);
        new FetchData(getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,FetchData.DOWNLOADS);
        new FetchData(getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,FetchData.APK);
    }

    /**
     * Looks up the recent-files fragment among the child fragments by its container id. If none is
     * found, or it is of another type, nothing is refreshed.
     */
    private void refreshRecentFragment() {
        FragmentManager fm = getChildFragmentManager();
        System.out.println("<<<HomeFragment.loadData " + fm);
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.recent_files_fragment);
        if (fragment != null) {
            System.out.println("<<<HomeFragment.loadData " + fragment);
            if (fragment instanceof RecentFilesFragment) {
                ((RecentFilesFragment) fragment).refresh(new RecentFilesFragment.IRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

            }
        }
    }

    /**
     * Tiles are matched by reference against the stored button fields. Image and video send only
     * type and page_type extras. Music, apps, PDF and compressed put the list into Data.setList
     * before DataActivity opens, so that screen gets whatever list was fetched last before the
     * click.
     */
    @Override
    public void onClick(View v) {
        if (v==btn_image)
        {
            AppAnalyticsKt.logGAEvents(getActivity(), "Click_On_Home_Image_Button","Home_Image_Button", "Click_On_Home_Image_Button");
            // Both branches open the same screen with the same extras. The only difference is the
            // NO_DATA flag, added when no images have been reported yet.
            if (imagelist!=null && imagelist.size()>0) {
                Intent intent = new Intent(getActivity(), MediaActivity.class);
                intent.putExtra("type", "image");
                intent.putExtra("page_type", "Images");
                startActivity(intent);
            }else {
                Intent intent = new Intent(getActivity(), MediaActivity.class);
                intent.putExtra("type", "image");
                intent.putExtra("page_type", "Images");
                intent.putExtra(NO_DATA,true);
                startActivity(intent);
            }

        }
        else if (v==btn_video)
        {
            AppAnalyticsKt.logGAEvents(getActivity(), "Click_On_Home_Video_Button","Home_Video_Button", "Click_On_Home_Video_Button");
            if (videolist!=null && videolist.size()>0) {
                Intent intent = new Intent(getActivity(), MediaActivity.class);
                intent.putExtra("page_type", "Videos");
                intent.putExtra("type", "video");
                startActivity(intent);
            }else {
                Intent intent = new Intent(getActivity(), MediaActivity.class);
                intent.putExtra("page_type", "Videos");
                intent.putExtra("type", "video");
                intent.putExtra(NO_DATA,true);
                startActivity(intent);
            }
        }
        else if (v==btn_downloads)
        {
            AppAnalyticsKt.logGAEvents(getActivity(), "Click_On_Home_Downloads_Button","Home_Downloads_Button", "Click_On_Home_Downloads_Button");
            Intent intent = new Intent(getActivity(),FolderDetailsActivity.class);
            // Downloads and WhatsApp skip the list check and open FolderDetailsActivity on a
            // folder path, so the tap works even before their fetch answers.
            intent.putExtra("folder_path",Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

                getActivity().startActivity(intent);
        }
        else if (v==btn_audio)
        {
            AppAnalyticsKt.logGAEvents(getActivity(), "Click_On_Home_Music_Button","Home_Audio_Button", "Click_On_Home_Music_Button");
            if (audiolist!=null && audiolist.size()>0) {
                Data.getInstance().setList(audiolist);
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Music");
                startActivity(intent);
            }else {
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Music");
                intent.putExtra(NO_DATA,true);
                startActivity(intent);
            }

        }
        else if (v==btn_docs)
        {
            AppAnalyticsKt.logGAEvents(getActivity(), "Click_On_Home_Document_Button","Home_Documents_Button", "Click_On_Home_Document_Button");
            // The documents screen opens with data when either documents or plain-text files
            // exist. Both lists are passed together because one DOCTEXT result fills both of them.
            if ((docslist!=null && docslist.size()>0)||(textlist!=null && textlist.size()>0))
            {
                Data.getInstance().setList(docslist);
                Data.getInstance().setTextList(textlist);
                Intent intent = new Intent(getActivity(), DocumentsActivity.class);
                intent.putExtra("page_type", "Documents");
                startActivity(intent);
            }else {
                Intent intent = new Intent(getActivity(), DocumentsActivity.class);
                intent.putExtra("page_type", "Documents");
                intent.putExtra(NO_DATA,true);
                startActivity(intent);
            }
        }
        else if (v==btn_apk)
        {
            AppAnalyticsKt.logGAEvents(getActivity(), "Click_On_Home_Apps_Button","Home_Apk_Button", "Click_On_Home_Apps_Button");
            if (apklist!=null && apklist.size()>0) {
                Data.getInstance().setList(apklist);
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Apps");
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Apps");
                intent.putExtra(NO_DATA,true);
                startActivity(intent);
            }
        }
        else if (v==btn_pdf)
        {
            AppAnalyticsKt.logGAEvents(getActivity(), "Click_On_Home_Pdf_Button","Home_Pdf_Button", "Click_On_Home_Pdf_Button");
            if (pdflist!=null && pdflist.size()>0) {
                Data.getInstance().setList(pdflist);
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "PDF");
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "PDF");
                intent.putExtra(NO_DATA,true);
                startActivity(intent);
            }
        }
        else if (v==btn_whatsapp)
        {
            AppAnalyticsKt.logGAEvents(getActivity(), "Click_On_Home_WhatsApp_Button","Home_Whatsapp_Button", "Click_On_Home_WhatsApp_Button");
            Intent intent = new Intent(getActivity(),FolderDetailsActivity.class);
            // Builds the path from the external storage root plus a WhatsApp folder. For example,
            // a root of /storage/emulated/0 gives /storage/emulated/0/WhatsApp.
            intent.putExtra("folder_path",Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "WhatsApp");
                getActivity().startActivity(intent);
        }
        else if (v==btn_archive)
        {
            AppAnalyticsKt.logGAEvents(getActivity(), "Click_On_Home_Compress_Button","Home_Compress_Button", "Click_On_Home_Compress_Button");
            if (archivelist!=null && archivelist.size()>0) {
                Data.getInstance().setList(archivelist);
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Compressed");
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), DataActivity.class);
                intent.putExtra("page_type", "Compressed");
                intent.putExtra(NO_DATA,true);
                startActivity(intent);
            }
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * type selects the category and list holds its items. count is the label text, already
     * formatted as a string. textList is read only for DOCTEXT. Codes not listed fall through the
     * switch and change nothing.
     */
    @Override
    public void onUpdate(int type, List<MediaData> list, String count, List<MediaData> textList) {

        switch (type) {

            case FetchData.IMAGE:
                // Clearing before addAll replaces the contents instead of appending, so repeated
                // refreshes do not duplicate items.
                imagelist.clear();
                imagelist.addAll(list);
                txt_totalimages.setText("("+count+")");
                break;

            case FetchData.VIDEO:
                videolist.clear();
                videolist.addAll(list);
                txt_totalvideos.setText("("+count+")");
                break;
            case FetchData.AUDIO:
                audiolist.clear();
                audiolist.addAll(list);
                txt_totalmusic.setText("("+count+")");
                break;


            // Worked order: if APK reports 30 items first, a later PREV_APK result of 25 is
            // dropped here. If PREV_APK reports 25 first, the label shows (25) until APK clears
            // the list and shows (30).
            case FetchData.PREV_APK:
                // the previous results only stand in until a search (code 4) has answered
                if (apklist.size()>0)
                    break;
                apklist.addAll(list);
                // An empty previous result leaves the label unchanged instead of showing (0).
                if (list.size()>0)
                    txt_totalapps.setText("("+count+")");
                break;
            case FetchData.APK:
                apklist.clear();
                apklist.addAll(list);
                txt_totalapps.setText("("+count+")");
                break;

            // One count covers both lists. textList must be non-null here, because addAll throws
            // NullPointerException on null.
            case FetchData.DOCTEXT:
                docslist.clear();
                docslist.addAll(list);
                textlist.clear();
                textlist.addAll(textList);
                txt_totaldocs.setText("("+count+")");
                break;
            case FetchData.ARCHIVE:
                archivelist.clear();
                archivelist.addAll(list);
                txt_totalcompress.setText("("+count+")");
                break;
            case FetchData.DOWNLOADS:
                downlist.clear();
                downlist.addAll(list);
                txt_totaldownloads.setText("("+count+")");
                break;
            case FetchData.PDF:
                pdflist.clear();
                pdflist.addAll(list);
                txt_totalpdfs.setText("("+count+")");
                break;
            case FetchData.WHATSAPP:
                // Integer.valueOf parses the count, so a non-numeric string throws
                // NumberFormatException here before the label is set.
                whatsappCount=Integer.valueOf(count);
                txt_totalwhatsapp.setText("("+count+")");
                break;
            // internal storage: "used | total#percent"
            case FetchData.INTERNAL_STORAGE:
                // Keeps only the part before '#'. For example, "12 GB | 64 GB#18" shows "12 GB |
                // 64 GB" and the percent is dropped.
                txt_internal.setText(count.split("#")[0]);
                break;
            // external storage: "path@used | total#percent", null when no card is present
            case FetchData.EXTERNAL_STORAGE:
                if (count != null)
                    txt_external.setText(count.split("@")[1].split("#")[0]);
                break;
        }
    }

    /**
     * Shows a full-screen ad only when FileUtils reports a network connection and doEngineWork has
     * already created aHandler. Otherwise it returns without doing anything.
     */
    public void showFullAd(){
        boolean isConnected = FileUtils.isNetworkConnected(getActivity());
        if (isConnected) {
            if (aHandler != null) {
                aHandler.showFullAds(getActivity(), false);
            }
        }
    }

}
