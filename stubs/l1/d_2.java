// Stand-in for the ad SDK's full-screen ad callback type.
package l1;

public abstract class d_2 {

    public void onAdDismissed() {
    }
}
