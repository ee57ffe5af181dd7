package callbacks;

import dyza.education.mengenalhewan.MainActivity;
import v1.a_2;
import v1.b_2;

/** Keeps the loaded rewarded ad for showRewardedAd, or none when the load failed. */
public class RewardedLoadListener extends b_2 {

    public final MainActivity activity;

    public RewardedLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(a_2 ad) {
        activity.rewardedAd = ad;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A failed load drops any earlier ad, so rewardedAd can be null and readers must check it.
        activity.rewardedAd = null;
    }
}
