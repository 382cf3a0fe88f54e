/*
 * Robolectric tests that drive DashboardActivity and the screens around it (the splash, the launch
 * ad screen, the push-message screen, the in-app prompt and a web view client), checking which
 * ViewPager page opens, which intent is started next and which dialogs show. Most tests build an
 * activity, drain the main looper so posted work runs, then pop the next started intent from the
 * activity's shadow. Some state lives outside any one activity: MainActivity.showHidden,
 * FileUtils.isGridView, the Data singleton's media list and shared preferences. setUp resets
 * showHidden and calls MediaStoreProvider.register() before each test so every test starts from
 * the same state.
 */
package com.application.filemanager.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.app.filemanager.R;
import com.app.filemanager.testing.MediaStoreProvider;
import com.application.filemanager.custom.Data;
import com.application.filemanager.custom.ZoomCollageActivity;
import com.application.filemanager.custom.appbackup.AppBackupActivity;
import com.application.filemanager.custom.systembackup.AppPreference;
import com.application.firebase.FireBase;
import com.application.firebase.InAppPrompt;
import com.application.firebase.SplashActivityV3;
import com.application.utils.FileUtils;
import com.engine.TransLaunchFullAdsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import engine.app.fcm.GCMPreferences;

@RunWith(RobolectricTestRunner.class)
public class ShellDashboardTest {

