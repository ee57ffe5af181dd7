/*
 * Drives MainActivity under Robolectric with its real layout and resources, checking each job
 * through clicks, touches, key presses, lifecycle calls and the activity's package-visible fields.
 * start() fixes every clip's length before the activity is built, and each helper that acts then
 * advances the paused main looper, so posted and delayed work runs in order before the asserts.
 * The activity field is shared by all helpers and is swapped for the new instance after a
 * recreate. Pixels at (5, 5) of decoded bitmaps tell which drawable is shown.
 */
package dyza.education.mengenalhewan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.graphics.drawable.Drawable;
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

    /**
     * Kept so tests can pause, resume and recreate the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Runs before each test, so every test starts on the home page with its ads loaded and music
     * playing.
     */
    @Before
    public void start() {
        // Robolectric's player has no decoder: every clip plays for CLIP_MS.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        // setup() takes the activity through create, start, resume and visible; the media provider
        // must be set first so every player made during create gets CLIP_MS.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(100);
    }

    private void idle(long ms) {
        // The main looper is paused in tests, so posted runnables, animations and clip completions
        // only run when its clock is moved forward here.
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
        // 500 ms lets slides and fades finish but stays under CLIP_MS, so a clip started by the
        // click is still playing when asserted.
        idle(500);
    }

    private void click(int id) {
        click(view(id));
    }

    /** The child of this panel that shows this word. */
    private View child(int panelId, String word) {
        ViewGroup panel = (ViewGroup) view(panelId);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View item = panel.getChildAt(i);
            // Only TextView children are compared, on their exact text, and the first match wins.
            if ((item instanceof TextView) && ((TextView) item).getText().toString().equals(word)) return item;
        }
        throw new AssertionError("no " + word);
    }

    /** Opens the main menu and clicks the item that shows this word. */
    private void menuItem(String word) {
        click(R.id.btnM);
        // The menu must be open first, or the item in panel3c is not shown.
        click(child(R.id.panel3c, word));
    }

    /** A finger put down at fromX and lifted at toX; the same place is a tap. */
    private void touch(View target, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t, so they form one gesture.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // For 250 to 20 the moves land at about 173.3, 96.7 and 20 at t+10, t+20 and t+30; equal
        // ends skip the loop, leaving a plain down and up.
        for (int i = 1; (fromX != toX) && (i <= 3); i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                fromX + (toX - fromX) * i / 3, y, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
        idle(500);
    }

    private void tapPage() {
        // A tap on panel1 reaches PageSwipeListener as way 0, which starts a loaded quiz or plays
        // the page's clip.
        touch(view(R.id.panel1), 100, 100, 100);
    }

    private int pixel(Drawable drawable) {
        // Throws ClassCastException when the drawable is not a BitmapDrawable.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(5, 5);
    }

    private int resourcePixel(int drawableId) {
        // Decoded fresh so its pixel can be compared with the drawable that is shown.
        return BitmapFactory.decodeResource(activity.getResources(), drawableId).getPixel(5, 5);
    }

    private int backgroundPixel() {
        return pixel(view(R.id.main0).getBackground());
    }

    private ImageView card(int index) {
        return (ImageView) view(MainActivity.cardViewIds[index]);
    }

    private boolean faceDown(int index) {
        // Face down means showing the same pixels as t_0, the picture CardResetTask sets.
        return pixel(card(index).getDrawable()) == resourcePixel(R.drawable.t_0);
    }

    /** The index of the first visible card after {@code from} whose code is {@code code}. */
    private int cardWithCode(int code, int from) {
        // A from of -1 starts the search at card 0; hidden cards are skipped, so only cards of the
        // current grid count.
        for (int i = from + 1; i < MainActivity.cardCount; i++) {
            if ((card(i).getVisibility() == View.VISIBLE) && (activity.cardCodes[i] == code)) return i;
        }
        return -1;
    }

    /** The answer button holding the right answer (right) or another one. */
    private View answerButton(boolean right) {
        // questionNo counts from 1 while a question is asked: question 1 reads cellCodes[0].
        char asked = activity.cellCodes[activity.questionNo - 1];
        for (int i = 0; i < activity.choiceTotal; i++) {
            // With right false, the first button whose code differs from the asked one is
            // returned.
            if ((activity.choiceCodes[i] == asked) == right) return view(activity.choiceViewIds[i]);
        }
        throw new AssertionError("no such answer");
    }

    private void assertClip(String token) {
        assertEquals(token, activity.tokens[activity.clipPos]);
        assertEquals(1, activity.playState);
        assertTrue(activity.clipPlayer.isPlaying());
    }

    private Intent nextStarted() {
        // Takes the intent off Robolectric's queue, so a second call without a new start gives
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    // Jobs

    @Test
    public void startShowsTheHomePage() {
        // The home page is item 0 with the exit icon on btnX and no page title.
        assertEquals(0, activity.currentItem);
        assertEquals(R.drawable.ic_button_exit, MainActivity.tagInt(view(R.id.btnX)));
        assertEquals(View.GONE, view(R.id.title0).getVisibility());
        assertEquals(resourcePixel(R.drawable.bg0_1), backgroundPixel());
        assertEquals(View.VISIBLE, view(R.id.panelB).getVisibility());
        // The banner panel shows once with one child after the load at startup.
        assertEquals(1, ((ViewGroup) view(R.id.panelB)).getChildCount());
        assertNotNull(activity.rewardedAd);
        assertNotNull(activity.interstitialAd);
        assertTrue(activity.musicPlayer.isPlaying());
    }

    @Test
    public void menuButtonAndMenuKeyOpenAndCloseTheMenu() {
        click(R.id.btnM);
        assertEquals(View.VISIBLE, view(R.id.panel3c).getVisibility());
        // While the menu is open btnX carries the back icon.
        assertEquals(R.drawable.ic_button_back, MainActivity.tagInt(view(R.id.btnX)));
        click(R.id.btnM);
        assertEquals(View.GONE, view(R.id.panel3c).getVisibility());
        assertEquals(0, activity.state);

        // The menu key toggles the menu like btnM; the idle is needed since this bypasses click().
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
        // The "Hewan" item opens item 1, subpage 1, and plays its first clip at once.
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
        // Next first moves to subpage 2 of the same item; the leftward fling then pages on to the
        // next item.
        click(R.id.btnNext);
        assertEquals("ANAK KUCING", text(R.id.title0));
        touch(view(R.id.panel1), 250, 20, 100);
        assertEquals("ANJING", text(R.id.title0));
        click(R.id.btnPrev);
        assertEquals("ANAK KUCING", text(R.id.title0));
        // A rightward fling goes back like btnPrev.
        touch(view(R.id.panel1), 20, 250, 100);
        assertEquals("KUCING", text(R.id.title0));
        for (int i = 0; i < 9; i++) click(R.id.btnNext);
        assertEquals(8, activity.currentItem);
        // At the last page Next changes neither the item nor the subpage.
        click(R.id.btnNext);
        assertEquals(8, activity.currentItem);
        assertEquals(1, activity.subIndex);
    }

    @Test
    public void pageTapPlaysAndStopsItsClipAndTheListAdvances() {
        menuItem("Hewan");
        assertClip("1_1");
        tapPage();
        // A tap while a clip plays stops it; the next tap replays it.
        assertEquals(0, activity.playState);
        tapPage();
        assertClip("1_1");
        // Once the clip ends, the list position moves to 1 and nothing plays.
        idle(CLIP_MS);
        assertEquals(1, activity.clipPos);
        assertEquals(0, activity.playState);
    }

    @Test
    public void quizCountsAnswersAndEnds() {
        menuItem("Kuis Kata");
        assertClip("3000");
        // The quiz page plays its intro clip but no question is asked until the page is tapped.
        assertEquals(0, activity.questionNo);
        tapPage();
        assertEquals("Soal 1", text(R.id.info3));
        assertEquals(View.VISIBLE, view(R.id.panel3f).getVisibility());
        click(answerButton(true));
        // Each answer plays its own clip; the score and the next question only appear when that
        // clip ends, through ClipCompletionListener.
        assertClip("3001");
        idle(CLIP_MS);
        assertEquals("Benar: 1", text(R.id.info3b1));
        assertEquals("Soal 2", text(R.id.info3));
        click(answerButton(false));
        assertClip("3002");
        idle(CLIP_MS);
        assertEquals("Salah: 1", text(R.id.info3b2));
        // Questions 3 to 5 are answered right, each waiting out its clip: 1 + 3 = 4 right, and the
        // fifth answer ends the quiz.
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
        // The game opens as memory with 8 cards.
        assertEquals(8, activity.cellTotal);
        // Card 0 is visible, so first is 0 and second is its partner.
        int first = cardWithCode(activity.cardCodes[0], -1);
        int second = cardWithCode(activity.cardCodes[0], first);
        click(card(first));
        click(card(second));
        assertClip("9001");
        // A found pair scores 100.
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
        // A miss locks taps until the cards turn back.
        assertNotEquals(0, activity.lockedCell);
        // 900 ms after the second click CardResetTask has run: the missed cards are down, the pair
        // stays up and the lock is cleared.
        idle(400);
        assertTrue(faceDown(a) && faceDown(b));
        assertTrue(!faceDown(first) && !faceDown(second));
        assertEquals(0, activity.lockedCell);
    }

    @Test
    public void puzzleSwapCountsPiecesInPlaceAndScores() {
        menuItem("Permainan");
        click(R.id.btnGX2);
        // btnGX2 switches to the swap game, mode 2.
        assertEquals(2, activity.gameMode);
        // A piece is in place when its code is its position, row by row in the 4 x 2 grid.
        int from = 0;
        while (activity.cardCodes[from] == from) from++;
        int to = activity.cardCodes[from];
        int before = activity.matchedCount;
        click(card(from));
        // Moving piece from to its home can place the other piece too: codes 3 at 0 and 0 at 3
        // place both, adding 2 and scoring 200.
        click(card(to));
        assertEquals(to, activity.cardCodes[to]);
        assertTrue(activity.matchedCount > before);
        assertEquals((activity.matchedCount - before) * 100, activity.score);
    }

    @Test
    public void findTheAnimalScoresCostsTriesAndRevealsAll() {
        menuItem("Permainan");
        click(R.id.btnGX3);
        assertEquals(8, activity.cellTotal);
        // Mode 3 uses 8 cards and gives 4 tries.
        assertEquals(4, activity.triesLeft);
        click(card(0));
        // The first tap only starts the round: the card stays down and the asked animal's clip
        // plays.
        assertTrue(faceDown(0));
        int asked = activity.currentItem;
        assertClip(activity.answers[asked] + "_1");
        click(card(cardWithCode(asked, -1)));
        assertEquals(100, activity.score);
        assertEquals(1, activity.matchedCount);
        int wrong = 0;
        while ((activity.cardCodes[wrong] == activity.currentItem) || (activity.cellCodes[wrong] != 0)) wrong++;
        click(card(wrong));
        assertEquals(3, activity.triesLeft);
        // A miss costs a try and 50 points: 100 becomes 50.
        assertEquals(50, activity.score);
        // Using up the tries ends the round at 999 with every card shown.
        for (int i = 0; i < 4; i++) click(card(wrong));
        assertEquals(999, activity.matchedCount);
        for (int i = 0; i < 8; i++) assertTrue(!faceDown(i));
    }

    @Test
    public void sizeButtonsChangeTheGridAndATapAfterARoundRestarts() {
        menuItem("Permainan");
        // btnGS3 gives 12 cards and shows row panel4g3 but not panel4g4.
        click(R.id.btnGS3);
        assertEquals(12, activity.cellTotal);
        assertEquals(View.VISIBLE, view(R.id.panel4g3).getVisibility());
        assertEquals(View.GONE, view(R.id.panel4g4).getVisibility());
        click(R.id.btnGS1);
        assertEquals(4, activity.cellTotal);
        assertEquals(View.GONE, view(R.id.panel4g3).getVisibility());
        assertEquals(View.GONE, card(2).getVisibility());
        // Cards 0, 1, 4 and 5 hold two pairs.
        int[] cards = {0, 1, 4, 5};
        for (int i : cards) {
            for (int j : cards) {
                // i < j clicks each pair once.
                if ((i < j) && (activity.cardCodes[i] == activity.cardCodes[j])) {
                    click(card(i));
                    click(card(j));
                }
            }
        }
        // Finding both pairs ends the round at 998 with the end clip.
        assertEquals(998, activity.matchedCount);
        assertClip("9003");
        // A tap after the round restarts it, so the tapped card is face down.
        click(card(0));
        assertEquals(0, activity.matchedCount);
        assertTrue(faceDown(0));
    }

    @Test
    public void infoPanelShowsAndFadesWhenTheMenuOpens() {
        // The "Info" item in panel0x shows the info panel.
        click(child(R.id.panel0x, "Info"));
        assertEquals(View.VISIBLE, view(R.id.panel3d).getVisibility());
        click(R.id.btnM);
        assertEquals(View.GONE, view(R.id.panel3d).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.panel3c).getVisibility());
        // The fade ends through FadeOutListener, which clears busy bit 1.
        assertEquals(0, activity.busyFlags);
    }

    @Test
    public void backClosesTheMenuLeavesQuizAndGameAndOpensTheExitMenu() {
        click(R.id.btnM);
        // Back first closes an open menu.
        click(R.id.btnX);
        assertEquals(View.GONE, view(R.id.panel3c).getVisibility());

        menuItem("Kuis Kata");
        tapPage();
        // Back leaves a running quiz; a second back goes home.
        click(R.id.btnX);
        assertEquals(View.GONE, view(R.id.panel3f).getVisibility());
        assertEquals(0, activity.questionNo);
        click(R.id.btnX);
        assertEquals(0, activity.currentItem);

        menuItem("Permainan");
        click(R.id.btnX);
        // Back leaves the game and restores the exit icon.
        assertEquals(View.GONE, view(R.id.panel4g).getVisibility());
        assertEquals(0, activity.gameMode);
        assertEquals(R.drawable.ic_button_exit, MainActivity.tagInt(view(R.id.btnX)));

        // Back on the home page opens the exit picture menu, id 990.
        click(R.id.btnX);
        View exitMenu = view(R.id.smenu01);
        assertEquals(View.VISIBLE, view(R.id.panel3e).getVisibility());
        assertEquals(990, activity.submenuId);
        // The top-left corner opens the app's store page, the top-right corner the developer's.
        touch(exitMenu, 10, 10, 10);
        assertEquals("market://details?id=dyza.education.mengenalhewan", nextStarted().getDataString());
        click(R.id.btnX);
        touch(exitMenu, exitMenu.getWidth() - 10, exitMenu.getWidth() - 10, 10);
        assertEquals("market://developer?id=Example+Studio", nextStarted().getDataString());
    }

    @Test
    public void latarCyclesCustomBackgroundsAndRefusesOnHome() {
        click(child(R.id.panel0x, "Latar"));
        // The home background can't change, so a toast shows and no override is set.
        assertEquals("Latar halaman depan tidak bisa diganti.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.bgOverride);
        menuItem("Hewan");
        click(child(R.id.panel0x, "Latar"));
        // On a page "Latar" cycles cbg1, cbg2 and then back to the page's own background.
        assertEquals(resourcePixel(R.drawable.cbg1), backgroundPixel());
        click(child(R.id.panel0x, "Latar"));
        assertEquals(resourcePixel(R.drawable.cbg2), backgroundPixel());
        click(child(R.id.panel0x, "Latar"));
        assertEquals(resourcePixel(R.drawable.bg1_1), backgroundPixel());
    }

    @Test
    public void musicButtonsChangeClampAndSaveTheVolume() {
        click(child(R.id.panel0x, "-"));
        // The "-" item leaves the volume at 1.
        assertEquals(1, activity.musicVolume);
        // Twelve presses of btnF stop at 10, and the value is saved under "musicvol".
        for (int i = 0; i < 12; i++) click(R.id.btnF);
        assertEquals(10, activity.musicVolume);
        assertEquals(10, activity.prefs.getInt("musicvol", -1));
    }

    @Test
    public void resumeStartsOnlyTheMusicThatPauseStopped() {
        controller.pause();
        // Pause stops the music and resume starts it again.
        assertTrue(!activity.musicPlayer.isPlaying());
        controller.resume();
        assertTrue(activity.musicPlayer.isPlaying());
        // As loadPage stops it for a page whose bgm number is negative.
        activity.musicPlayer.stop();
        // With no music index, resume leaves the player stopped.
        activity.musicIndex = -1;
        controller.pause().resume();
        assertTrue(!activity.musicPlayer.isPlaying());
    }

    @Test
    public void linkButtonOpensItsLink() {
        click(R.id.btnM);
        // btnl1 in the open menu starts a view intent for its link.
        click(R.id.btnl1);
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/1", link.getDataString());
    }

    /** Answers a picker's query with the file that was picked. */
    public static class PickerProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds one value, so this fits only a one-column projection; the value is the
            // URI's path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedPictureAndMp3AreSaved() {
        Robolectric.buildContentProvider(PickerProvider.class).create("picker");
        menuItem("Hewan");
        // Request 12 with a picture saves its path under the key of the shown page, item 1 subpage
        // 1.
        activity.onActivityResult(12, Activity.RESULT_OK,
            new Intent().setData(Uri.parse("content://picker/sdcard/cat.png")));
        assertEquals("/sdcard/cat.png", activity.prefs.getString("img1_1", ""));
        // Request 13 saves the mp3 path with "1_1" in the name replaced by "*".
        activity.onActivityResult(13, Activity.RESULT_OK,
            new Intent().setData(Uri.parse("content://picker/sdcard/item1_1.mp3")));
        assertEquals("/sdcard/item*.mp3", activity.prefs.getString("mp3", ""));
    }

    @Test
    public void recreatedActivityComesBackOnTheSamePage() {
        menuItem("Hewan");
        click(R.id.btnNext);
        MainActivity old = activity;
        // recreate builds a new instance, so the helpers must use the one read next.
        controller.recreate();
        activity = controller.get();
        idle(100);
        assertEquals(1, activity.currentItem);
        assertEquals(2, activity.subIndex);
        assertEquals("ANAK KUCING", text(R.id.title0));
        // The new instance returns to item 1, subpage 2, and plays its clip.
        assertClip("1_2");
        // The old instance released both players and shut down its TextToSpeech.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old.clipPlayer).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old.musicPlayer).getState());
        assertTrue(shadowOf(old.tts).isShutdown());
    }

    @Test
    public void recreatedActivityWithoutAPictureMenuHasNone() {
        controller.recreate();
        activity = controller.get();
        // When no picture menu was open before the recreate, none is kept.
        assertEquals(-1, activity.submenuId);
    }

    // Rules the jobs rest on

    @Test
    public void starRatingFollowsMovesPerCellAndHeartsFollowTries() {
        menuItem("Permainan");
        // With a finished round of 12 cells, 18 moves earns five of six stars; 60 moves earns
        // none.
        activity.cellTotal = 12;
        activity.moveCount = 18;
        activity.matchedCount = 998;
        activity.updateScore();
        assertEquals("Skor: 0  \u272d\u272d\u272d\u272d\u272d\u2606", text(R.id.info4b1));
        activity.moveCount = 60;
        activity.updateScore();
        assertEquals("Skor: 0  \u2606\u2606\u2606\u2606\u2606\u2606", text(R.id.info4b1));
        activity.matchedCount = 0;
        // With no finished round, one heart shows for each try left: 2 tries, two hearts.
        activity.triesLeft = 2;
        activity.updateScore();
        assertEquals("Skor: 0  \u2661\u2661", text(R.id.info4b1));
    }

    @Test
    public void gameOfAnotherLevelFallsBackToTheFirstAnswerKey() {
        click(R.id.btnM);
        View level2Memory = new View(activity);
        // A view that is not in the layout carries the game's tag straight into gameClick.
        level2Memory.setTag(21042);
        activity.gameClick(level2Memory);
        idle(500);
        assertEquals(2, activity.gridLevel);
        assertEquals(8, activity.answers.length);
        assertEquals(8, activity.cellTotal);
    }

    @Test
    public void tileInfoDefaultsToTheAnswersPictureAndCrop() {
        activity.answers = new String[] {"Kucing", "3"};
        // Without tile settings the answer's picture is used with a crop of 10, 10, 980, 980,
        // which is also stored in cropRect.
        assertArrayEquals(new String[] {"bg1_1", "10", "10", "980", "980"}, activity.loadTileInfo(0));
        assertEquals("bg3_1", activity.loadTileInfo(1)[0]);
        assertArrayEquals(new int[] {10, 10, 980, 980}, activity.cropRect);
    }

    @Test
    public void latarInAQuizAsksToGoBackFirst() {
        menuItem("Kuis Kata");
        tapPage();
        // During a quiz "Latar" is refused with a toast and no override.
        click(child(R.id.panel0x, "Latar"));
        assertEquals("Kembali dulu.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.bgOverride);
    }

    @Test
    public void linksWithoutASchemeGoToTheStore() {
        activity.openLink("ab://x");
        assertEquals("ab://x", nextStarted().getDataString());
        activity.openLink("a://x");
        assertEquals("market://a://x", nextStarted().getDataString());
        activity.openLink("");
        assertNull(nextStarted());
    }

    @Test
    public void rewardedAdWaits180SecondsAfterTheLast() {
        long before = System.currentTimeMillis();
        activity.showRewardedAd();
        long after = System.currentTimeMillis();
        // The first call records a time 120000 ms before now.
        assertTrue(activity.lastRewardTime >= before - 120000L && activity.lastRewardTime <= after - 120000L);
        // With the last time 181000 ms back, the call stamps the current time.
        activity.lastRewardTime = after - 181000L;
        before = System.currentTimeMillis();
        activity.showRewardedAd();
        after = System.currentTimeMillis();
        assertTrue(activity.lastRewardTime >= before && activity.lastRewardTime <= after);
    }

    @Test
    public void wordQuizRunsAfterAPictureQuiz() {
        menuItem("Kuis Gambar");
        tapPage();
        // Picture-quiz answer buttons get bitmap backgrounds.
        assertTrue(view(R.id.btnA00).getBackground() instanceof BitmapDrawable);
        click(R.id.btnX);
        click(R.id.btnX);
        menuItem("Kuis Kata");
        tapPage();
        // A word quiz started after it still asks and scores normally.
        assertEquals("Soal 1", text(R.id.info3));
        click(answerButton(true));
        idle(CLIP_MS);
        assertEquals("Benar: 1", text(R.id.info3b1));
    }

    @Test
    public void findTheAnimalPlaysTheClipOfEveryCodeAsked() {
        menuItem("Permainan");
        click(R.id.btnGX3);
        click(card(0));
        // Each find asks the next animal with its own clip; eight finds end the round at 998.
        for (int found = 0; found < 8; found++) {
            assertClip(activity.answers[activity.currentItem] + "_1");
            click(card(cardWithCode(activity.currentItem, -1)));
        }
        assertEquals(998, activity.matchedCount);
    }
}
