// Stand-in for the maker's ad engine splash callback (engine.app.listener.OnCacheFullAdLoaded).
package engine.app.listener;

public interface OnCacheFullAdLoaded {
    void onCacheFullAd();
}
