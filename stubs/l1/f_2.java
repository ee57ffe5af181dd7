// Stand-in for the ad SDK's banner sizes, in dp.
package l1;

public final class f_2 {

    /** Landscape banner. */
    public static final f_2 h = new f_2(468, 60);
    /** Portrait banner. */
    public static final f_2 i_3 = new f_2(320, 50);

    public final int width;
    public final int height;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
