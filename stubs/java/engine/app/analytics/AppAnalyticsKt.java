// Stand-in for the maker's engine analytics facade (engine.app.analytics.AppAnalyticsKt): logs the event.
package engine.app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppAnalyticsKt {
    public static void logGAEvents(Context context, String event, String category, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("label", label);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
