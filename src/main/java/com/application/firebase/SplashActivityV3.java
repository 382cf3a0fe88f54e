/*
 * Splash screen that decides when and where the app starts, behind a one-shot guard. On a first
 * run it animates the main image and shows a start button that asks for storage permission, and it
 * launches only once that permission is granted. On later runs it launches after a 6000 ms timer,
 * or sooner if the ad handler reports a cached full-screen ad. It also asks for access to the SD
 * card volume and persists the tree permission it gets back. The target is DashboardActivity when
 * Slave.hasPurchased is true and TransLaunchFullAdsActivity otherwise, and any click_type and
 * click_value extras are passed on to it.
 */
package com.application.firebase;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;

import com.app.filemanager.FileManagerApplication;
import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.filemanager.folders.DashboardActivity;
import com.application.filemanager.folders.FetchData;
import com.engine.TransLaunchFullAdsActivity;

import engine.app.adshandler.AHandler;
import engine.app.fcm.GCMPreferences;
import engine.app.listener.OnCacheFullAdLoaded;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

import java.io.File;

public class SplashActivityV3 extends BaseActivity {


    /**
     * Created only on later runs, so it stays null on a first run, and every use of it checks for
     * null.
     */
    private Handler handler;
    private GCMPreferences mPreference;
    RelativeLayout layoutStart;
    /**
     * One-shot guard: the timer, the cached-ad callback, the start button and the permission
     * result can each call launchApp, and only the first of these calls starts anything.
     */
    private boolean appLaunch = false;


    /**
     * The click extras are passed on only when both are present. If either is missing, or the
     * launch that passes them throws, the target starts with only full_ads_type "Launch".
     */
    private void appLaunch(Class<?> cls) {
        Intent in = getIntent();
        String click_type = in.getStringExtra("click_type");
        String click_id = in.getStringExtra("click_value");
        try {
            if (click_type != null && click_id != null) {
                launchAppWithMapper(cls, click_type, click_id);
            } else {
                startActivity(new Intent(SplashActivityV3.this, cls).putExtra("full_ads_type", "Launch"));
            }
        } catch (Exception e) {
            startActivity(new Intent(SplashActivityV3.this, cls).putExtra("full_ads_type", "Launch"));
        }
    }

    /**
     * appLaunch is set before starting and finishing, so a later caller does nothing, for example
     * the 6000 ms timer firing after the cached-ad callback.
     */
    private void launchApp() {
        System.out.println("SplashActivityV3.launchApp");
        if (!appLaunch) {
            appLaunch = true;
            appLaunch(Slave.hasPurchased(SplashActivityV3.this)
                    ? DashboardActivity.class
                    : TransLaunchFullAdsActivity.class);
            finish();
        }
    }

