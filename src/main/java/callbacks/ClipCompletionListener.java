package callbacks;

import android.media.MediaPlayer;

import dyza.education.mengenalhewan.MainActivity;

/** Plays the next clip of the list when one ends; at the end of the list it lets a quiz move on. */
public class ClipCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MainActivity activity;

    public ClipCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A result of 0 is taken as the end of the list: the player is stopped before checkAnswer
        // runs.
        if (activity.advanceClip() == 0) {
            activity.stopSound();
            activity.checkAnswer();
        }
    }
}
