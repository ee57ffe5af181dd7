// Stand-in for the ad SDK's interstitial ad load listener type.
package c2;

public abstract class b_2 {

    public void onAdLoaded(a_2 ad) {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
