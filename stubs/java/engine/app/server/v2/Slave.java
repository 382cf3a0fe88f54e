// Stand-in for the maker's billing/server flags (engine.app.server.v2.Slave). The billing service is not
// rebuilt: the user is unpaid. Nothing in the app writes `purchased`; only a test may set it.
package engine.app.server.v2;

import android.content.Context;

public class Slave {
    // Server flag: "1" puts the footer banner in the banner slot, anything else the header banner.
    public static String ETC_1 = "0";

    static boolean purchased;

    public static boolean hasPurchased(Context context) {
        return purchased;
    }
}
