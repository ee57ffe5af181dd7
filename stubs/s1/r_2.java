// Stand-in for the ad SDK's flag store: every flag reads false, so init runs on the calling thread.
package s1;

public class r_2 {

    public static final r_2 d = new r_2();

    public final a_2 c = new a_2();

    public static class a_2 {

        public Object a(Object flag) {
            return Boolean.FALSE;
        }
    }
}
