/*
 * Keeps followed links inside the same WebView: each URL is loaded there and reported as handled.
 */
package engine.app.serviceprovider;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NavWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
