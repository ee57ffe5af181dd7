// Stand-in for the ad SDK's logger.
package t2;

import android.util.Log;

public class ea0 {

    public static void h(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void b(String message) {
        Log.d("Ads", message);
    }
}
