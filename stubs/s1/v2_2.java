// Stand-in for the ad SDK's init manager: it keeps the locks, the waiting listeners and the init
// flags that MainActivity touches, and an init that only marks itself done.
package s1;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class v2_2 {

    private static v2_2 instance;

    public final Object a = new Object();
    public final List<b_2> b = new ArrayList<>();
    public boolean c;
    public boolean d;
    public final Object e = new Object();
    public w2_2 f;

    public static synchronized v2_2 b() {
        if (instance == null) instance = new v2_2();
        return instance;
    }

    /** Called instead of an init once init is done: there is nothing left to do. */
    public void a() {
    }

    public void e(Context context) {
        if (f == null) f = new w2_2();
    }

    /** Runs the init on the calling thread: marks it done and tells every waiting listener once. */
    public void d(Context context) {
        List<b_2> waiting;
        synchronized (a) {
            d = true;
            c = false;
            waiting = new ArrayList<>(b);
            b.clear();
        }
        for (b_2 listener : waiting) listener.onInitialized();
    }
}
