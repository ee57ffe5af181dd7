package callbacks;

import s1.b_2;

/** The app's side of the ad SDK's init: nothing waits for it. */
public class AdsInitListener implements b_2 {

    /**
     * Kept empty: no step of the app is held until this is called.
     */
    @Override
    public void onInitialized() {
    }
}
