// Stand-in for the ad SDK's banner listener type.
package l1;

public abstract class c_2 {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
