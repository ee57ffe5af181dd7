package callbacks;

import android.widget.ImageView;

import dyza.education.mengenalhewan.MainActivity;

/** Turns the two cards of a memory miss face down again and takes taps again. */
public class CardResetTask implements Runnable {

    public final MainActivity activity;

    public CardResetTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int cardBack = activity.drawableId("t_0");
        ((ImageView) activity.findViewById(MainActivity.cardViewIds[activity.memIndex])).setImageResource(cardBack);
        ((ImageView) activity.findViewById(MainActivity.cardViewIds[activity.lockedCell - 1])).setImageResource(cardBack);
        activity.memIndex = -1;
        activity.lockedCell = 0;
    }
}
