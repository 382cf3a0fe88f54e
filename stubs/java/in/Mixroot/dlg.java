// Stand-in for outside code in.Mixroot.dlg (not served): mods(Activity) shows nothing.
package in.Mixroot;

import android.app.Activity;
import android.util.Log;

public class dlg {
    public static void mods(Activity activity) {
        Log.d("dlg", "nothing to show in " + activity.getLocalClassName());
    }
}