    private void launchAppWithMapper(Class<?> cls, String key, String value) {
        startActivity(new Intent(SplashActivityV3.this, cls).putExtra("click_type", key).
                putExtra("click_value", value).putExtra("full_ads_type", "Launch"));
    }

    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("SplashActivityV3.run");
            launchApp();
        }
    };

    /**
     * Must match the code checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 171;

    /**
     * Only read permission is checked here, although both read and write are requested.
     */
    private int checkPermission() {
        return ActivityCompat.checkSelfPermission(SplashActivityV3.this, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("SplashActivityV3.onActivityResult " + data + " " + requestCode + " " + resultCode );
        // 4010 is the request code used by takeCardUriPermission. Any other code, or a cancelled
        // picker, is ignored.
        if (requestCode == 4010 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            Uri treeUri = data.getData();
            grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Keeps only the read and write bits of the result's flags, which are the modes
            // takePersistableUriPermission accepts, so the grant lasts across restarts.
            int flags = data.getFlags() & (Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                System.out.println("SplashActivityV3.onActivityResult " + treeUri + " " + flags);
                getContentResolver().takePersistableUriPermission(treeUri, flags);

            }

            DocumentFile sdcard = DocumentFile.fromTreeUri(SplashActivityV3.this,treeUri);
System.out.println("SplashActivityV3.onActivityResult " + sdcard.getName());
            // Creates an ACCESS_CHECK directory inside each non-virtual, existing top-level
            // directory of the granted tree.
            for(DocumentFile d : sdcard.listFiles()) {
                if(!d.isVirtual()) {
                    if(d.isDirectory() && d.exists()) {
                        d.createDirectory("ACCESS_CHECK");
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this is not the task root, the task already has an activity below it, so this
        // instance closes without showing the splash.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.splash_firebase);
        appLaunch = false;
        ImageView imageView = findViewById(R.id.imageView);
        // The early launch happens only on later runs, since on a first run the start button
        // controls the launch. The callback reads mPreference, which is assigned just below, so it
        // depends on firing after that line has run. Removing launchRunnable stops the timer from
        // firing afterward.
        AHandler.getInstance().v2CallOnSplash(SplashActivityV3.this, new OnCacheFullAdLoaded() {
            @Override
            public void onCacheFullAd() {
                System.out.println("SplashActivityV3.onCacheFullAd " + mPreference.isFirsttime());
                if (!mPreference.isFirsttime()) {
                    launchApp();
                    try {
                        if (handler != null) {
                            handler.removeCallbacks(launchRunnable);
                        }
                    } catch (Exception e) {
                        System.out.println("exception splash 1 " + e);

                    }
                }
            }
        });
        mPreference = new GCMPreferences(SplashActivityV3.this);
        // Starts the SD card access request. The answer comes back to onActivityResult with code
        // 4010.
        takeCardUriPermission(FetchData.getSDCardPath(this));

        Animation animation = AnimationUtils.loadAnimation(SplashActivityV3.this, app.pnd.adshandler.R.anim.fade_in_splash);


        layoutStart = findViewById(R.id.layoutStart);


        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On a first run the start button appears only after the animation ends.
                if (mPreference.isFirsttime()) {
                    layoutStart.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("SplashActivityV3.onClick");
                // Without read permission, the click only requests read and write access, and
                // onRequestPermissionsResult launches the app if it is granted.
                if (checkPermission() != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(SplashActivityV3.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, REQUEST_CODE);

                    return;
                }

                launchApp();
                // Cleared after launching, so the next start takes the timed path.
                mPreference.setFirstTime(false);

            }
        });
        // A first run animates the main image and waits for the start button. Later runs hide that
        // image, animate the logo instead and schedule the launch after 6000 ms.
        if (mPreference.isFirsttime()) {
            imageView.setAnimation(animation);
        } else {
            findViewById(R.id.imageView).setVisibility(View.GONE);
            ImageView logo = findViewById(R.id.Logo);
            logo.setVisibility(View.VISIBLE);
            logo.setAnimation(animation);
            layoutStart.setVisibility(View.GONE);

            handler = new Handler();
            handler.postDelayed(launchRunnable, 6000);
        }


        LinearLayout layout = findViewById(R.id.layout_tnc);
        Utils utils = new Utils();
        // The privacy policy block is told whether this is a first run.
        utils.showPrivacyPolicy(SplashActivityV3.this, layout, mPreference.isFirsttime());

        LinearLayout adHolderBanner = findViewById(R.id.adsbanner);
        ads_bannerHeader(adHolderBanner);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float scale = getResources().getDisplayMetrics().density;
        System.out.println("SplashActivityV3.onCreate " + scale + " " + FileManagerApplication.width + "x" + FileManagerApplication.height);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is null on a first run, hence the check. Removing the callback stops a launch
        // after the splash has gone.
        if (handler != null) {
            handler.removeCallbacks(launchRunnable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Only the first result, for READ_EXTERNAL_STORAGE, decides the outcome.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchApp();
                mPreference.setFirstTime(false);

            } else {
                // On denial the dialog either asks again, or on "No" closes the splash without
                // launching.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                // Setting Dialog Title
                alertDialog.setTitle("You Are Not Open The Permission");
                // Setting Dialog Message
                alertDialog.setMessage("Wait For Your Permission").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(SplashActivityV3.this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, REQUEST_CODE);
                    }
                })
                        // Setting Negative "NO" Button
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                finish();
                            }
                        });

                // Showing Alert Message
                alertDialog.create().show();
            }
        }
    }

    public void takeCardUriPermission(String path) {


        // Skips a null path, a path of two characters or fewer, and devices below API level N,
        // where StorageVolume.createAccessIntent is not available.
        if (path == null || path.length() <= 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        File file1 = new File(path);
        try {
            StorageManager storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
            if (storageManager != null) {
                Intent intent = null;
                StorageVolume storageVolume = storageManager.getStorageVolume(file1);
                if (storageVolume != null) {
                    // A null directory name in createAccessIntent requests access to the whole
                    // volume rather than one standard directory.
                    intent = storageVolume.createAccessIntent(null);
                }
                startActivityForResult(intent, 4010);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
