package callbacks;

import dyza.education.mengenalhewan.MainActivity;

/** Plays the clip of the page shown at start, as itemClick does after loadPage. */
public class StartupTask implements Runnable {

    public final MainActivity activity;

    public StartupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Passes 1, where a tap on the page passes 0.
        activity.playSequence(1);
    }
}
