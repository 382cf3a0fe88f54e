// Stand-in for the maker's ad engine (engine.app.adshandler.AHandler), which is not available. Ads are
// empty views and no full-screen ad is shown; the splash callback, exit prompt, about box and
// remove-ads prompt behave as the app expects.
package engine.app.adshandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.app.filemanager.R;

import engine.app.PrintLog;
import engine.app.listener.OnCacheFullAdLoaded;

public class AHandler {
    private static final long SPLASH_AD_DELAY_MS = 1000;
    private static AHandler instance;

    public static synchronized AHandler getInstance() {
        if (instance == null) {
            instance = new AHandler();
        }
        return instance;
    }

    private View emptyAd(Activity activity) {
        return new LinearLayout(activity);
    }

    public View getBannerHeader(Activity activity) {
        return emptyAd(activity);
    }

    public View getBannerFooter(Activity activity) {
        return emptyAd(activity);
    }

    public View getBannerRectangle(Activity activity) {
        return emptyAd(activity);
    }

    public View getNativeLarge(Activity activity) {
        return emptyAd(activity);
    }

    public View getNativeMedium(Activity activity) {
        return emptyAd(activity);
    }

    public void showFullAds(Activity activity, boolean onClick) {
        PrintLog.print("AHandler.showFullAds: no ad in " + activity.getLocalClassName());
    }

    // The splash sets up its fields after this call, so the callback comes later on the main thread.
    public void v2CallOnSplash(Activity activity, final OnCacheFullAdLoaded listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onCacheFullAd();
            }
        }, SPLASH_AD_DELAY_MS);
    }

    public void v2CallOnBGLaunch(Activity activity) {
        PrintLog.print("AHandler.v2CallOnBGLaunch: no ad in " + activity.getLocalClassName());
    }

    public void v2CallonAppLaunch(Activity activity) {
        PrintLog.print("AHandler.v2CallonAppLaunch: no ad in " + activity.getLocalClassName());
    }

    public void v2ManageAppExit(Activity activity) {
        PrintLog.print("AHandler.v2ManageAppExit: no ad in " + activity.getLocalClassName());
    }

    public void onAHandlerDestroy() {
        PrintLog.print("AHandler.onAHandlerDestroy: no ads to release");
    }

    public void v2CallOnExitPrompt(final Activity activity, final Class<?> cls, final String key, final String value) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, cls).putExtra(key, value));
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public void showAboutUs(Activity activity) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Version " + version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showRemoveAdsPrompt(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Remove ads")
                .setMessage("Purchases are not available in this build.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
