// Stand-in for the maker's ad engine log helper (engine.app.PrintLog), which is not available.
package engine.app;

import android.util.Log;

public class PrintLog {
    public static void print(String msg) {
        Log.d("AdsEngine", String.valueOf(msg));
    }
}
