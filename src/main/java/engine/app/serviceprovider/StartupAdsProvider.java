/*
 * Lazily creates one shared provider and answers every ad request with an immediate failure
 * callback tagged ADS_STARTUP. No ad is loaded or shown. The listener is called synchronously,
 * before the request method returns, so the caller's fallback logic runs inside that call.
 */
package engine.app.serviceprovider;

import android.app.Activity;
import android.content.Context;

import engine.app.PrintLog;
import engine.app.enginev4.AdsEnum;
import engine.app.listener.AppAdsListener;
import engine.app.listener.AppFullAdsListener;

/**
 * StartApp ads manager
 */
public class StartupAdsProvider {

    /**
     * Created on the first getStartappObj call and never replaced, so later activity and key
     * arguments are ignored.
     */
    private static StartupAdsProvider startupAdsProvider = null;

    private StartupAdsProvider(Activity activity, String key) {
        // Throws NullPointerException for a null key, since trim runs without a check.
        PrintLog.print("Init for " + key.trim());
     }

    public static StartupAdsProvider getStartappObj(Activity activity, String devId) {
        if (startupAdsProvider == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (StartupAdsProvider.class) {
                if (startupAdsProvider == null) {
                    startupAdsProvider = new StartupAdsProvider(activity, devId);
                }
            }
        }
        return startupAdsProvider;
    }

    public void getBannerAds(Activity act, AppAdsListener appAdsListener) {
        appAdsListener.onAdFailed(AdsEnum.ADS_STARTUP, "Startup removed");
    }

    public void showNativeMedium(Context context, String text, AppAdsListener appAdsListener) {
        appAdsListener.onAdFailed(AdsEnum.ADS_STARTUP, "Startup removed");
    }

    public void showNativeLarge(Context context, String text, AppAdsListener appAdsListener) {
        appAdsListener.onAdFailed(AdsEnum.ADS_STARTUP, "Startup removed");
    }

    /**
     * Show interstitial adds
     */
    public void showfullAds(Activity activity, int eventCount, AppFullAdsListener appFullAdsListener) {
        appFullAdsListener.onFullAdFailed(AdsEnum.ADS_STARTUP, "Startup removed");
    }


    public void loadFullAds(AppFullAdsListener appFullAdsListener, boolean isAd) {
        appFullAdsListener.onFullAdFailed(AdsEnum.ADS_STARTUP, "Startup removed");
    }

    private void showVideoAds(final AppFullAdsListener appFullAdsListener) {
        appFullAdsListener.onFullAdFailed(AdsEnum.ADS_STARTUP, "Startup removed");
    }

    public void showNativeMedium_Grid(Context context, String text, AppAdsListener appAdsListener) {
        appAdsListener.onAdFailed(AdsEnum.ADS_STARTUP, "Startup removed");

    }
 }
