// Stand-in for the StorageUtil library (hendrawd.storageutil.library.StorageUtil): the device's storage roots.
package hendrawd.storageutil.library;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class StorageUtil {
    public static String[] getStorageDirectories(Context context) {
        Set<String> roots = new LinkedHashSet<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            int cut = path.indexOf("/Android/data");
            if (cut > 0) roots.add(path.substring(0, cut));
        }
        return roots.toArray(new String[0]);
    }
}
