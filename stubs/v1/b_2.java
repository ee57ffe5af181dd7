// Stand-in for the ad SDK's rewarded ad load listener type.
package v1;

public abstract class b_2 {

    public void onAdLoaded(a_2 ad) {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
