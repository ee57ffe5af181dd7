package dyza.education.mengenalhewan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Drives MainActivity as the app joins it: real layout, resources, clicks and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** How long every clip plays; taps and slides are over well before. */
    private static final int CLIP_MS = 2000;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Robolectric's player has no decoder: every clip plays for CLIP_MS.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(100);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(View v) {
        v.performClick();
        idle(500);
    }

    private void click(int id) {
        click(view(id));
    }

    /** Clicks the view of the main menu that shows this word, opening the menu first. */
    private void menuItem(String word) {
        click(R.id.btnM);
        ViewGroup menu = (ViewGroup) view(R.id.panel3c);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if ((item instanceof TextView) && ((TextView) item).getText().toString().equals(word)) {
                click(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + word);
    }

    /** A finger put down at fromX and lifted at toX; the same place is a tap. */
    private void touch(View target, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; (fromX != toX) && (i <= 3); i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                fromX + (toX - fromX) * i / 3, y, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
        idle(500);
    }

    private void tapPage() {
        touch(view(R.id.panel1), 100, 100, 100);
    }

    private int pixel(android.graphics.drawable.Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(5, 5);
    }

    private int resourcePixel(int drawableId) {
        return BitmapFactory.decodeResource(activity.getResources(), drawableId).getPixel(5, 5);
    }

    private int backgroundPixel() {
        return pixel(view(R.id.main0).getBackground());
    }

    private ImageView card(int index) {
        return (ImageView) view(MainActivity.cardViewIds[index]);
    }

    private boolean faceDown(int index) {
        return pixel(card(index).getDrawable()) == resourcePixel(R.drawable.t_0);
    }

    /** The index of the first visible card after {@code from} whose code is {@code code}. */
    private int cardWithCode(int code, int from) {
        for (int i = from + 1; i < MainActivity.cardCount; i++) {
            if ((card(i).getVisibility() == View.VISIBLE) && (activity.cardCodes[i] == code)) return i;
        }
        return -1;
    }

    /** The answer button holding the right answer (right) or another one. */
    private View answerButton(boolean right) {
        char asked = activity.cellCodes[activity.questionNo - 1];
        for (int i = 0; i < activity.choiceTotal; i++) {
            if ((activity.choiceCodes[i] == asked) == right) return view(activity.choiceViewIds[i]);
        }
        throw new AssertionError("no such answer");
    }

    private void assertClip(String token) {
        assertEquals(token, activity.tokens[activity.questionPos]);
        assertEquals(1, activity.playState);
        assertTrue(activity.clipPlayer.isPlaying());
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    // Jobs

    @Test
    public void startShowsTheHomePage() {
        assertEquals(0, activity.currentItem);
        assertEquals(R.drawable.ic_button_exit, MainActivity.tagInt(view(R.id.btnX)));
        assertEquals(View.GONE, view(R.id.title0).getVisibility());
        assertEquals(resourcePixel(R.drawable.bg0_1), backgroundPixel());
        assertEquals(View.VISIBLE, view(R.id.panelB).getVisibility());
        assertEquals(1, ((ViewGroup) view(R.id.panelB)).getChildCount());
        assertTrue(activity.musicPlayer.isPlaying());
    }

    @Test
    public void menuButtonAndMenuKeyOpenAndCloseTheMenu() {
        click(R.id.btnM);
        assertEquals(View.VISIBLE, view(R.id.panel3c).getVisibility());
        assertEquals(R.drawable.ic_button_back, MainActivity.tagInt(view(R.id.btnX)));
        click(R.id.btnM);
        assertEquals(View.GONE, view(R.id.panel3c).getVisibility());
        assertEquals(0, activity.state);

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle(500);
        assertEquals(View.VISIBLE, view(R.id.panel3c).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle(500);
        assertEquals(View.GONE, view(R.id.panel3c).getVisibility());
    }

    @Test
    public void menuItemOpensItsPage() {
        menuItem("Hewan");
        assertEquals(View.VISIBLE, view(R.id.title0).getVisibility());
        assertEquals("KUCING", text(R.id.title0));
        assertEquals(resourcePixel(R.drawable.bg1_1), backgroundPixel());
        assertClip("1_1");
    }

    @Test
    public void pictureMenuTapOpensTheCellsPage() {
        menuItem("Hewan");
        click(R.id.btnM);
        View picture = view(R.id.smenu01);
        assertEquals(View.VISIBLE, view(R.id.panel3e).getVisibility());
        // Column 2 of row 3 in a 2 x 4 menu is animal 6.
        touch(picture, picture.getWidth() * 3 / 4f, picture.getWidth() * 3 / 4f, picture.getHeight() * 5 / 8f);
        assertEquals(6, activity.currentItem);
        assertEquals("KAMBING", text(R.id.title0));
        assertClip("6_1");
    }

    @Test
    public void buttonsAndFlingsPageThroughSubpagesAndPages() {
        menuItem("Hewan");
        click(R.id.btnNext);
        assertEquals("ANAK KUCING", text(R.id.title0));
        touch(view(R.id.panel1), 250, 20, 100);
        assertEquals("ANJING", text(R.id.title0));
        click(R.id.btnPrev);
        assertEquals("ANAK KUCING", text(R.id.title0));
        touch(view(R.id.panel1), 20, 250, 100);
        assertEquals("KUCING", text(R.id.title0));
        // A vertical fling does nothing.
        touch(view(R.id.panel1), 100, 100, 100);
        for (int i = 0; i < 9; i++) click(R.id.btnNext);
        assertEquals(8, activity.currentItem);
        click(R.id.btnNext);
        assertEquals(8, activity.currentItem);
        assertEquals(1, activity.subIndex);
    }

    @Test
    public void pageTapPlaysAndStopsItsClipAndTheListAdvances() {
        menuItem("Hewan");
        assertClip("1_1");
        tapPage();
        assertEquals(0, activity.playState);
        tapPage();
        assertClip("1_1");
        idle(CLIP_MS);
        assertEquals(1, activity.questionPos);
        assertEquals(0, activity.playState);
    }

    @Test
    public void quizCountsAnswersAndEnds() {
        menuItem("Kuis Kata");
        assertClip("3000");
        assertEquals(0, activity.questionNo);
        tapPage();
        assertEquals("Soal 1", text(R.id.info3));
        assertEquals(View.VISIBLE, view(R.id.panel3f).getVisibility());
        click(answerButton(true));
        assertClip("3001");
        idle(CLIP_MS);
        assertEquals("Benar: 1", text(R.id.info3b1));
        assertEquals("Soal 2", text(R.id.info3));
        click(answerButton(false));
        assertClip("3002");
        idle(CLIP_MS);
        assertEquals("Salah: 1", text(R.id.info3b2));
        for (int i = 2; i < 5; i++) {
            click(answerButton(true));
            idle(CLIP_MS);
        }
        assertEquals("Selesai!", text(R.id.info3));
        assertEquals("Benar: 4", text(R.id.info3b1));
        assertClip("3005");
    }

    @Test
    public void memoryPairScoresAndAMissFlipsBack() {
        menuItem("Permainan");
        assertEquals(8, activity.cellTotal);
        int first = cardWithCode(activity.cardCodes[0], -1);
        int second = cardWithCode(activity.cardCodes[0], first);
        click(card(first));
        click(card(second));
        assertClip("9001");
        assertEquals(100, activity.score);
        assertEquals("Skor: 100  ", text(R.id.info4b1));
        // In a 4 x 2 grid the cards are 0..7; take two more cards of different pictures.
        int a = 0;
        while ((a == first) || (a == second)) a++;
        int b = 0;
        while ((b == first) || (b == second) || (activity.cardCodes[b] == activity.cardCodes[a])) b++;
        click(card(a));
        click(card(b));
        assertClip("9002");
        assertNotEquals(0, activity.lockedCell);
        idle(400);
        assertTrue(faceDown(a) && faceDown(b));
        assertTrue(!faceDown(first) && !faceDown(second));
        assertEquals(0, activity.lockedCell);
    }
}
