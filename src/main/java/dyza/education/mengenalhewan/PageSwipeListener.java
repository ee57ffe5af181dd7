package dyza.education.mengenalhewan;

import android.content.Context;
import android.view.View;

/**
 * The page's gestures: a tap starts a loaded quiz or plays the page's clip, and a sideways fling
 * pages like the buttons.
 */
public class PageSwipeListener extends MainActivity.SwipeTouchListener {

    public final MainActivity activity;

    public PageSwipeListener(MainActivity activity, Context context) {
        // The parent is an inner class of MainActivity, so its constructor needs the outer
        // instance.
        activity.super(context);
        this.activity = activity;
    }

    @Override
    public void onSwipe(int way) {

        // No gesture is handled while the activity reports itself busy.
        if (activity.isBusy() == 1) return;

        // way 0 is a tap; bit 4 marks a sideways fling.
        if (way == 0) {
            if ((activity.groupIndex > 0) && (activity.questionNo == 0)) activity.showNextQuestion();
            else activity.playSequence(0);
        } else if ((way & 4) > 0) {
            // Bit 1 is a fling to the right, which goes back like btnPrev.
            View button = activity.findViewById(((way & 1) > 0) ? R.id.btnPrev : R.id.btnNext);
            // A fling pages only where the matching button is shown.
            if (button.getVisibility() == View.VISIBLE) activity.pageClick(button);
        }
    }
}
