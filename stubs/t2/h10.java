// Stand-in for the ad SDK's adapter settings object.
package t2;

public class h10 {
}
