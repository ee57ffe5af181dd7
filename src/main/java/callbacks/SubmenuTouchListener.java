package callbacks;

import android.view.MotionEvent;
import android.view.View;

import dyza.education.mengenalhewan.MainActivity;

/** Takes the touches of the picture menu and hands the place where the finger lifts to handleTouchAt. */
public class SubmenuTouchListener implements View.OnTouchListener {

    public final MainActivity activity;

    public SubmenuTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the lift is acted on, so after a drag the place where the finger ends is the one
        // picked.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.handleTouchAt((int) event.getX(), (int) event.getY());
        }
        // True for every action keeps DOWN consumed; without that no UP would arrive.
        return true;
    }
}
