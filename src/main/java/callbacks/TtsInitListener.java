package callbacks;

import android.speech.tts.TextToSpeech;

import dyza.education.mengenalhewan.MainActivity;

/** The app never speaks through TextToSpeech, so its init needs no answer. */
public class TtsInitListener implements TextToSpeech.OnInitListener {

    public final MainActivity activity;

    public TtsInitListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The status is not read: success and failure are treated alike.
     */
    @Override
    public void onInit(int status) {
    }
}
