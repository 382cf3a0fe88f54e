// Stand-in for the maker's engine in-app update manager (engine.app.inapp.InAppUpdateManager). There is
// no update service here: the listener is told that no update is available.
package engine.app.inapp;

import android.app.Activity;

import engine.app.PrintLog;
import engine.app.listener.InAppUpdateListener;

public class InAppUpdateManager {
    private final Activity activity;

    public InAppUpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void checkForAppUpdate(Activity activity) {
        if (activity instanceof InAppUpdateListener) {
            ((InAppUpdateListener) activity).onUpdateNotAvailable();
        }
    }

    public void unregisterInstallStateUpdListener() {
        PrintLog.print("InAppUpdateManager: no install listener to remove for " + activity.getLocalClassName());
    }

    public void checkNewAppVersionState() {
        PrintLog.print("InAppUpdateManager: no downloaded update for " + activity.getLocalClassName());
    }
}
