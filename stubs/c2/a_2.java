// Stand-in for the ad SDK's interstitial ad: every load succeeds at once, and showing one only
// tells the callback that it was dismissed.
package c2;

import android.app.Activity;
import android.content.Context;

import l1.d_2;
import l1.e_2;

public class a_2 {

    public static void b(Context context, String adUnitId, e_2 request, b_2 loadListener) {
        loadListener.onAdLoaded(new a_2());
    }

    public void c(Activity activity, d_2 showCallback) {
        showCallback.onAdDismissed();
    }
}
