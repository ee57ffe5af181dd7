package callbacks;

import android.view.View;

import dyza.education.mengenalhewan.MainActivity;
import dyza.education.mengenalhewan.R;
import l1.c_2;

/** Shows the banner bar when a banner loads and hides it when a load fails. */
public class BannerListener extends c_2 {

    public final MainActivity activity;

    public BannerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.setVisibilityById(R.id.panelB, View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // GONE rather than INVISIBLE, so a banner that failed to load gives its space back to the
        // layout.
        activity.setVisibilityById(R.id.panelB, View.GONE);
    }
}
