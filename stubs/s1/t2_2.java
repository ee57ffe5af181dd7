// Stand-in for the ad SDK's task that runs an init on an executor.
package s1;

import android.content.Context;

public class t2_2 implements Runnable {

    public final v2_2 manager;
    public final Context context;
    public final b_2 listener;

    public t2_2(v2_2 manager, Context context, b_2 listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.d(context);
    }
}
