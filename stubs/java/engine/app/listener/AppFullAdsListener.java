// Stand-in for the maker's ad engine interstitial listener (engine.app.listener.AppFullAdsListener).
package engine.app.listener;

import engine.app.enginev4.AdsEnum;

public interface AppFullAdsListener {
    void onFullAdFailed(AdsEnum adsEnum, String errorMsg);
}
