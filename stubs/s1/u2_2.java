// Stand-in for the ad SDK's init callback that belongs to one init manager.
package s1;

public class u2_2 {

    public final v2_2 manager;

    public u2_2(v2_2 manager) {
        this.manager = manager;
    }
}
