package callbacks;

import android.view.View;
import android.view.animation.Animation;

import dyza.education.mengenalhewan.MainActivity;

/** Ends the info panel's fade: the panel is gone when it faded to 0, and taps are taken again. */
public class FadeOutListener implements Animation.AnimationListener {

    public final MainActivity activity;
    public final float to;
    public final View panel;

    public FadeOutListener(MainActivity activity, float to, View panel) {
        this.activity = activity;
        this.to = to;
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation a) {
    }

    @Override
    public void onAnimationEnd(Animation a) {
        // Only a fade to exactly 0 hides the panel; any other target leaves it visible.
        panel.setVisibility((to == 0) ? View.GONE : View.VISIBLE);
        panel.clearAnimation();
        // Clears only the lowest bit, value 1, of busyFlags; any other busy bits stay set.
        activity.busyFlags &= ~1;
    }

    @Override
    public void onAnimationRepeat(Animation a) {
    }
}
