// Stand-in for the maker's engine helpers (engine.app.serviceprovider.Utils): feedback mail, more apps,
// share, the terms/privacy line and the network check.
package engine.app.serviceprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.filemanager.R;

public class Utils {

    public void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + context.getString(R.string.app_name));
        context.startActivity(intent);
    }

    // The developer's store name is not known here, so the store is searched for the app's name.
    public void moreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=" + Uri.encode(context.getString(R.string.app_name)))));
    }

    public void shareUrl(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void showPrivacyPolicy(Activity activity, LinearLayout layout, boolean firstTime) {
        TextView text = new TextView(activity);
        text.setText(firstTime
                ? "By tapping Start you agree to the Terms of Service and Privacy Policy"
                : "Terms of Service and Privacy Policy");
        layout.addView(text);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
