// Stand-in for the ad SDK's second task that runs an init on an executor; it does what s2_2 does.
package s1;

import android.content.Context;

public class t2_2 extends s2_2 {

    public t2_2(v2_2 manager, Context context, b_2 listener) {
        super(manager, context, listener);
    }
}
