package callbacks;

import c2.a_2;
import c2.b_2;
import dyza.education.mengenalhewan.MainActivity;

/** Keeps the loaded interstitial ad for menuClick, or none when the load failed. */
public class InterstitialLoadListener extends b_2 {

    public final MainActivity activity;

    public InterstitialLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(a_2 ad) {
        activity.interstitialAd = ad;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A failed load drops any earlier ad, so interstitialAd can be null and readers must check
        // it.
        activity.interstitialAd = null;
    }
}
