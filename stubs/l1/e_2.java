// Stand-in for the ad SDK's ad request and its builder: the stand-in ads need nothing from it.
package l1;

public class e_2 {

    public e_2(a_2 builder) {
    }

    public static class a_2 {
    }
}
