// Stand-in for the ad SDK's switches for a background init: both read false.
package t2;

public class rs {

    public static final rs a = new rs();
    public static final rs b = new rs();

    public Object d() {
        return Boolean.FALSE;
    }
}
