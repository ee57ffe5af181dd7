// Stand-in for the ad SDK's flag registry: it holds the background-init flag and has nothing to load.
package t2;

import android.content.Context;

public class hr {

    public static final String p8 = "init_on_bg_thread";

    public static void b(Context context) {
    }
}
