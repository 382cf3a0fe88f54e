/*
 * Shows one folder whose path comes from the launch intent, optionally with a serialized MediaData
 * list. A files page is always shown. A Status page and a tab strip are added only when the path
 * contains "whatsapp" in any case. Tabs use custom views whose icons switch between the active and
 * inactive arrays as tabs are selected. finish returns RESULT_OK when isDeleted was set. A
 * full-screen ad is requested on create and on every page change.
 */
package com.application;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.filemanager.R;
import com.application.filemanager.custom.MediaData;
import com.application.filemanager.folders.FolderFilesFragment;
import com.application.whatsappstory.fragment.StoryFragmentV2;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static final String KEY_FILES = "folder_files";
    public static final String KEY_PATH = "folder_path";
    /**
     * Eight dp converted to pixels in onCreate. It is static, so other classes can read it, and it
     * stays 0 until the first onCreate.
     */
    static public int EIGHT_DP;

    public String folderPath;
    public List<MediaData> mediaDataList;
    /**
     * Public flag that other code sets after deleting something; finish reads it.
     */
    public boolean isDeleted;

    private boolean isWhatsApp;
    private LinearLayout adsbanner;

    private TabLayout tabLayout;
    /**
     * The icon and label arrays are indexed by tab position (0 files, 1 status), so they must
     * match the page order in setupViewPager.
     */
    private int[] navIcons = {R.drawable.dashboard_storage_u, R.drawable.whatsapp_status_u};
    private int[] navIconsActive = {R.drawable.dashboard_storage_s, R.drawable.whatsapp_status_s};
    private int[] navLabels = {R.string.folder_files, R.string.status};

    /**
     * Runs only after setupWithViewPager has created the tabs, so getTabCount equals the page
     * count (two here).
     */
    private void setCustomTab() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            LinearLayout tabLayoutForView = (LinearLayout) layoutInflater.inflate(R.layout.nav_tab, null);
            TextView tabLabel = tabLayoutForView.findViewById(R.id.nav_label);
            ImageView tabIcon = tabLayoutForView.findViewById(R.id.nav_icon);
            tabLabel.setText(getResources().getString(navLabels[i]));

            // The pager opens on page 0, so tab 0 starts with its active icon.
            if (i == 0) {
                tabIcon.setImageResource(navIconsActive[i]);
            } else {
                tabIcon.setImageResource(navIcons[i]);
            }
            tabLayout.getTabAt(i).setCustomView(tabLayoutForView);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                toggleTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                toggleTab(tab, false);
            }
        });
    }

    private void setUpDeviceMetrics() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        // Scales by densityDpi/160. For example, 480 dpi gives 8 × 3 = 24 px, and the cast
        // truncates any fraction.
        EIGHT_DP = (int) (8.0f * ((float) densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new FolderFilesFragment(), "Files");
        // The page order here must match navLabels, navIcons and navIconsActive.
        if (isWhatsApp) viewPagerAdapter.addFragment(new StoryFragmentV2(), "Status");
        viewPager.setAdapter(viewPagerAdapter);
        // Registers this activity, so onPageSelected fires on every page switch.
        viewPager.setOnPageChangeListener(this);
    }

    private void toggleTab(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView tabLabel = customView.findViewById(R.id.nav_label);
            ImageView tabIcon = customView.findViewById(R.id.nav_icon);
            // Only the icon changes with selection; the label text set in setCustomTab stays.
            tabIcon.setImageResource(selected ? navIconsActive[tab.getPosition()] : navIcons[tab.getPosition()]);
        }
    }

    @Override
    public void finish() {
        // Without isDeleted the result is left at its default, so the caller sees RESULT_CANCELED.
        if (isDeleted) setResult(RESULT_OK);
        super.finish();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpDeviceMetrics();
        // KEY_PATH must be present, because folderPath is dereferenced below.
        folderPath = getIntent().getStringExtra(KEY_PATH);
        // Unchecked cast from Serializable; mediaDataList stays null when the extra is absent.
        if (getIntent().hasExtra(KEY_FILES))
            mediaDataList = (List<MediaData>) getIntent().getSerializableExtra(KEY_FILES);
        // Case-insensitive substring match, for example ".../WhatsApp/Media" gives true.
        isWhatsApp = folderPath.toLowerCase().contains("whatsapp");

        setContentView(R.layout.activity_folder_details);
        adsbanner = findViewById(R.id.adsLayout);
        ads_bannerHeader(adsbanner);

        // The toolbar must be set before setupActionBar, which needs a non-null support action
        // bar.
        setSupportActionBar(findViewById(R.id.toolbar));
        setupActionBar();
        // The title is the last path segment, for example ".../DCIM/Camera" gives "Camera".
        String folderName = new File(folderPath).getName();
        setTitle(folderName);
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        // A non-WhatsApp folder has a single page, so the tab strip is hidden instead of being
        // linked.
        if (isWhatsApp) {
            tabLayout.setupWithViewPager(viewPager);
            setCustomTab();
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Show Ad
        ads_showFullAds();
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Each page switch, including tab taps, requests another full-screen ad.
     */
    public void onPageSelected(int position) {
        // Show Ad
        ads_showFullAds();
    }

    /**
     * Keeps fragments and titles in two parallel lists that share the page position as index.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList();
        private final List<String> mFragmentTitleList = new ArrayList();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            // With this behavior only the visible page reaches RESUMED, and other pages stop at
            // STARTED.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        public int getCount() {
            return this.mFragmentList.size();
        }

        /**
         * The pager calls this only when no fragment exists yet for the position. After
         * recreation, the fragment manager restores its own instances instead.
         */
        public Fragment getItem(int position) {
            return this.mFragmentList.get(position);
        }

        public CharSequence getPageTitle(int position) {
            return this.mFragmentTitleList.get(position);
        }
    }

}
