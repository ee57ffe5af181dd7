package dyza.education.mengenalhewan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric is the app's host, so this starts MainActivity from the manifest's
 * launcher intent, draws the screen into target/screen.png and prints what is shown.
 * Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * Only these panels are reported below; a panel left out of this list is never printed.
     */
    private static final int[] PANELS = {R.id.panel1, R.id.panel3c, R.id.panel3d, R.id.panel3e,
        R.id.panel3f, R.id.panel4g, R.id.panel0x, R.id.panelB};

    @Test
    public void launch() throws Exception {
        // Robolectric's player has no decoder: it is told that every clip plays for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The launch intent goes through the manifest's launcher entry, as a start on a device
        // would.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent)
            .create().start().resume().visible().get();
        // Runs what was posted to the main looper, so the drawing shows the screen after startup.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The decor view must be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; under Maven that is the module root, where target
        // already exists.
        String path = "target/screen.png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + new File(path).getAbsolutePath());
        System.out.println("Title: " + activity.getTitle() + " / page title: "
            + ((TextView) activity.findViewById(R.id.title0)).getText());
        for (int id : PANELS) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                System.out.println("Shown: " + activity.getResources().getResourceEntryName(id));
            }
        }
    }
}
