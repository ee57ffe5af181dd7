// Stand-in for the support library's base activity, which no registry here serves: a plain Activity.
package d;

public class f_2 extends android.app.Activity {
}
