// Stand-in for the ad SDK's init-complete listener type.
package s1;

public interface b_2 {

    void onInitialized();
}