    /**
     * showHidden is static and survives between activities. Resetting it keeps the tools-page
     * test's first assertion valid, which expects dot files to be rejected at the start.
     */
    @Before
    public void setUp() {
        // Runs before any activity is built, so the media-store queries made while the dashboard
        // starts see this provider.
        MediaStoreProvider.register();
        MainActivity.showHidden = false;
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. The idle
     * then runs what was posted to the main looper during startup, so deep-link page changes and
     * started activities are in place before the caller asserts.
     */
    private DashboardActivity dashboard(Intent intent) {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A null type is stored as a null extra, and getStringExtra reads it back as null. That is how
     * the deep-link test sends a value without a type.
     */
    private static Intent deepLink(String type, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .putExtra("click_type", type).putExtra("click_value", value);
    }

    private static int page(DashboardActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /**
     * Each call removes one intent from the shadow's queue and gives null when none is left. Two
     * calls on one activity therefore see two different launches.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void laterRunGoesOnByItselfThroughTheLaunchStandInToTheDashboard() {
        // Marks the app as already run once, so the splash takes the later-run path rather than
        // the first-run one.
        new GCMPreferences(RuntimeEnvironment.getApplication()).setFirstTime(false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("click_type", "notification").putExtra("click_value", "app_storage");
        SplashActivityV3 splash = Robolectric.buildActivity(SplashActivityV3.class, launcher).setup().get();
        // Advances seven seconds of main-looper time so the splash's delayed callbacks fire before
        // its next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent launch = next(splash);
        assertEquals(TransLaunchFullAdsActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("Launch", launch.getStringExtra("full_ads_type"));
        assertTrue(splash.isFinishing());

        // The launch screen copies click_type and click_value onto the dashboard intent. So
        // "app_storage" from the launcher intent reaches the dashboard and selects page 3.
        TransLaunchFullAdsActivity ad = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, launch).setup().get();
        Intent dash = next(ad);
        assertEquals(DashboardActivity.class.getName(), dash.getComponent().getClassName());
        assertEquals(3, page(dashboard(dash)));
    }

    @Test
    public void dashboardShowsFourTabsWithIconsAndOpensOnHome() {
        DashboardActivity activity = dashboard(new Intent());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) assertNotNull(tabs.getTabAt(i).getIcon());
        // With no extras the pager opens on index 2 of the four tabs (0 to 3), the home page.
        assertEquals(2, page(activity));
        assertNotNull(activity.findViewById(R.id.adsbanner));
    }

    @Test
    public void deepLinksNeedBothExtrasAndKnownValues() {
        // Traced mapping: app_storage gives 3, WhatsCleaner gives 1, and any other value leaves
        // the default 2.
        assertEquals(3, page(dashboard(deepLink("n", "app_storage"))));
        assertEquals(1, page(dashboard(deepLink("n", "WhatsCleaner"))));
        assertEquals(2, page(dashboard(deepLink("n", "unknown"))));
        // A known value without a click_type is ignored, so both extras must be present for any
        // page switch.
        assertEquals(2, page(dashboard(deepLink(null, "app_storage"))));
        // app_backup changes no page here; instead it starts AppBackupActivity.
        DashboardActivity backup = dashboard(deepLink("n", "app_backup"));
        assertEquals(AppBackupActivity.class.getName(), next(backup).getComponent().getClassName());
    }

    @Test
    public void backLeavesCleanerSelectionFirstThenExitPromptOpensTheExitScreen() {
        DashboardActivity activity = dashboard(deepLink("n", "WhatsCleaner"));
        WhatsAppCleanerFragment cleaner = (WhatsAppCleanerFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof WhatsAppCleanerFragment).findFirst().get();
        // A long click on an image row puts the cleaner into selection mode, and the next
        // assertion checks that through isLongClick.
        cleaner.getView().findViewById(R.id.rl_Image).performLongClick();
        assertTrue(cleaner.isLongClick);
        // With a selection active, the first back press only clears it. The null dialog check
        // shows that no exit prompt was raised.
        activity.onBackPressed();
        assertFalse(cleaner.isLongClick);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The exit prompt's positive button starts the next screen with full_ads_type "Exit". The
        // idle lets that launch finish before it is read.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent exitAd = next(activity);
        assertEquals("Exit", exitAd.getStringExtra("full_ads_type"));
    }

    @Test
    public void overflowMenuItemsReachTheirIntentsAndDialogs() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_removeads));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_feedback));
        assertEquals(Intent.ACTION_SENDTO, next(activity).getAction());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_moreapps));
        assertEquals(Intent.ACTION_VIEW, next(activity).getAction());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        assertEquals(Intent.ACTION_CHOOSER, next(activity).getAction());
        // ShadowDialog.reset clears the last-seen dialog, so each pass checks the dialog opened by
        // that menu item and not the one left over from the previous item.
        for (int id : new int[]{R.id.menu_rateus, R.id.menu_aboutus, R.id.menu_removeads}) {
            ShadowDialog.reset();
            activity.onOptionsItemSelected(new RoboMenuItem(id));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void toolsPageOpensBackupAndShowHiddenLetsDotFilesIntoTheLists() {
        DashboardActivity activity = dashboard(new Intent());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        File hidden = new File(Environment.getExternalStorageDirectory(), ".hidden");
        // Before the button is pressed, the shared file filter rejects names starting with a dot.
        assertFalse(FileUtils.DEFAULT_FILE_FILTER.accept(hidden));

        activity.findViewById(R.id.btn_show_hidden).performClick();
        assertTrue(FileUtils.DEFAULT_FILE_FILTER.accept(hidden));
        activity.findViewById(R.id.btn_app_backup).performClick();
        assertEquals(AppBackupActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void imageFromAnotherAppOpensTheViewerOnItOnlyWhenItExists() throws IOException {
        File image = new File(Environment.getExternalStorageDirectory(), "shared.jpg");
        // Creates an empty file so that the image exists on disk.
        new FileOutputStream(image).close();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(image), "image/jpeg");
        Intent zoom = next(dashboard(view));
        assertEquals(ZoomCollageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(0, zoom.getIntExtra("selectedindex", -1));
        // The viewer reads its images from the shared Data singleton. The path of the opened file
        // is entry 0, matching selectedindex 0.
        assertEquals(image.getAbsolutePath(), Data.getInstance().getMediaList().get(0));

        // a provider whose rows have no media DATA column: no path, the viewer gets no file
        Uri shared = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.app.filemanager.provider", image);
        dashboard(new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "image/jpeg"));
        // Data outlives each dashboard, so this and the later isEmpty checks pass only if every
        // new dashboard replaces the list even when it resolves no file.
        assertTrue(Data.getInstance().getMediaList().isEmpty());

        // A file URI that names no existing file also leaves the list empty.
        dashboard(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(image.getParent(), "gone.jpg")), "image/jpeg"));
        assertTrue(Data.getInstance().getMediaList().isEmpty());

        // the media store has no such image any more: an empty answer
        image.delete();
        dashboard(new Intent(Intent.ACTION_VIEW).setDataAndType(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), "image/jpeg"));
        assertTrue(Data.getInstance().getMediaList().isEmpty());
    }

    @Test
    public void gridChoiceIsSavedOnPauseAndReadByTheNextDashboard() {
        ActivityController<DashboardActivity> first = Robolectric.buildActivity(DashboardActivity.class).setup();
        // On first start the saved storage location equals DashboardActivity.DIR.
        assertEquals(AppPreference.getInstance(first.get()).getStorageLocation(), DashboardActivity.DIR.getAbsolutePath());
        FileUtils.isGridView = false;
        // Pausing the first dashboard saves the current isGridView value, which is false here.
        first.pause().stop();
        // Flipping the static to true before the second dashboard shows that the false read back
        // comes from the saved preference and not from the static left in memory.
        FileUtils.isGridView = true;
        dashboard(new Intent());
        assertFalse(FileUtils.isGridView);
    }

    @Test
    public void pushScreensOpenMainTheUrlOrThePrompt() throws IOException {
        Intent main = new Intent().putExtra("type1", "x");
        FireBase type1 = Robolectric.buildActivity(FireBase.class, main).setup().get();
        assertNotNull(type1.findViewById(R.id.layoutStart));
        // The type1 screen shows layoutStart first and starts MainActivity only after a
        // three-second delay on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), next(type1).getComponent().getClassName());

        FireBase type2 = Robolectric.buildActivity(FireBase.class, new Intent().putExtra("type2", "https://example.com")).setup().get();
        // A type2 extra is opened as a view intent whose data is the URL itself.
        assertEquals(Uri.parse("https://example.com"), next(type2).getData());

        File image = new File(Environment.getExternalStorageDirectory(), "promo.png");
        new FileOutputStream(image).close();
        // A type3 payload is "image uri,target", split at the comma: here the file URI and then a
        // class name.
        String payload = Uri.fromFile(image) + "," + AppBackupActivity.class.getName();
        FireBase type3 = Robolectric.buildActivity(FireBase.class, new Intent().putExtra("type3", payload)).setup().get();
        Intent prompt = next(type3);
        assertEquals(InAppPrompt.class.getName(), prompt.getComponent().getClassName());

        InAppPrompt named = Robolectric.buildActivity(InAppPrompt.class, prompt).setup().get();
        View iv = named.findViewById(R.id.iv);
        iv.performClick();
        // A tap on the prompt image starts the class named after the comma.
        assertEquals(AppBackupActivity.class.getName(), next(named).getComponent().getClassName());

        InAppPrompt url = Robolectric.buildActivity(InAppPrompt.class,
                new Intent().putExtra(FileUtils.INAPP_Text, "x,https://example.com/app")).setup().get();
        url.findViewById(R.id.iv).performClick();
        assertEquals(Intent.ACTION_VIEW, next(url).getAction());

        InAppPrompt missing = Robolectric.buildActivity(InAppPrompt.class,
                new Intent().putExtra(FileUtils.INAPP_Text, "x,no.such.Screen")).setup().get();
        missing.findViewById(R.id.iv).performClick();
        assertEquals(MainActivity.class.getName(), next(missing).getComponent().getClassName());
    }

    @Test
    public void aTappedLinkOpensItsPageInTheWebView() {
        android.webkit.WebView web = new android.webkit.WebView(RuntimeEnvironment.getApplication());
        // Returning true means the client handles the link itself, and it loads the URL into the
        // same WebView, as the shadow's last loaded URL shows.
        assertTrue(new engine.app.serviceprovider.NavWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/page"));
        assertEquals("https://example.com/page", shadowOf(web).getLastLoadedUrl());
    }
}
