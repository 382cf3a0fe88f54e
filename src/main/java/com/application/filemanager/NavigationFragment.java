/*
 * Menu fragment: onCreateView wires eight buttons to this fragment, and onClick dispatches on the
 * clicked view's id to about, backup, feedback, more apps, rate, remove ads, share and the
 * hidden-files toggle. onCreate builds the helper objects before the view exists, so they are
 * ready when clicks arrive. The view also gets a banner ad in its adsLayout.
 */
package com.application.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.filemanager.R;
import com.application.filemanager.custom.appbackup.AppBackupActivity;
import com.application.filemanager.folders.MainActivity;
import com.application.whatsCleanner.BaseFragment;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.serviceprovider.Utils;

public class NavigationFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout adsbanner;
    private AHandler aHandler;
    private Utils utils;
    private PromptHander promptHander;

    /**
     * Runs from onCreate, before onCreateView, so all three fields are set before any button can
     * be clicked.
     */
    private void doEngineWork() {
        this.utils = new Utils();
        this.promptHander = new PromptHander();
        this.aHandler = AHandler.getInstance();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_about_us:
                this.aHandler.showAboutUs(getActivity());
                return;
            case R.id.btn_app_backup:
                // Logs the analytics event before opening the backup screen.
                AppAnalyticsKt.logGAEvents(getActivity(), "Click_On_Home_Drawable_AppsBackup_Button", "Home_AppBackups_drawable", "Click_On_Home_Drawable_AppsBackup_Button");
                startActivity(new Intent(getActivity(), AppBackupActivity.class));
                return;
            case R.id.btn_feedback:
                this.utils.sendFeedback(getContext());
                return;
            case R.id.btn_more_apps:
                this.utils.moreApps(getContext());
                return;
            case R.id.btn_rate_app:
                this.promptHander.rateUsDialog(true, getActivity());
                return;
            case R.id.btn_remove_ads:
                this.aHandler.showRemoveAdsPrompt(getActivity());
                return;
            case R.id.btn_share_app:
                this.utils.shareUrl(getContext());
                return;
            case R.id.btn_show_hidden:
                // Flips a static flag shared with MainActivity; nothing is refreshed here, so the
                // change shows when that flag is next read.
                MainActivity.showHidden = !MainActivity.showHidden;
                return;
            default:
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doEngineWork();
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
        rootView.findViewById(R.id.btn_app_backup).setOnClickListener(this);
        rootView.findViewById(R.id.btn_show_hidden).setOnClickListener(this);
        rootView.findViewById(R.id.btn_share_app).setOnClickListener(this);
        rootView.findViewById(R.id.btn_rate_app).setOnClickListener(this);
        rootView.findViewById(R.id.btn_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.btn_more_apps).setOnClickListener(this);
        rootView.findViewById(R.id.btn_about_us).setOnClickListener(this);
        rootView.findViewById(R.id.btn_remove_ads).setOnClickListener(this);
        // The banner container is filled again each time the view is created.
        adsbanner = rootView.findViewById(R.id.adsLayout);
        ads_bannerHeader(adsbanner);

        return rootView;
    }
}
