package callbacks;

import l1.d_2;

/** The app's side of a shown interstitial: nothing to do when it closes. */
public class AdShowListener extends d_2 {
}
