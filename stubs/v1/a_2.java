// Stand-in for the ad SDK's rewarded ad: every load succeeds at once and showing has nothing to show.
package v1;

import android.app.Activity;
import android.content.Context;

import l1.e_2;

public class a_2 {

    public static void b(Context context, String adUnitId, e_2 request, b_2 loadListener) {
        loadListener.onAdLoaded(new a_2());
    }

    public void e(Activity activity) {
    }
}
