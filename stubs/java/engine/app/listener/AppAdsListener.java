// Stand-in for the maker's ad engine banner/native listener (engine.app.listener.AppAdsListener).
package engine.app.listener;

import engine.app.enginev4.AdsEnum;

public interface AppAdsListener {
    void onAdFailed(AdsEnum adsEnum, String errorMsg);
}
