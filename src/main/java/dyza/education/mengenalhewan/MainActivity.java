/*
 * Runs a picture-and-sound learning app in one activity: item pages with spoken clips, a tap-map
 * submenu, a multiple-choice quiz and three grid games. Almost all content comes from string and
 * drawable resources found by composed keys through lookupString, intSetting and drawableId, so
 * the code mostly assembles keys. The int state bitmask records what is open (1 info, 4 or 16
 * menu, 8 page, 32 quiz, 64 game) and gates handlers through blockIfLocked; busyFlags and quizBusy
 * block taps while animations or answer clips run. A click sets currentItem and subIndex, loadPage
 * draws the page, and playSequence fills tokens that playNextClip plays one at a time, calling
 * checkAnswer when the list ends so the quiz can advance. Background music, banner, interstitial
 * and rewarded ads, and stored preferences run alongside.
 */
package dyza.education.mengenalhewan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.AdShowListener;
import callbacks.AdsInitListener;
import callbacks.BannerListener;
import callbacks.CardResetTask;
import callbacks.ClipCompletionListener;
import callbacks.FadeOutListener;
import callbacks.InterstitialLoadListener;
import callbacks.RewardedLoadListener;
import callbacks.StartupTask;
import callbacks.SubmenuTouchListener;
import callbacks.TtsInitListener;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import l1.g_2;

import s1.r_2;
import s1.s2_2;
import s1.t2_2;
import s1.u2_2;
import s1.v2_2;

import t2.ea0;
import t2.h10;
import t2.hr;
import t2.rs;
import t2.v90;

public class MainActivity extends Activity {

    /**
     * Link image views whose tags and pictures setupAdLinks renumbers; itemClick treats their tags
     * above 9000 as links.
     */
    public static final int[] adViewIds = {R.id.btnl1};
    public static int adCount = MainActivity.adViewIds.length;

    /**
     * Sixteen card views in row-major 4x4 order: index i sits at row i/4, column i%4. A game uses
     * only the top-left gridRows by gridColumns block and hides the rest.
     */
    public static final int[] cardViewIds = { R.id.btnG00, R.id.btnG01, R.id.btnG02, R.id.btnG03,
        R.id.btnG10, R.id.btnG11, R.id.btnG12, R.id.btnG13,
        R.id.btnG20, R.id.btnG21, R.id.btnG22, R.id.btnG23,
        R.id.btnG30, R.id.btnG31, R.id.btnG32, R.id.btnG33};
    public static final int cardCount = MainActivity.cardViewIds.length;

    /**
     * One panel per card row; rows at or beyond gridRows are hidden when a game is dealt.
     */
    public static final int[] rowPanelIds =
        {R.id.panel4g1, R.id.panel4g2, R.id.panel4g3, R.id.panel4g4};
    /**
     * Indexed by game mode minus one; the button of the running mode is hidden so only the other
     * modes can be chosen.
     */
    public static final int[] gameModeButtonIds =
        {R.id.btnGX1, R.id.btnGX2, R.id.btnGX3};
    public static final int gameModeCount = MainActivity.gameModeButtonIds.length;
    /**
     * Indexed by clip variant minus one to name the variant in the missing-file toast.
     */
    public static final int[] nameStringIds =
        {R.string.name1, R.string.name2, R.string.name3};
    /**
     * The six answer buttons, two rows of three; loadQuestion copies the ones in use into
     * choiceViewIds.
     */
    public static final int[] choiceButtonIds =
        {R.id.btnA00, R.id.btnA01, R.id.btnA02, R.id.btnA10, R.id.btnA11, R.id.btnA12};
    public static final int choiceCount = MainActivity.choiceButtonIds.length;

    /**
     * Tab-separated list from resources; quiz and game codes index into it, and each entry is an
     * item number, a colour or a tile key depending on the mode.
     */
    public String[] answers;
    /**
     * Clip names for playNextClip, played in order from clipPos; each becomes an asset name or
     * replaces the star in mp3Path.
     */
    public String[] tokens;
    /**
     * Clips played before and after imageKey on quiz pages; loadSoundNames keeps the tab
     * separators on the joining side.
     */
    public String snd1Prefix;
    public String snd2Prefix;
    public String imageKey;
    public String pageKey;
    public String titleKey;
    public String titleText;
    public SharedPreferences prefs;
    public SecureRandom random;
    public MediaPlayer clipPlayer;
    public MediaPlayer musicPlayer;
    public Toast toast;
    public Runnable delayedRunnable;
    /**
     * Decoded picture kept between drawCroppedImage calls with freshLoad 0, so all puzzle pieces
     * cut from one picture decode it once; every new deal clears it.
     */
    public Bitmap sourceBitmap;
    public Bitmap croppedBitmap;
    public g_2 adView;
    public v1.a_2 rewardedAd;
    public c2.a_2 interstitialAd;
    public String versionName;
    public int swipeDistance;
    public TextToSpeech tts;
    public int musicIndex = 1;
    public int musicVolume = 2;
    public int musicPaused = 0;
    /**
     * Suffix for resource lookups and clip file names. With 0 the quiz is refused and playNextClip
     * ends at once; with 3 clips are read from files named by mp3Path.
     */
    public int variant = 1;
    public int defaultVariant = 1;
    /**
     * inSampleSize for decoding card pictures: 1 for small grids, 2 from eight cells up.
     */
    public int sampleSize = 0;
    /**
     * Bitmask of open views: 1 info panel, 4 and 16 the two menu panels, 8 a plain page, 32 the
     * quiz panel, 64 the game panel. 0 is the home page.
     */
    public int state = 0;
    /**
     * Percent distance of the next page slide: 100 forward, -100 back, 0 none. loadPage clears it
     * once used.
     */
    public int pendingSlide = 0;
    /**
     * Page code: 0 home, below 1000 an item page, 990 the exit submenu, and group*1000 plus an
     * offset in the quiz. In game mode 3 it holds the code of the card being asked for.
     */
    public int currentItem = 0;
    /**
     * One-based sub-page of currentItem.
     */
    public int subIndex = 1;
    public int freshEntry = 0;
    /**
     * One bit per slideView flag already shown once; the first call for a flag only makes the view
     * visible.
     */
    public int shownPanels = 0;
    /**
     * 0 uses each page's own background; a positive value picks the cbg set that editClick cycles
     * through.
     */
    public int bgOverride = 0;
    /**
     * 1 while a clip plays, 0 idle, -1 after a sequence in which no clip could play;
     * playSequence(0) uses it to toggle.
     */
    public int playState = 0;
    public int launchCount = 0;
    public int tapCount = 0;
    /**
     * Currently loaded submenu, -1 for none. Values above 1000 come from a restored instance and
     * make menuClick reload menu id submenuId % 1000.
     */
    public int submenuId = -1;
    /**
     * Size of the menu panel, taken when the menu first closes; handleTouchAt scales its tap map
     * by it, and loadQuestion shrinks fonts when the width is below 600.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;
    public int offsetX = 0;
    public int offsetY = 0;
    public int gridCellsX = 0;
    public int gridCellsY = 0;
    public int cellWidth = 0;
    public int cellHeight = 0;
    public int maxIndex = 0;
    /**
     * Bit 1 is set while the info panel fades, bit 2 while a slide runs; isBusy ignores taps while
     * either is set.
     */
    public int busyFlags = 0;
    /**
     * 1 from an answer tap until checkAnswer runs at the end of the answer clip.
     */
    public int quizBusy = 0;
    public int groupIndex = 0;
    /**
     * Number of questions shown so far, so during a question it is the current question's
     * one-based number.
     */
    public int questionNo = 0;
    public int bgCode = 0;
    public int startCode = 0;
    /**
     * Size of the code range that pickDistinctCodes draws from, 0 to answerCount-1.
     */
    public int answerCount = 0;
    /**
     * Cells in the game grid, or questions in the quiz.
     */
    public int cellTotal = 0;
    public int choiceTotal = 0;
    public int quizType = 0;
    public int correctCount = 0;
    public int questionBgPage = 0;
    public int pageAnimation = 1;
    public int gridLevel = 1;
    /**
     * 0 no game, 1 matching pairs, 2 swap pieces back into place, 3 tap the card whose clip is
     * played.
     */
    public int gameMode = 0;
    public int lastGameMode = -1;
    public int score = 0;
    /**
     * Mode 1 uses it as the delay before a mismatched pair is handled; mode 2 stores the random
     * answer index of the puzzle picture in it.
     */
    public int memDelayMs = 0;
    /**
     * Taps in the current game; in modes 1 and 2 an odd count means a first card is selected. In
     * mode 3 it only rises.
     */
    public int moveCount = 0;
    /**
     * One-based card number while a mismatched pair waits for CardResetTask; gameClick ignores all
     * taps until it is 0 again.
     */
    public int lockedCell = 0;
    public int firstCardCode = 0;
    /**
     * Index of the selected first card, -1 if none; in mode 3 it counts misses since the last hit.
     */
    public int memIndex = -1;
    /**
     * Reaches cellTotal on a win. updateScore sets 998 once the win clip plays and a mode-3 loss
     * sets 999; any value above 900 turns a card tap into a restart.
     */
    public int matchedCount = 0;
    /**
     * Misses left in mode 3; -1 means no limit and no symbols in the score line.
     */
    public int triesLeft = -1;
    public int gridColumns = 3;
    public int gridRows = 4;
    /**
     * Code dealt to each of the sixteen card views.
     */
    public char[] cardCodes = new char[MainActivity.cardCount];
    /**
     * Crop as x, y, width and height in thousandths of the picture size, filled by loadTileInfo.
     */
    public int[] cropRect = new int[4];
    public long lastAdTime = 0L;
    public long lastRewardTime = -1L;
    public long lastInterstitialTime = -1L;
    public int orientation = 1;
    /**
     * Quiz question order; during a game, the flip count of each card, with 100 marking a matched
     * card. It briefly holds the dealt codes while a game is set up.
     */
    public char[] cellCodes = new char[50];
    /**
     * Marker table of pickDistinctCodes; the quiz then reads it to see whether the right answer
     * was drawn, and mode 3 keeps its shuffled order of targets in it.
     */
    public char[] usedCodes = new char[100];
    public char[] choiceCodes = new char[10];
    public int[] choiceViewIds = new int[10];
    /**
     * Entry 0 marks a tapped answer; entries 1 onward fill the answer buttons in order.
     */
    public int[] choiceColors = new int[11];
    public int clipPos = 0;
    public int clipCount = 0;
    public Handler handler = new Handler();
    /**
     * File path in which the first star stands for a clip token; set from a picked file in
     * onActivityResult and kept in preferences.
     */
    public String mp3Path = "";

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring before the layout loads lets the loadPage call near the end draw the restored
        // page.
        if (savedInstanceState != null) onRestoreInstanceState(savedInstanceState);

        prefs = getSharedPreferences("dyza.education.mengenalhewan", Context.MODE_PRIVATE);
        variant = 1;
        defaultVariant = 1;
        mp3Path = prefs.getString("mp3", "");
        launchCount = prefs.getInt("num", 0);
        // Counts app starts in preferences; each onCreate adds one.
        prefs.edit().putInt("num", launchCount + 1).apply();

        setContentView(R.layout.activity_main);
        Resources res = getResources();

        if (clipPlayer == null) clipPlayer = new MediaPlayer();
        if (musicPlayer == null) musicPlayer = new MediaPlayer();
        clipPlayer.setOnCompletionListener(new ClipCompletionListener(this));

        findViewById(R.id.panel1).setOnTouchListener(new PageSwipeListener(this, this));

        findViewById(R.id.smenu01).setOnTouchListener(new SubmenuTouchListener(this));


        // musicVolume starts at 2, so the stored volume is always read and clamped to 0..10 before
        // the player volume is set.
        if (musicVolume >= 0) {
            musicVolume = prefs.getInt("musicvol", 2);
            if (musicVolume > 10) musicVolume = 10;
            if (musicVolume < 0) musicVolume = 0;
            applyVolume();
        }

        // A stored start link of 1 (the default) numbers the first link view 1.
        setupAdLinks(prefs.getInt("adsinit", 1));

        random = new SecureRandom();

        snd1Prefix = "";
        snd2Prefix = "";
        imageKey = "";
        // A missing or non-numeric page_anim value makes page slides default to on.
        String animStr = lookupString("page_anim");
        try {
            pageAnimation = Integer.valueOf(animStr);
        } catch (Exception e) {
            pageAnimation = 1;
        }

        // Appends the modification date of the classes.dex entry in the installed archive as
        // yyyyMMdd; any failure leaves versionName without it.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String appFile = getPackageManager().getApplicationInfo(getPackageName(), 0).sourceDir;
            ZipFile zip = new ZipFile(appFile);
            ZipEntry ze = zip.getEntry("classes.dex");
            zip.close();
            String dateStr = new SimpleDateFormat("yyyyMMdd").format(new Date(ze.getTime()));
            versionName += "-" + dateStr;
        } catch (Exception ignored) {
        }


        if (tts == null) tts = new TextToSpeech(this, new TtsInitListener(this));


        // In landscape orientation is 0, and showBottomPanel turns every request into GONE, so the
        // bottom panel stays hidden.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 0;
            showBottomPanel(View.VISIBLE);
        }

        LinearLayout adLayout = findViewById(R.id.panelB);

        // Inisialisasi Mobile Ads
        AdsInitListener adsInitListener = new AdsInitListener();
        // Under the manager's first lock: if c is set the listener is only queued, if neither c
        // nor d is set this call sets c, queues the listener and owns the start, and otherwise a()
        // is called.
        v2_2 adsManager = v2_2.b();
        boolean startInit = false;
        synchronized (adsManager.a) {
            if (adsManager.c) {
                adsManager.b.add(adsInitListener);
            } else if (!adsManager.d) {
                adsManager.c = true;
                adsManager.b.add(adsInitListener);
                startInit = true;
            } else {
                adsManager.a();
            }
        }
        // Only the call that claimed the start runs the setup, under the second lock; two flag
        // checks choose between two executors and this thread for d(this).
        if (startInit) {
            synchronized (adsManager.e) {
                try {
                    adsManager.e(this);
                    adsManager.f.B3(new u2_2(adsManager));
                    adsManager.f.q3(new h10());
                } catch (RemoteException e) {
                    ea0.h("MobileAdsSettingManager initialization failed", e);
                }
                hr.b(this);
                if ((Boolean) rs.a.d() && (Boolean) r_2.d.c.a(hr.p8)) {
                    ea0.b("Initializing on bg thread");
                    v90.a.execute(new s2_2(adsManager, this, adsInitListener));
                } else if ((Boolean) rs.b.d() && (Boolean) r_2.d.c.a(hr.p8)) {
                    v90.b.execute(new t2_2(adsManager, this, adsInitListener));
                } else {
                    ea0.b("Initializing on calling thread");
                    adsManager.d(this);
                }
            }
        }

        // The banner size depends on orientation; the view is added to panelB.
        adView = new g_2(this);
        adView.setAdUnitId("BANNER_AD_UNIT_ID");
        adView.setAdListener(new BannerListener(this));
        if (orientation == 0) adView.setAdSize(l1.f_2.h);
        else adView.setAdSize(l1.f_2.i_3);
        adLayout.addView(adView);

        // StartupTask runs 20 ms after onCreate, once the layout has had a chance to be posted.
        delayedRunnable = new StartupTask(this);
        handler.postDelayed(delayedRunnable, 20L);

        v1.a_2.b(this,
            "REWARDED_AD_UNIT_ID",
            new l1.e_2(new l1.e_2.a_2()),
            new RewardedLoadListener(this));

        c2.a_2.b(this,
            "INTERSTITIAL_AD_UNIT_ID",
            new l1.e_2(new l1.e_2.a_2()),
            new InterstitialLoadListener(this));

        // The asset font goes to all six answer buttons; if it cannot load they keep the default
        // face.
        try {
            Typeface tf = Typeface.createFromAsset(getAssets(), "myfont.ttf");
            for (int i = 0; i < choiceCount; i++) {
                ((TextView) findViewById(choiceButtonIds[i])).setTypeface(tf);
            }
        } catch (Exception ignored) {
        }

        // saveBg -1 makes a page without its own background fall back to bg0_1.
        loadPage("", -1);
        if (launchCount <= -1) {
            infoClick(null);
        }

        playBackgroundMusic();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only music that onPause paused starts again: music that a page stopped, or that could
        // not be prepared, stays off.
        if ((musicPaused == 1) && !musicPlayer.isPlaying()) musicPlayer.start();
    }

    /**
     * Tries "key_variant" first, then the plain key. If neither exists the id is 0 and getString
     * throws, so the result is "". With variant 1, key "title5_1" tries "title5_1_1" and then
     * "title5_1".
     */
    public final String lookupString(String key) {
        String resKey = key + "_" + variant;
        int resId = getResources().getIdentifier(resKey, "string", getPackageName());
        if (resId <= 0) resId = getResources().getIdentifier(key, "string", getPackageName());
        try {
            return getResources().getString(resId);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The number comes from answers[index]; a non-numeric entry uses index+1. A tile entry is
     * "image<TAB>x<TAB>y<TAB>w<TAB>h". With answers[2]="7" and neither tile_7 nor tiledef, the
     * data becomes "bg7_1" plus 10,10,980,980, cropRect is {10,10,980,980} and field 0 is "bg7_1".
     */
    public final String[] loadTileInfo(int index) {
        int tileNum = parseIntOr(answers[index], index + 1);
        String key = "tile_" + tileNum;
        String dataStr = lookupString(key);
        String def = lookupString("tiledef");
        if (def.length() == 0) def = "10\t10\t980\t980";
        if (dataStr.length() == 0) dataStr = "bg" + tileNum + "_1";
        // An entry holding only an image name gets the default rectangle appended.
        if (dataStr.indexOf("\t") <= 0) dataStr += "\t" + def;
        String[] fields = dataStr.split("\t");
        for (int i = 1; i <= 4; i++) cropRect[i - 1] = parseIntOr(fields[i], 0);
        return fields;
    }

    /**
     * cropRect is in thousandths of the decoded size: a 1000x800 bitmap with {10,10,980,980}
     * yields x=10, y=8, w=980, h=784. With freshLoad 0 a cached sourceBitmap is reused; freshLoad
     * 1 always decodes and then drops it.
     */
    public final void drawCroppedImage(View targetView, String imageId, int[] cropRect, int freshLoad) {

        Resources res = getResources();
        if ((freshLoad == 1) || (sourceBitmap == null)) {

            int resId = drawableId(imageId);
            int sample = sampleSize;
            if (sample < 1) sample = 1;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // The first pass reads only bounds; the second decodes with the chosen sample size.
            BitmapFactory.decodeResource(res, resId, opts);
            opts.inSampleSize = sample;
            opts.inJustDecodeBounds = false;
            sourceBitmap = BitmapFactory.decodeResource(res, resId, opts);
        }

        int imgW = sourceBitmap.getWidth();
        int imgH = sourceBitmap.getHeight();
        int cx = cropRect[0] * imgW / 1000;
        int cy = cropRect[1] * imgH / 1000;
        int cw = cropRect[2] * imgW / 1000;
        int ch = cropRect[3] * imgH / 1000;

        croppedBitmap = Bitmap.createBitmap(sourceBitmap, cx, cy, cw, ch);

        // A 2-pixel black border is drawn on the cropped copy before it is shown.
        Canvas canvas = new Canvas(croppedBitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.BLACK);
        canvas.drawRect(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight(), paint);

        if (targetView instanceof ImageView) {
            ((ImageView) targetView).setImageBitmap(croppedBitmap);
        } else {
            targetView.setBackground(new BitmapDrawable(res, croppedBitmap));
        }
        // Only the view keeps the cropped bitmap; the field is cleared.
        croppedBitmap = null;

        if (freshLoad == 1) sourceBitmap = null;
    }

    /**
     * Closes the innermost open layer in order: exit submenu, menu, info panel, quiz, game, page.
     * With the exit icon showing, it opens submenu 990 in the menu instead.
     */
    public void backClick(View view) {

        if (isBusy() == 1) return;

        // The back button's tag holds its icon id (set by setBackIcon); any icon but the back
        // arrow means the home page.
        if (tagInt(findViewById(R.id.btnX)) != R.drawable.ic_button_back) {
            currentItem = 990;
            loadSubmenu(990);
            menuClick(findViewById(R.id.btnM));
            return;
        }
        if (currentItem == 990) {
            // Coordinates -1 map to no cell, so handleTouchAt closes the menu and, as submenu 990
            // then opens no link, returns home.
            handleTouchAt(-1, -1);
        } else if ((state & 0x14) > 0) {
            menuClick(null);
        } else if ((state & 1) > 0) {
            infoClick(null);
        } else {
            // Leaving the quiz slides its panel out, reloads the question set for the same group
            // without the intro sound and redraws the group page.
            if ((state & 32) > 0) {
                pendingSlide = 0;
                slideView(findViewById(R.id.panel3f), 1, -50, 0, -1, 32);
                currentItem = groupIndex * 1000;
                loadQuestion(0);
                itemClick(null);
            } else if ((state & 64) > 0) {
                state = 0;
                slideView(findViewById(R.id.panel4g), 1, -50, 0, -1, 64);
                gameMode = 0;
                matchedCount = 0;
                resetToMenu();
                setVisibilityById(R.id.panel3c, View.INVISIBLE);
            } else {
                if ((state & 8) > 0) resetToMenu();
                return;
            }
            // Quiz and game lock orientation when they start; leaving them unlocks it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * startLink 0 advances each view to the link named by its setting "nextlink<n>", storing the
     * current number as the next start; another value numbers the views startLink, startLink+1 and
     * so on. A view tagged 9002 with nextlink2 = 3 gets tag 9003 and image ic_link3.
     */
    public final void setupAdLinks(int startLink) {
        if (adCount <= 0) return;
        for (int i = 0; i < adCount; i++) {
            ImageView btnL = findViewById(adViewIds[i]);
            int linkNum;
            if (startLink == 0) {
                linkNum = tagInt(btnL) % 1000;
                if (i == 0) prefs.edit().putInt("adsinit", linkNum).apply();
                linkNum = intSetting("nextlink" + linkNum);
                if (linkNum <= 0) linkNum = i + 1;
            } else linkNum = startLink + i;
            btnL.setTag(9000 + linkNum);
            int drawId = drawableId("ic_link" + linkNum);
            if (drawId > 0) btnL.setImageResource(drawId);
        }
    }

    /**
     * Shows at most once every 180 seconds. The first call backdates the last time by 120 s, so
     * the first show is possible 60 s later.
     */
    public final void showRewardedAd() {

        long nowMillis = System.currentTimeMillis();
        if (lastRewardTime < 0) lastRewardTime = nowMillis - 120000L;

        if (rewardedAd == null) return;

        long elapsedSec = (nowMillis - lastRewardTime) / 1000L;
        if (elapsedSec < 180) return;

        lastRewardTime = nowMillis;
        rewardedAd.e(this);
    }

    /**
     * VISIBLE and GONE apply at once. Other values animate: 100, or a value other than -100 while
     * the panel is gone, slides it in and leaves it visible; otherwise it slides out and ends
     * gone.
     */
    public final void showBottomPanel(int visibility) {
        if (orientation == 0) visibility = View.GONE;

        LinearLayout panel0x = findViewById(R.id.panel0x);
        int oldVisibility = panel0x.getVisibility();
        if ((visibility == View.VISIBLE) || (visibility == View.GONE)) {
            panel0x.setVisibility(visibility);
        } else {

            int animDir = 1;
            if ((visibility == 100) || ((visibility != -100) && (oldVisibility == View.GONE))) {
                animDir = 3;
            }
            slideView(panel0x, animDir, -100, 400, animDir - 2, 0);
        }
    }

    /**
     * On a win the line shows six symbols: one per 500 points of timeBonus left from 3500 minus
     * moves per cell. With 12 cells and 24 moves, 3500-2000=1500 gives four 10029 symbols and two
     * 9734. Otherwise one 9825 symbol per miss left.
     */
    public final void updateScore() {
        String stars = "  ";
        if (matchedCount >= cellTotal) {
            // Only the first call at exactly cellTotal plays the win clip; 998 keeps later calls
            // from repeating it.
            if (matchedCount == cellTotal) {
                tokens = "9003".split("\t");
                playSequence(2);
                matchedCount = 998;
            }

            int timeBonus = 3500 - moveCount * 1000 / cellTotal;
            for (int i = 0; i <= 5; i++) {
                int symbol;
                if (timeBonus >= 0) symbol = 10029;
                else symbol = 9734;
                stars += new String(Character.toChars(symbol));
                timeBonus -= 500;
            }
        } else if (triesLeft > 0) {
            for (int i = 0; i < triesLeft; i++)
                stars += new String(Character.toChars(9825));
        }
        String scoreStr = String.format(lookupString("gamescore"), score, stars);
        setTextById(scoreStr, R.id.info4b1);
    }

    /**
     * Tags above 9000 open link number tag%1000; 1000 and above start the quiz of that group;
     * others open that item's submenu. A null view only reloads and replays the current page.
     */
    public void itemClick(View view) {
        if (view != null) {

            if (isBusy() == 1) return;

            int newItem = tagInt(view);
            if (newItem > 9000) {
                openLink(lookupString("link" + newItem % 1000));
                menuClick(null);
                return;
            }

            groupIndex = 0;
            currentItem = tagInt(view);
            subIndex = 1;
            freshEntry = 1;
            menuClick(null);
            if (currentItem >= 1000) {
                if (variant == 0) {
                    showToast(lookupString("qnosound"), Toast.LENGTH_LONG);
                    return;
                }
                // Bit 32 is set before loadQuestion so the quiz panel counts as open.
                state |= 0x20;
                loadQuestion(1);
            } else loadSubmenu(currentItem);

        }

        loadPage("", 0);
        playSequence(1);
    }

    /**
     * Returns 0 when no drawable has that name.
     */
    public final int drawableId(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /**
     * Tags are read as text, so tags stored as Integer or String both work; anything non-numeric
     * gives 0.
     */
    public static int tagInt(View view) {
        return parseIntOr(view.getTag().toString(), 0);
    }

    public final void setTextById(String value, int viewId) {
        ((TextView) findViewById(viewId)).setText(value);
    }

    public final void setVisibilityById(int viewId, int visibility) {
        findViewById(viewId).setVisibility(visibility);
    }

    /**
     * Returns 1 and shows the backfirst message when state has any bit outside allowedState. With
     * allowedState 8, a page with the quiz open (8|32) is blocked.
     */
    public final int blockIfLocked(int allowedState) {
        if ((state & ~allowedState) == 0) return 0;
        else {
            showToast(lookupString("backfirst"), Toast.LENGTH_SHORT);
            return 1;
        }
    }

    /**
     * Cycles bgOverride 0,1,...,max_cbg and back to 0; a max of 0 turns the feature off, and the
     * home page cannot change background.
     */
    public void editClick(View view) {

        if (blockIfLocked(8) == 1) return;

        int maxBg = intSetting("max_cbg");
        if (maxBg == 0) return;

        if (currentItem == 0) {
            showToast(lookupString("cbgpg0"), Toast.LENGTH_LONG);
            return;
        }

        bgOverride++;
        if (bgOverride > maxBg) bgOverride = 0;
        showToast(lookupString("cbgd") + bgOverride, Toast.LENGTH_LONG);
        loadPage("", 0);
    }

    /**
     * Tags of 1000 and above set up a game; smaller values are one-based card numbers. A setup
     * ends with itemCode 0, which deals a new game below.
     */
    public void gameClick(View view) {

        if ((view == null) || (lockedCell != 0)) return;

        if (isBusy() == 1) return;

        int itemCode = tagInt(view);
        // Once a game has ended, any card tap becomes 8000: mode 8 is invalid so the last mode is
        // reused, columns are 0 so the grid stays, and a fresh deal follows.
        if ((matchedCount > 900) && (itemCode < 1000)) itemCode = 8000;

        if (itemCode >= 1000) {
            // The tag packs level*10000 + mode*1000 + columns*10 + rows; 21034 means level 2, mode
            // 1, 3 columns, 4 rows.
            int newMode = itemCode / 1000 % 10;
            int levelNum = itemCode / 10000;
            if (levelNum > 0 ) gridLevel = levelNum;

            if ((newMode >= 1) && (newMode <= gameModeCount)) gameMode = newMode;
            else {
                if ((lastGameMode >= 1) && (lastGameMode <= gameModeCount)) gameMode = lastGameMode;
                else gameMode = 1;
            }

            // Starting from the open menu locks orientation, closes the menu and paints the three
            // mode buttons.
            if ((itemCode < 9000) && ((state & 0x14) > 0)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                menuClick(null);

                setFillColor(findViewById(R.id.btnGS1), 0xff00cc00);
                setFillColor(findViewById(R.id.btnGS2), 0xffcccc00);
                setFillColor(findViewById(R.id.btnGS3), 0xffcc0000);
            }

            int newCols = (itemCode / 10 % 10);
            int newRows = (itemCode % 10);
            // Mode 3 uses one row fewer. With no size in the tag, a change into or out of mode 3
            // removes or adds that row and shows the new mode's text.
            if (newCols >= 2) {
                gridColumns = newCols;
                gridRows = newRows;
                if (gridRows <= 2) gridRows = 2;
                if (gameMode == 3) gridRows--;
            } else {
                if (gameMode != lastGameMode) {
                    String infoStr = lookupString("game" + gameMode);
                    setTextById(infoStr, R.id.info4);
                    if (lastGameMode == 3) gridRows++;
                    else if (gameMode == 3) gridRows--;
                }
            }

            state |= 0x40;
            sampleSize = 1;
            cellTotal = gridColumns * gridRows;
            // Mode 1 starts with every card face down and no codes; grids of eight cells or more
            // decode at half size.
            if (gameMode == 1) resetCards(1);
            if (cellTotal >= 8) sampleSize = 2;

            slideView(findViewById(R.id.panel4g), 3, -50, 400, 1, 64);
            // The previous mode's button comes back and the current one is hidden.
            if (lastGameMode > 0) setVisibilityById(gameModeButtonIds[lastGameMode - 1], View.VISIBLE);
            setVisibilityById(gameModeButtonIds[gameMode - 1], View.GONE);
            lastGameMode = gameMode;
            itemCode = 0;
        }

        if ((gameMode >= 1) && (gameMode <= gameModeCount)) {
            int cardNum = itemCode % 1000;
            // A new deal resets all counters; the grid is kept to 2..4 in each direction to fit
            // the 4x4 view table.
            if (cardNum == 0) {
                moveCount = 0;
                firstCardCode = 0;
                memIndex = -1;
                matchedCount = 0;
                score = 0;
                correctCount = 0;
                triesLeft = -1;
                imageKey = "";
                sourceBitmap = null;
                if (gridColumns < 2) gridColumns = 2;
                else if (gridColumns > 4) gridColumns = 4;
                if (gridRows < 2) gridRows = 2;
                else if (gridRows > 4) gridRows = 4;

                Arrays.fill(usedCodes, (char) 0);
                Arrays.fill(cellCodes, (char) 0);

                // Key fallbacks for level L and mode M: gLManswer, then g1Manswer when L>1, or
                // gL1answer when only M>1, then g11answer. Level 2 mode 3 tries g23answer,
                // g13answer, g11answer.
                String answerList = lookupString("g" + gridLevel + gameMode + "answer");
                if (answerList.length() == 0) {
                    if ((gridLevel > 1) || (gameMode > 1)) {
                        if (gridLevel > 1) answerList = lookupString("g1" + gameMode + "answer");
                        else if (gameMode > 1) answerList = lookupString("g" + gridLevel + "1" + "answer");
                        if (answerList.length() == 0) answerList = lookupString("g11answer");
                    }
                }
                answers = answerList.split("\t");
                answerCount = answers.length;
                if (answerCount < 1) return;

                cellTotal = gridColumns * gridRows;
                if (gameMode == 1) {

                    memDelayMs = intSetting("memdelay");
                    if (memDelayMs <= 0) memDelayMs = 500;
                    // Pairs: half as many distinct codes as cells, copied into the second half and
                    // shuffled; a 12-cell grid holds six codes twice.
                    int pairCount = cellTotal / 2;

                    pickDistinctCodes(cellCodes, pairCount);
                    for (int i = 0; i < pairCount; i++) cellCodes[pairCount + i] = cellCodes[i];

                    shuffleCodes(cellCodes, cellTotal);
                } else if (gameMode == 2) {

                    // Puzzle: one random picture index is kept, and answerCount becomes cellTotal
                    // so the distinct codes form a random order of the piece positions.
                    memDelayMs = random.nextInt(answerCount);

                    answerCount = cellTotal;
                    pickDistinctCodes(cellCodes, answerCount);
                } else if (gameMode == 3) {
                    // Find-the-card: half the cells as allowed misses, distinct codes on the
                    // cards, and a shuffled copy in usedCodes as the order of targets.
                    triesLeft = cellTotal / 2;
                    pickDistinctCodes(cellCodes, cellTotal);
                    for (int i = 0; i < cellTotal; i++) usedCodes[i] = cellCodes[i];
                    shuffleCodes(usedCodes, cellTotal);
                    memIndex = 0;
                }

                // Kartu diisi dari akhir daftar kode ke setiap sel grid 4x4 yang terpakai
                int remaining = cellTotal;
                // remaining counts down, so card views take codes from the end of cellCodes.
                for (int i = 0; i < cardCount; i++) {

                    int row = i / 4;
                    int col = i % 4;
                    int viewId;
                    int viewState;
                    if (row < gridRows) {
                        setVisibilityById(rowPanelIds[row], View.VISIBLE);
                        if (col < gridColumns) {

                            remaining--;

                            char card = cellCodes[remaining];
                            cardCodes[i] = card;
                            if (gameMode == 2) updateCardImage(i);
                            else if (gameMode == 3) {
                                drawCroppedImage(findViewById(cardViewIds[i]), loadTileInfo(card)[0], cropRect, 1);
                            }
                            viewState = View.VISIBLE;
                        } else viewState = View.GONE;
                        viewId = cardViewIds[i];
                    } else {
                        viewId = rowPanelIds[row];
                        viewState = View.GONE;
                    }
                    setVisibilityById(viewId, viewState);
                }

                // The dealt codes now live in cardCodes; cellCodes is zeroed to count flips per
                // card.
                Arrays.fill(cellCodes, (char) 0);
                // A puzzle scores only placements beyond this starting count of pieces already in
                // place.
                if (gameMode == 2) correctCount = countMatched();

            } else {
                // cardNum is one-based; taps past the table or after the game ended do nothing.
                if ((cardNum > cardCount) || (matchedCount >= cellTotal)) return;

                cardNum--;
                ImageView cardImage = findViewById(cardViewIds[cardNum]);
                char cellCode = cardCodes[cardNum];

                // Tapping the selected card again: mode 1 ignores it, mode 2 undoes the flip and
                // move and redraws it without the green frame.
                if (gameMode != 3) {
                    if (((moveCount & 1) > 0) && (memIndex == cardNum)) {
                        if (gameMode == 1) return;
                        cellCodes[cardNum]--;
                        moveCount--;
                        updateCardImage(cardNum);
                        memIndex = -1;
                        return;
                    }
                    char flips = cellCodes[cardNum];
                    // A count of 100 marks a matched card, which cannot be tapped.
                    if (flips >= 100) return;
                    cellCodes[cardNum] = (char) (flips + 1);
                    moveCount++;

                    if (gameMode == 1) {
                        drawCroppedImage(cardImage, loadTileInfo(cellCode)[0], cropRect, 1);
                        // This is the first card of a pair: its code is kept in firstCardCode and
                        // the move waits for a second tap.
                        if ((moveCount & 1) > 0) {
                            firstCardCode = cellCode;
                            memIndex = cardNum;
                            return;
                        }
                        // A mismatch plays clip 9002, locks taps through lockedCell and runs
                        // CardResetTask after memDelayMs.
                        if (cellCode != firstCardCode) {
                            delayedRunnable = new CardResetTask(this);
                            tokens = "9002".split("\t");
                            playSequence(2);
                            lockedCell = cardNum + 1;
                            handler.postDelayed(delayedRunnable, memDelayMs);
                            return;
                        }
                        tokens = "9001".split("\t");
                        playSequence(2);
                        cellCodes[memIndex] = 100;
                        memIndex = -1;

                        firstCardCode = -1;
                        int matchBonus = 0;
                        // secondFlips is the flip count of the second card. A card first seen on
                        // this tap (count 1) gets 100 points; one seen before gets
                        // cellTotal*100/(count*16), for example 12*100/(3*16)=25 on a 12-card
                        // grid.
                        int secondFlips = cellCodes[cardNum];
                        // When only the final pair is left, it adds no points.
                        if (cellTotal - matchedCount > 2)
                            matchBonus = (secondFlips <= 1) ? 100 : cellTotal * 100 / (secondFlips * 16);

                        score += matchBonus;
                        matchedCount += 2;
                        cellCodes[cardNum] = 100;
                    } else {
                        if (gameMode != 2) return;
                        // Mode 2 first tap: a 10-pixel green frame is drawn on the card's current
                        // bitmap to mark the selection.
                        if ((moveCount & 1) > 0) {
                            croppedBitmap = ((BitmapDrawable) cardImage.getDrawable()).getBitmap();
                            Canvas canvas = new Canvas(croppedBitmap);
                            Paint paint = new Paint();
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(10.0f);
                            paint.setColor(Color.GREEN);
                            canvas.drawRect(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight(), paint);
                            cardImage.setImageBitmap(croppedBitmap);
                            croppedBitmap = null;

                            memIndex = cardNum;
                            return;
                        }
                        // Second tap swaps the two codes and recounts pieces in place.
                        char temp = cardCodes[memIndex];
                        cardCodes[memIndex] = cellCode;
                        cardCodes[cardNum] = temp;
                        int countBefore = matchedCount;
                        int countAfter = countMatched();

                        // Each piece placed beyond the best count so far scores 100; each piece
                        // moved out of place costs 25. From 3 to 5 placed with a best of 4 adds
                        // 200 and the best becomes 5.
                        if ((countAfter > countBefore) && (countAfter > correctCount)) {
                            correctCount = countAfter;
                            score += (countAfter - countBefore) * 100;
                        } else if (countAfter < countBefore) {
                            score -= (countBefore - countAfter) * 25;
                        }
                        updateCardImage(memIndex);
                        updateCardImage(cardNum);
                        memIndex = -1;
                    }
                } else {
                    // The first tap after a deal turns all cards face down without clearing codes,
                    // then falls through to play the first target.
                    if (moveCount == 0) {
                        resetCards(0);
                    } else if (currentItem == cellCode) {
                        drawCroppedImage(cardImage, loadTileInfo(cellCode)[0], cropRect, 1);
                        matchedCount++;
                        score += 100;
                        memIndex = 0;
                        cellCodes[cardNum]++;
                    } else if (cellCodes[cardNum] == 0) {
                        memIndex++;
                        triesLeft--;
                        score -= memIndex * 50;
                        // With no misses left the game is lost: clip 9002 plays, matchedCount 999
                        // ends it and every visible card is shown.
                        if (triesLeft < 0) {
                            tokens = "9002".split("\t");
                            playSequence(2);
                            moveCount = cellTotal * 9;
                            matchedCount = 999;
                            for (int i = 0; i < cardCount; i++) {
                                View cardView = findViewById(cardViewIds[i]);
                                if (cardView.getVisibility() == View.VISIBLE) {
                                    drawCroppedImage(cardView, loadTileInfo(cardCodes[i])[0], cropRect, 1);
                                }
                            }
                        }
                        moveCount += cellTotal / 5;
                    }
                    // The next target is usedCodes[matchedCount]; its clip key is answers[code]
                    // plus "_1".
                    if (matchedCount < cellTotal) {
                        currentItem = usedCodes[matchedCount];
                        imageKey = answers[currentItem] + "_1";
                        tokens = imageKey.split("\t");
                        playSequence(2);
                        moveCount++;
                    }
                }
            }

            updateScore();

        }
    }

    /**
     * Draws the piece whose code is stored at cardIndex, cut from the same picture for every card.
     */
    public final void updateCardImage(int cardIndex) {
        // The code of a piece gives its home position in the picture: pieceCode % gridColumns is
        // the column and pieceCode / gridColumns is the row.
        char pieceCode = cardCodes[cardIndex];
        int imgX = pieceCode % gridColumns;
        int imgY = pieceCode / gridColumns;

        // In mode 2 memDelayMs holds the answer index chosen at the deal.
        String[] tileInfo = loadTileInfo(memDelayMs);

        // This scales the crop rectangle from loadTileInfo down to one cell. For a 980-wide
        // rectangle and 4 columns, the width becomes 245 and the piece at x=2 starts at 10+490.
        cropRect[2] /= gridColumns;
        cropRect[3] /= gridRows;
        cropRect[0] += imgX * cropRect[2];
        cropRect[1] += imgY * cropRect[3];

        drawCroppedImage(findViewById(cardViewIds[cardIndex]), tileInfo[0], cropRect, 0);
    }

    /**
     * A piece is in place when its code equals its row-major position in the used grid; card
     * indexes step by 4 per row. With 3 columns, positions 0..2 are at indexes 0..2 and 3..5 at
     * 4..6. Also stores the count in matchedCount, which ends the game at cellTotal.
     */
    public final int countMatched() {
        int cardCode = 0;
        matchedCount = 0;
        for (int row = 0; row < gridRows; row++) {
            int cardIndex = row * 4;
            for (int col = 0; col < gridColumns; col++) {
                if (cardCodes[cardIndex] == cardCode++) matchedCount++;
                cardIndex++;
            }
        }
        return matchedCount;
    }

    /**
     * Makes exactly 20 random swaps within the first totalCount entries; a swap with itself
     * changes nothing.
     */
    public final void shuffleCodes(char[] codes, int totalCount) {
        if (totalCount <= 0) return;
        for (int i = 0; i < 20; i++) {
            int a = random.nextInt(totalCount);
            int b = random.nextInt(totalCount);
            char temp = codes[a];
            codes[a] = codes[b];
            codes[b] = temp;
        }
    }

    /**
     * Shows card back t_0 on all sixteen views; resetCodes 1 also zeroes their codes.
     */
    public final void resetCards(int resetCodes) {
        int cardBack = drawableId("t_0");
        for (int i = 0; i < cardCount; i++) {
            ((ImageView) findViewById(cardViewIds[i])).setImageResource(cardBack);
            if (resetCodes == 1) cardCodes[i] = 0;
        }
    }

    /**
     * Distances are percent of the view's size and a negative duration is used as its absolute
     * value. Stage 1 slides down out, 2 slides in from the side, 3 slides in from above or below,
     * others slide sideways out. Stage 3 with -50 on an 800-pixel view starts 400 pixels up.
     */
    public final void slideView(final View view, int stage, int slideDistance, int slideDuration, final int targetStage, final int flag) {

        int startX = 0;
        // First use of a flag only shows the view, without animation or busy flag.
        if ((flag > 0) && ((shownPanels & flag) == 0)) {
            view.setVisibility(View.VISIBLE);
            shownPanels |= flag;
            return;
        }

        int width = view.getWidth() * slideDistance / 100;
        int height = view.getHeight() * slideDistance / 100;
        int endY;
        switch (stage) {
            case 1:
                endY = height;
                width = 0;
                height = 0;
                break;
            case 2:
                startX = width;
                endY = 0;
                width = 0;
                height = 0;
                break;
            case 3:
                endY = 0;
                width = 0;
                break;
            default:
                endY = 0;
                height = 0;
                break;
        }

        final int durationMs = Math.abs(slideDuration);
        TranslateAnimation anim = new TranslateAnimation(
            startX, width, height, endY);
        anim.setDuration(durationMs);
        // fillAfter keeps the view at the end position until clearAnimation.
        anim.setFillAfter(true);
        if (targetStage != 0) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    int targetVisibility;
                    if (targetStage == 1) {
                        targetVisibility = View.VISIBLE;
                    } else if (targetStage == 2) {
                        targetVisibility = View.INVISIBLE;
                    } else {

                        // Any target other than 1 or 2 also clears the flag's state bit; once
                        // nothing is open the back button shows the exit icon.
                        state &= ~flag;
                        if ((flag > 0) && (state == 0)) setBackIcon(R.drawable.ic_button_exit);
                        targetVisibility = View.GONE;
                    }
                    view.setVisibility(targetVisibility);
                    view.clearAnimation();
                    busyFlags &= ~2;
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        view.startAnimation(anim);
        // Taps are blocked until the listener clears bit 2.
        busyFlags |= 2;
    }

    /**
     * The icon id is also stored as the tag, which backClick reads to tell back from exit.
     */
    public final void setBackIcon(int iconResId) {
        ImageView backBtn = findViewById(R.id.btnX);
        if (tagInt(backBtn) == iconResId) return;
        backBtn.setImageResource(iconResId);
        backBtn.setTag(iconResId);
    }

    /**
     * Toggles the menu: panel3e with the tap-map submenu when an item page has one, otherwise
     * panel3c. The bottom panel and title slide the opposite way.
     */
    public void menuClick(View view) {

        final LinearLayout panel3d = findViewById(R.id.panel3d);
        // An open info panel fades out at once; FadeOutListener receives the end, and busyFlags
        // bit 1 marks the fade.
        if ((state & 1) != 0) {
            float from = 1.0f;
            float to = 0.0f;
            if ((shownPanels & 1) == 0) {
                panel3d.setVisibility(View.VISIBLE);
                shownPanels |= 1;
            }
            Animation fade = new AlphaAnimation(from, to);
            fade.setDuration(0);
            fade.setFillAfter(true);
            fade.setAnimationListener(new FadeOutListener(this, to, panel3d));
            panel3d.startAnimation(fade);
            busyFlags |= 1;
            state &= ~1;
        }

        // A null view means an internal call, which skips the lock; a user press is refused while
        // the quiz or game is open.
        if ((view != null) && (blockIfLocked(0x1C) == 1)) return;

        int oldState = state;
        int animState = 16;
        int slideDistance;
        int animDirection;
        if ((oldState & 0x14) == 0) {
            // Only the menu button counts taps: it can show the interstitial (same 180-second
            // limit with the first after 60 s) and renumbers links every second tap.
            if (view == findViewById(R.id.btnM)) {
                tapCount++;
                long nowMs = System.currentTimeMillis();
                if (lastInterstitialTime < 0) lastInterstitialTime = nowMs - 120000L;
                c2.a_2 interstitial = interstitialAd;
                if (interstitial != null) {
                    if ((nowMs - lastInterstitialTime) / 1000 >= 180) {
                        lastInterstitialTime = nowMs;
                        interstitial.c(this, new AdShowListener());
                    }
                }
                if ((tapCount % 2) == 0) setupAdLinks(0);
            }
            setBackIcon(R.drawable.ic_button_back);
            if ((currentItem != 0) && (submenuId >= 0)) {
                if (submenuId > 1000) {
                    int menuId = submenuId % 1000;
                    submenuId = -1;
                    loadSubmenu(menuId);
                }
            } else animState = 4;
            state |= animState;
            slideDistance = -100;
            animDirection = 3;
        } else {
            // Closing from the exit submenu returns currentItem to home.
            if (currentItem == 990) currentItem = 0;
            slideDistance = 100;
            animState = ((oldState & 4) > 0) ? 4 : animState;
            animDirection = 1;
        }

        showBottomPanel(slideDistance);
        updateTitle(slideDistance);
        final LinearLayout targetPanel = findViewById(
            (animState == 4) ? R.id.panel3c : R.id.panel3e);

        // Panel size is taken on the first close, when the panel is laid out; handleTouchAt needs
        // it.
        if ((animDirection == 1) && ((viewWidth <= 0) || (viewHeight <= 0))) {
            viewWidth = targetPanel.getWidth();
            viewHeight = targetPanel.getHeight();
        }

        int slideDurationMs = 400;
        // Open uses stage 3 and target 1 (visible); close uses stage 1 and target -1, which clears
        // the panel's state bit when done.
        slideView(targetPanel, animDirection, 100, -slideDurationMs, animDirection - 2, animState);

    }

    /**
     * Toggles the info panel; only the page bit and the info bit itself may be set. Opening sets
     * bit 1 now, closing clears it when the slide ends.
     */
    public void infoClick(View view) {

        if (blockIfLocked(9) == 1) return;

        LinearLayout panel3d = findViewById(R.id.panel3d);
        int animDirection;
        int targetStage;
        if (panel3d.getVisibility() == View.GONE) {
            state |= 1;
            setBackIcon(R.drawable.ic_button_back);
            animDirection = 3;
            targetStage = 1;
        } else {
            animDirection = 1;
            targetStage = -1;
        }
        slideView(panel3d, animDirection, 100, 400, targetStage, 1);
    }

    /**
     * Hidden when there is no title or visibility is not positive; menuClick passes -100 when
     * opening.
     */
    public final void updateTitle(int visibility) {
        if ((titleText.length() == 0) || (visibility <= 0))
            setVisibilityById(R.id.title0, View.GONE);
        else {
            setVisibilityById(R.id.title0, View.VISIBLE);
            setTextById(titleText, R.id.title0);
        }
    }

    public final void stopSound() {
        if (clipPlayer.isPlaying()) clipPlayer.stop();
        // Playback ended, so the screen may sleep again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playState = 0;
    }

    /**
     * Plays tokens[clipPos]. With variant 1, token "12_1" and snd_ext "ogg" the asset is
     * "item12_1-1.ogg". When all are played, or variant is 0, checkAnswer runs.
     */
    public final void playNextClip() {

        String nameStr = "";
        int clipVariant = variant;
        stopSound();
        if ((clipPos >= clipCount) || (variant == 0)) {
            checkAnswer();
            return;
        }

        String chosen = "";
        int assetTried = 0;
        try {
            chosen = tokens[clipPos];
            clipPlayer.reset();

            boolean fromAsset = true;
            if (variant == 3) {

                // The first star in mp3Path becomes the token; a missing file falls back to the
                // default variant's asset with a toast naming the file and variant.
                String mp3File = mp3Path.replaceFirst("\\*", chosen);
                if (new File(mp3File).exists()) {

                    clipPlayer.setDataSource(mp3File);
                    fromAsset = false;
                } else {
                    clipVariant = defaultVariant;
                    String infoStr = lookupString("no_mp3file");
                    try {
                        nameStr = getResources().getString(nameStringIds[clipVariant - 1]);
                    } catch (Exception ignored) {
                    }
                    infoStr = String.format(infoStr, mp3File, nameStr);
                    showToast(infoStr, Toast.LENGTH_LONG);

                }
            }

            if (fromAsset) {
                assetTried = 1;

                String assetName = "item" + chosen + "-" + clipVariant + "." + lookupString("snd_ext");
                AssetFileDescriptor afd = getAssets().openFd(assetName);
                clipPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

            }

            clipPlayer.prepare();
            clipPlayer.start();
            // The screen is kept on while clips play; stopSound clears the flag.
            if (playState == 0) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playState = 1;
            return;
        } catch (Exception ignored) {
        }

        // If an asset failed but a title exists for the token, with a leading minus removed, the
        // sequence stops here; otherwise the next clip is tried, and with none left playState
        // becomes -1.
        int chosenLen = chosen.length();
        if ((assetTried == 1) && (chosenLen > 0) && (lookupString("title" +
            ((chosen.substring(0, 1).equals("-")) ? chosen.substring(1, chosenLen) : chosen)).length() > 0))
            return;

        if (advanceClip() == 0) {
            playState = -1;
            checkAnswer();
        }
    }

    /**
     * Returns 1 when another clip was attempted, 0 when the list is used up.
     */
    public final int advanceClip() {
        clipPos++;
        if (clipPos < clipCount) {
            playNextClip();
            return 1;
        }
        return 0;
    }

    /**
     * Volume is musicVolume times btnF's tag over 600, kept to 0..1; level 2 with a tag of 60
     * gives 0.2.
     */
    public final void applyVolume() {
        float volume = musicVolume * tagInt(findViewById(R.id.btnF)) / 600f;
        if (volume < 0) volume = 0;
        if (volume > 1) volume = 1;
        try {
            musicPlayer.setVolume(volume, volume);
        } catch (Exception ignored) {
        }
    }

    /**
     * The view's background must be a LayerDrawable whose layer shape1 is a GradientDrawable.
     */
    public static void setFillColor(View view, int color) {
        GradientDrawable shape =
            (GradientDrawable) ((LayerDrawable) view.getBackground()).
                findDrawableByLayerId(R.id.shape1);
        shape.setColor(color);
    }

    /**
     * Settings come from keys "q<group>..." with group = currentItem/1000; currentItem 2000 reads
     * q2answer, q2num, q2choice and so on. resetSound 1 queues the group's intro clips; 0 clears
     * tokens.
     */
    public final void loadQuestion(int resetSound) {
        submenuId = -1;
        questionNo = 0;
        correctCount = 0;
        groupIndex = currentItem / 1000;
        String prefix = "q" + groupIndex;
        answers = lookupString(prefix + "answer").split("\t");
        answerCount = answers.length;
        if (answerCount < 1) return;

        questionBgPage = intSetting(prefix + "bg");
        quizType = intSetting(prefix + "type");
        startCode = intSetting(prefix + "start");
        cellTotal = intSetting(prefix + "num");
        choiceTotal = intSetting(prefix + "choice");
        // Choices are kept between 2 and the six buttons.
        if (choiceTotal < 2) choiceTotal = 2;
        if (choiceTotal > choiceCount) choiceTotal = choiceCount;

        int answerHeight = intSetting(prefix + "ansH");
        if (answerHeight <= 0) answerHeight = 100;
        loadSoundNames(prefix);

        if (resetSound == 1) {
            tokens = lookupString(prefix + "snd0").split("\t");
        } else {
            tokens = null;
        }
        findViewById(R.id.blankQ2).setLayoutParams(
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, answerHeight));

        String infoStr = String.format(lookupString("qcorrect"), 0);
        setTextById(infoStr, R.id.info3b1);
        infoStr = String.format(lookupString("qwrong"), 0);
        setTextById(infoStr, R.id.info3b2);

        // Draws cellTotal distinct question codes.
        pickDistinctCodes(cellCodes, cellTotal);

        Arrays.fill(choiceViewIds, 0);
        choiceViewIds[0] = R.id.btnA00;
        choiceViewIds[1] = R.id.btnA01;
        if (choiceTotal >= 3) choiceViewIds[2] = R.id.btnA02;
        if (choiceTotal >= 4) choiceViewIds[3] = R.id.btnA10;
        if (choiceTotal >= 5) choiceViewIds[4] = R.id.btnA11;
        if (choiceTotal >= 6) choiceViewIds[5] = R.id.btnA12;
        // Four choices use a 2x2 block: A00, A01, A10, A11.
        if (choiceTotal == 4) {
            choiceViewIds[2] = R.id.btnA10;
            choiceViewIds[3] = R.id.btnA11;
        }
        String typePrefix = "t" + quizType;
        float baseFontSize = intSetting(prefix + "font");
        if (baseFontSize <= 0.0f) baseFontSize = 48.0f;
        float infoBaseSize = 24.0f;
        // Narrow panels get 80% answer text and smaller info text.
        if (viewWidth < 600) {
            baseFontSize *= 0.8f;
            infoBaseSize = 16.0f;
        }
        for (int i = 0; i < choiceCount; i++)
            setVisibilityById(choiceButtonIds[i], View.GONE);

        for (int i = 0; i < choiceTotal; i++) {
            TextView btnA = findViewById(choiceViewIds[i]);
            btnA.setTag(i);
            btnA.setVisibility(View.VISIBLE);
            btnA.setBackgroundResource(R.drawable.btn_shape);
            btnA.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseFontSize);
        }
        ((TextView) findViewById(R.id.info3b1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, infoBaseSize);
        ((TextView) findViewById(R.id.info3b2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, infoBaseSize);
        setVisibilityById(R.id.panel3f1, View.VISIBLE);
        setVisibilityById(R.id.panel3f2, View.VISIBLE);
        Arrays.fill(choiceColors, 0);
        bgCode = intSetting(typePrefix + "bgimg");
        // Image codes below 1000 are taken as relative to this group.
        if (bgCode < 1000) bgCode += groupIndex * 1000;

        // Colours are tab-separated hex without '#'; the first bad value stops filling, leaving
        // the rest 0.
        try {
            String[] bgColors = lookupString(typePrefix + "bgcolor").split("\t");
            int colorCount = bgColors.length;
            for (int i = 0; i < colorCount; i++)
                choiceColors[i] = Color.parseColor("#" + bgColors[i]);
        } catch (Exception ignored) {
        }

    }

    /**
     * Missing or non-numeric settings read as 0.
     */
    public final int intSetting(String key) {
        String str = lookupString(key);
        return parseIntOr(str, 0);
    }

    /**
     * With snd1 "a" and snd2 "b", playSequence builds "a<TAB>key<TAB>b", three clips; empty parts
     * add none.
     */
    public final void loadSoundNames(String prefix) {
        snd1Prefix = lookupString(prefix + "snd1");
        if (snd1Prefix.length() > 0) snd1Prefix += "\t";
        snd2Prefix = lookupString(prefix + "snd2");
        if (snd2Prefix.length() > 0) snd2Prefix = "\t" + snd2Prefix;
    }

    /**
     * Marks the tapped button (dots for image answers), compares the current question's code with
     * the choice at the button's index, and plays 3001 or 3002. quizBusy stays 1 until the clip
     * ends.
     */
    public void ansClick(View view) {
        TextView ansView = (TextView) view;

        if ((quizBusy & 1) > 0) return;

        if (quizType == 3) {
            ansView.setTextColor(choiceColors[0]);
            ansView.setText("●●●");
        } else {
            setFillColor(view, choiceColors[0]);
        }
        view.invalidate();

        String result;
        if (cellCodes[questionNo - 1] == choiceCodes[tagInt(view)]) {
            correctCount++;
            result = "3001";
        } else {
            result = "3002";
        }
        tokens = result.split("\t");

        quizBusy = 1;
        playSequence(2);
    }

    /**
     * Runs after every sequence but acts only when an answer was pending, so intro clips do not
     * advance the quiz.
     */
    public final void checkAnswer() {
        int answered = quizBusy;
        quizBusy = 0;
        if (answered == 1) {

            String infoStr = String.format(lookupString("qcorrect"), correctCount);
            setTextById(infoStr, R.id.info3b1);
            infoStr = String.format(lookupString("qwrong"), questionNo - correctCount);
            setTextById(infoStr, R.id.info3b2);

            if (questionNo >= cellTotal) {
                setTextById(lookupString("qfinal"), R.id.info3);
                setVisibilityById(R.id.panel3f1, View.GONE);
                setVisibilityById(R.id.panel3f2, View.GONE);

                String resultClip;
                // Under 61% plays 3004, under 85% plays 3005, otherwise 3003; 7 right of 10 gives
                // 70 and 3005. questionNo then passes cellTotal.
                int percent = correctCount * 100 / cellTotal;
                if (percent <= 60) resultClip = "3004";
                else if (percent < 85) resultClip = "3005";
                else resultClip = "3003";

                tokens = resultClip.split("\t");
                playSequence(2);
                questionNo++;
            } else showNextQuestion();
        }
    }

    /**
     * Draws the choices, puts the page and clip for the next question in place and slides the
     * question panel in.
     */
    public final void showNextQuestion() {
        String selectedOption;
        int itemNum;

        if (choiceTotal < 2) choiceTotal = 2;

        char questionIdx = cellCodes[questionNo];
        questionNo++;
        pendingSlide = 100;
        pickDistinctCodes(choiceCodes, choiceTotal);
        // pickDistinctCodes left usedCodes marking exactly the drawn choices, so 0 means the right
        // answer is missing and it overwrites a random choice.
        if (usedCodes[questionIdx] == 0) {

            choiceCodes[random.nextInt(choiceTotal)] = questionIdx;
            usedCodes[questionIdx] = 1;
        }
        int oldItem = currentItem;
        setTextById(String.format(lookupString("qtitle"), questionNo), R.id.info3);

        if (quizType != 1) {
            for (int i = 0; i < choiceTotal; i++) {
                TextView btnA = findViewById(choiceViewIds[i]);
                if (quizType == 3) {
                    drawCroppedImage(btnA, loadTileInfo(choiceCodes[i])[0], cropRect, 1);
                    selectedOption = "";
                } else {
                    selectedOption = "";
                    try {
                        selectedOption = answers[choiceCodes[i]];
                    } catch (Exception ignored) {
                    }
                    setFillColor(btnA, choiceColors[i + 1]);
                }
                btnA.setText(selectedOption);
            }

            // The page is startCode+1000 plus the answer's number (or the code if not numeric); a
            // positive q<group>bg page replaces it, while itemNum keeps the answer's number for
            // the clip.
            int pageBase = startCode + 1000;
            currentItem = parseIntOr(answers[questionIdx], questionIdx) + pageBase;
            itemNum = currentItem % 1000;
            int pageNum = questionBgPage;
            if (pageNum > 0) {
                pageNum += 1000;
                currentItem = pageNum;
            }
        } else {
            // Type 1 answers are colours: buttons get no text and that fill, and the page is
            // bgCode+888.
            for (int i = 0; i < choiceTotal; i++) {
                TextView btnA = findViewById(choiceViewIds[i]);
                int bgColor = 0;
                try {
                    bgColor = Color.parseColor("#" + answers[choiceCodes[i]]);
                } catch (Exception ignored) {
                }
                btnA.setText(" ");
                setFillColor(btnA, bgColor);
            }
            currentItem = bgCode + 888;
            itemNum = startCode + cellCodes[questionNo - 1];
        }

        imageKey = itemNum + "_" + subIndex;
        selectedOption =
            lookupString("pg" + imageKey);
        // A page entry's third line can replace the clip key.
        if (selectedOption.length() > 0) {
            String[] pageValues = selectedOption.split("\n");
            try {
                imageKey = pageValues[2];
            } catch (Exception ignored) {
            }
        }
        playSequence(1);
        subIndex = 1;
        // A new page is loaded; otherwise only the quiz bit is set.
        if (oldItem != currentItem) loadPage(
            "", 0);
        else state |= 0x20;

        slideView(findViewById(R.id.panel3f), 3, -50, 400, 1, 32);
    }

    /**
     * direction 1 rebuilds tokens from imageKey on item pages, 2 plays tokens as they are, and 0
     * toggles: playing stops, idle starts as 1, and -1 does nothing. Other values stop.
     */
    public final void playSequence(int direction) {
        if (direction == 0) {
            if (playState < 0) return;
            direction = 1 - playState;
        }

        if ((direction == 1) || (direction == 2)) {

            String s;
            int itemCode = currentItem % 1000;
            if ((direction == 1) && (itemCode > 0)) {
                if (groupIndex == 0) s = imageKey;
                else s = snd1Prefix + imageKey + snd2Prefix;
                tokens = s.split("\t");
            }
            clipPos = 0;

            try {
                // null tokens give zero clips, so playNextClip goes straight to checkAnswer.
                clipCount = tokens.length;
            } catch (Exception e) {
                clipCount = 0;
            }
            playNextClip();
            return;
        }
        stopSound();
    }

    /**
     * Image id comes from sm<id>_<orientation>img, then sm<id>img, naming drawable sm<n>;
     * otherwise drawable sm<id>. Id 5 in landscape with sm5_0img = 2 shows sm2. No image leaves
     * submenuId -1.
     */
    public final void loadSubmenu(int menuId) {
        if ((menuId == 0) || (submenuId == menuId)) return;

        ImageView smenu = findViewById(R.id.smenu01);
        Resources res = getResources();
        String menuKey = "sm" + menuId;
        int drawId = intSetting(menuKey + "_" + orientation + "img");
        if (drawId <= 0) drawId = intSetting(menuKey + "img");
        if (drawId > 0) drawId = drawableId("sm" + drawId);
        else drawId = drawableId(menuKey);
        if (drawId <= 0) {
            submenuId = -1;
        } else {
            smenu.setImageBitmap(BitmapFactory.decodeResource(res, drawId));
            submenuId = menuId;

            // Grid sizes are read again on the next tap.
            gridCellsX = 0;
        }
        loadSoundNames(menuKey);
    }

    public void pageClick(View view) {

        if (isBusy() == 1) return;

        navigatePage(tagInt(view));
    }

    /**
     * A negative tag lowers, any other raises; the level stays 0..10 and is stored.
     */
    public void musicClick(View view) {

        int step = tagInt(view);

        if (step < 0) musicVolume--;
        else musicVolume++;

        if (musicVolume < 0) musicVolume = 0;
        else if (musicVolume > 10) musicVolume = 10;

        showToast("Volume musik : " + musicVolume, Toast.LENGTH_LONG);
        prefs.edit().putInt("musicvol", musicVolume).apply();
        applyVolume();
    }

    /**
     * Works only on a plain page (state exactly 8) and never before item 1, page 1. Past the last
     * sub-page the nxt<item> or prv<item> setting decides: -1 blocks the move, a positive value
     * loads that submenu.
     */
    public final void navigatePage(int direction) {

        if ((state != 8) || ((direction < 0) &&
            (currentItem <= 1) && (subIndex <= 1))) return;

        boolean isEnd = false;
        int prevIndex = subIndex;
        if (direction > 0) {
            if (countNextItems() > 0) subIndex++;
            else {
                subIndex = 1;
                isEnd = true;
            }
        } else if (prevIndex > 1) subIndex--;
        else {
            // Going back from page 1 counts the previous item's pages to land on its last one,
            // then restores currentItem for the nxt/prv key.
            currentItem--;
            subIndex = 1;
            while (countNextItems() > 0) subIndex++;
            currentItem++;
            isEnd = true;
        }

        if (isEnd) {

            String itemKey = ((direction > 0) ? "nxt" : "prv") + currentItem;
            int nextPage = intSetting(itemKey);
            if (nextPage < 0) {
                subIndex = prevIndex;
                return;
            }
            if (nextPage > 0) loadSubmenu(nextPage);
            currentItem += direction;
        }

        pendingSlide = (direction > 0) ? 100 : -100;
        itemClick(null);
    }

    /**
     * Returns a drawable id above 0 when sub-page subIndex+1 exists: item with variant, item, bg,
     * or the bg and item names in its pg entry.
     */
    public final int countNextItems() {

        int page = subIndex + 1;
        String pageKey = "" + currentItem + "_" + page;
        int result = drawableId("item" + pageKey + "_" + variant);
        if (result <= 0) {

            result = drawableId("item" + pageKey);
        }
        if (result <= 0) {

            result = drawableId("bg" + pageKey);

        }

        if (result <= 0) {

            String pageInfo = lookupString("pg" + pageKey);
            if (pageInfo.length() > 0) {
                String[] pageData = pageInfo.split("\n");
                try {
                    result = drawableId("bg" + pageData[0]);
                    if (result <= 0) result = drawableId("item" + pageData[1] + "_" + variant);
                    if (result <= 0) result = drawableId("item" + pageData[1]);
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Fills target[0..requiredCount-1] from the end with distinct random codes below answerCount,
     * retrying marked codes; usedCodes ends marking exactly the drawn ones. The draw can only
     * finish when requiredCount is at most answerCount.
     */
    public final void pickDistinctCodes(char[] target, int requiredCount) {

        if (answerCount <= 0) return;

        Arrays.fill(usedCodes, (char) 0);
        Arrays.fill(target, (char) 0);
        while (requiredCount > 0) {
            requiredCount--;
            char code;
            do {
                code = (char) random.nextInt(answerCount);
            } while (usedCodes[code] != 0);
            usedCodes[code] = 1;
            target[requiredCount] = code;
        }
    }

    /**
     * Draws the page for currentItem and subIndex: background, title, item image, music and the
     * slide in. saveBg 1 stores imagePath for the page; saveBg below 0 allows the bg0_1 fallback.
     */
    public final void loadPage(String imagePath, int saveBg) {

        imageKey = pageKey = (currentItem % 1000) + "_" + subIndex;
        titleKey = currentItem + "_" + subIndex;
        titleText = "";
        maybeShowAd();

        if ((currentItem % 1000 == 0) || (groupIndex > 0) ||
            (gameMode > 0)) {
            setVisibilityById(R.id.btnPrev, View.INVISIBLE);
            setVisibilityById(R.id.btnNext, View.INVISIBLE);
        } else {
            setVisibilityById(R.id.btnPrev, View.VISIBLE);
            setVisibilityById(R.id.btnNext, View.VISIBLE);
        }

        String pageInfo = lookupString("pg" + pageKey);
        // A pg entry's lines are page key, title key, image key and title; in the quiz only the
        // page key is used.
        if (pageInfo.length() > 0) {
            String[] pageData = pageInfo.split("\n");
            try {
                pageKey = pageData[0];
                if (groupIndex <= 0) {
                    titleKey = pageData[1];
                    imageKey = pageData[2];
                    titleText = pageData[3];
                }
            } catch (Exception ignored) {
            }
        }
        if (titleText.length() == 0) titleText = titleKey;
        titleText = lookupString("title" + titleKey);
        titleText = titleText.toUpperCase();
        updateTitle(1);

        swipeDistance = intSetting("swipe" + (currentItem % 1000));

        String imgKey = "img" + pageKey;
        String prevImage = "";
        if (saveBg != 1) {
            prevImage = prefs.getString(imgKey, "");
        }

        Resources res = getResources();
        LinearLayout mainLayout = findViewById(R.id.main0);
        int resId;
        // With an override the image comes from cbg<n>_<item>, the names in those string settings,
        // then cbg<n>.
        if ((bgOverride == 0) || (currentItem % 1000 == 0)) {
            String bgKey = "bg" + pageKey;
            resId = drawableId(bgKey);
            if ((resId <= 0) && (saveBg < 0)) resId = drawableId("bg0_1");
        } else {
            String bgKey = "cbg" + bgOverride;
            String bgKeyLang = bgKey + "_" + currentItem % 1000;
            resId = drawableId(bgKeyLang);
            if (resId <= 0) {
                resId = drawableId(lookupString(bgKeyLang));
            }
            if (resId <= 0) {
                resId = drawableId(lookupString(bgKey));
            }
            if (resId <= 0) resId = drawableId(bgKey);
        }

        sourceBitmap = BitmapFactory.decodeResource(res, resId);

        BitmapDrawable bgImg = new BitmapDrawable(res, sourceBitmap);
        sourceBitmap = null;

        // Without a drawable the current background stays.
        if (resId > 0) {
            mainLayout.setBackground(bgImg);
            if (saveBg == 1) {
                prefs.edit().putString(imgKey, imagePath).apply();
            }
        }

        int newState;
        int slideDuration;
        // During the quiz the page is quiz state and does not slide.
        if (questionNo >= 1) {
            newState = 32;
            slideDuration = 0;
        } else {
            newState = 8;
            String animStr =
                lookupString("anim_" + titleKey);
            int animValue = parseIntOr(animStr, pageAnimation);
            if (animValue > 0) slideDuration = 400;
            else slideDuration = 0;
        }

        resId = drawableId("item" + titleKey + '_' + variant);
        if (resId <= 0) resId = drawableId("item" + titleKey);

        // bgm<item> picks a track: a different number plays bgmusic<n>.mp3 if that asset exists; a
        // negative number stops music.
        if (musicVolume >= 0) {
            int musicNum = parseIntOr(
                lookupString("bgm" + (currentItem % 1000)),
                musicIndex
            );
            if (musicNum != musicIndex) {
                if (musicNum >= 0) {
                    try {
                        String mp3Name = String.format("%s%d.mp3", "bgmusic", musicNum);
                        List<String> musicFiles = Arrays.asList(
                            getResources().getAssets().list("")
                        );
                        if (musicFiles.contains(mp3Name)) {
                            musicIndex = musicNum;
                            playBackgroundMusic();
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    musicPlayer.stop();
                    musicIndex = musicNum;
                }
            }
        }
        LinearLayout panel1 = findViewById(R.id.panel1);
        // An id of 0 clears the item image.
        panel1.setBackgroundResource(resId);
        if (currentItem == 0) state = 0;
        else {
            state = newState;
            if (pendingSlide != 0) {
                if (slideDuration > 0) slideView(panel1, 2, pendingSlide, slideDuration, 1, 8);
                pendingSlide = 0;
            }
        }
        setBackIcon((state == 0) ? R.drawable.ic_button_exit
            : R.drawable.ic_button_back);
    }

    /**
     * Used only while panel3e is open; it closes it and maps the tap to an item. Settings are
     * thousandths of the panel: width 1000, ox 100, dx 200 put x=550 in column 2, and row 1 with
     * nx 4 gives cell 6.
     */
    public final void handleTouchAt(int x, int y) {

        if ((state & 0x10) == 0) return;

        menuClick(findViewById(R.id.panel3e));
        int menuId = submenuId;
        int tappedIndex = -9999;
        if ((viewWidth > 0) && (viewHeight > 0) && (x >= 0) && (y >= 0)) {
            String menuKey = "sm" + menuId + "_" + orientation;
            maxIndex = intSetting(menuKey + "max");
            if (maxIndex == 0) {
                menuKey = "sm" + menuId;
                maxIndex = intSetting(menuKey + "max");
            }
            gridCellsX = intSetting(menuKey + "nx");
            gridCellsY = intSetting(menuKey + "ny");
            offsetX = intSetting(menuKey + "ox") * viewWidth / 1000;
            offsetY = intSetting(menuKey + "oy") * viewHeight / 1000;
            cellWidth = intSetting(menuKey + "dx") * viewWidth / 1000;
            cellHeight = intSetting(menuKey + "dy") * viewHeight / 1000;

            if (gridCellsX < 1) gridCellsX = 1;
            if (gridCellsY < 1) gridCellsY = 1;
            if (cellWidth <= 0) cellWidth = (viewWidth - offsetX) / gridCellsX;
            if (cellHeight <= 0) cellHeight = (viewHeight - offsetY) / gridCellsY;

            // Cell index is column plus row times the cells per row, measured from the offset.
            // Taps left of or above the offset are ignored.
            int cellIndex = (x - offsetX) / cellWidth +
                gridCellsX * ((y - offsetY) / cellHeight);
            if ((x >= offsetX) && (y >= offsetY) && (cellIndex >= 0) && (cellIndex <= maxIndex)) {
                // ansidx maps cell to item code; entries are relative to menuId, and a bad entry
                // uses the cell index.
                String answerList = lookupString(menuKey + "ansidx");
                if (answerList.length() > 0) {
                    String[] indexes = answerList.split("\t");
                    try {
                        tappedIndex = Integer.valueOf(indexes[cellIndex]) - menuId;
                    } catch (Exception ignored) {
                        tappedIndex = cellIndex;
                    }
                } else {
                    tappedIndex = cellIndex;
                }
            }
        }

        int result;
        // In the exit submenu cell 0 forces a rewarded ad and opens this app's store page, cells
        // 1-2 try one and open the developer page, cell 3 ends the process; others open nothing.
        // All return home.
        if (submenuId == 990) {
            switch (tappedIndex) {
                case 0:
                    lastRewardTime = 0;
                    showRewardedAd();
                    result = 0;
                    break;
                case 1:
                case 2:
                    showRewardedAd();
                    result = 1;
                    break;
                case 3:
                    System.exit(0);
                default:
                    result = 2;
            }

            String storeLink;

            switch (result) {
                case 0:
                    storeLink = "details?id=" + getPackageName();
                    break;
                case 1:
                    storeLink = "developer?id=Example+Studio";
                    break;
                default:
                    storeLink = "";
            }

            openLink(storeLink);

            resetToMenu();
            return;
        }
        // Other submenus add the menu id; no hit leaves -9999, so nothing opens.
        tappedIndex += submenuId;
        if (tappedIndex >= 0) {
            subIndex = 1;
            currentItem = tappedIndex;
            pendingSlide = 100;
            freshEntry = 1;
            itemClick(null);
        }
    }

    /**
     * Plays bgmusic<musicIndex>.mp3 looping; on failure the player stays silent and onResume will
     * not start it.
     */
    public final void playBackgroundMusic() {
        musicPlayer.reset();
        String musicFile = String.format("%s%d.mp3", "bgmusic", musicIndex);
        try {
            AssetFileDescriptor afd = getAssets().openFd(musicFile);
            musicPlayer.setDataSource(
                afd.getFileDescriptor(),
                afd.getStartOffset(),
                afd.getLength()
            );
            afd.close();
            musicPlayer.setLooping(true);
            applyVolume();
            musicPlayer.prepare();
            musicPlayer.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns to the home page; loadPage sets state 0 and the exit icon.
     */
    public final void resetToMenu() {

        gameMode = 0;
        groupIndex = 0;
        currentItem = 0;
        subIndex = 1;
        stopSound();
        loadPage(
            "", 0);
        showBottomPanel(View.VISIBLE);
    }

    public final int isBusy() {
        return (busyFlags != 0) || (quizBusy != 0) ? 1 : 0;
    }

    /**
     * Reloads the banner at most once every 30 seconds; lastAdTime starts at 0, so the first page
     * loads one.
     */
    public final void maybeShowAd() {

        long currentMillis = System.currentTimeMillis();
        long elapsed = (currentMillis - lastAdTime) / 1000L;
        if (elapsed < 30) return;

        lastAdTime = currentMillis;
        adView.a(new l1.e_2(new l1.e_2.a_2()));
    }

    public final void showToast(String s, int duration) {

        final SpannableString spannableString = new SpannableString(s);

        spannableString.setSpan(new AlignmentSpan.
                Standard(Layout.Alignment.ALIGN_CENTER), 0,
            spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // One toast is reused, so a new message replaces the current one.
        if (toast == null) {

            toast = Toast.makeText(getApplicationContext(), spannableString, duration);
        } else {
            toast.setText(spannableString);
            toast.setDuration(duration);
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Buka link ke Play Store, atau website eksternal jika diawali dengan scheme (ada ://). */
    public final void openLink(String link) {
        if (link.length() == 0) return;
        // A scheme must start after index 1; plain links try the market scheme, then the web store
        // address.
        boolean hasScheme = link.indexOf("://") > 1;
        if (hasScheme) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + link)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/" + link)));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Remembers whether music played so onResume restarts only that case.
        musicPaused = musicPlayer.isPlaying() ? 1 : 0;
        if (musicPaused == 1) musicPlayer.pause();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only navigation is saved; quiz and game progress are not.
        int[] saved = {state, currentItem, subIndex, submenuId};
        outState.putSerializable("item", saved);
    }

    @Override
    public final void onRestoreInstanceState(Bundle s) {
        super.onRestoreInstanceState(s);
        int[] saved = (int[]) s.getSerializable("item");
        try {
            state = saved[0];
            currentItem = saved[1];
            subIndex = saved[2];
            // The restored submenu is offset by 1000 so menuClick reloads its image when the menu
            // is next opened. No submenu (-1) stays none.
            submenuId = (saved[3] < 0) ? -1 : saved[3] + 1000;
        } catch (Exception ignored) {
        }

        // Pages at 990 and above restart at home.
        if (currentItem >= 990) currentItem = 0;
    }

    /**
     * Returns defaultValue for null or non-numeric text: "12" gives 12, "" gives the default.
     */
    public static int parseIntOr(String str, int defaultValue) {
        try {
            return Integer.valueOf(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if ((resultCode != RESULT_OK) || (intent == null)) return;

        // Request 12 returns a picture stored for the page; request 13 an audio file used as a
        // clip pattern.
        if ((requestCode == 12) || (requestCode == 13)) {
            try {
                Uri uri = intent.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

                String picturePath;
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }

                if (requestCode == 12) loadPage(picturePath, 1);
                else if (requestCode == 13) {

                    int fileNameLen = picturePath.length();
                    // The three characters before the extension become a star: "/sdcard/a123.mp3"
                    // gives "/sdcard/a*.mp3".
                    mp3Path = picturePath.substring(0, fileNameLen - 7) + "*" + picturePath.substring(fileNameLen - 4);
                    prefs.edit().putString("mp3", mp3Path).apply();
                    showToast("File = " + mp3Path, Toast.LENGTH_LONG);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Detaches background callbacks and removes children depth first; AdapterViews are skipped
     * because they do not support removeAllViews.
     */
    public static void recycleViews(View view) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            bg.setCallback(null);
        }
        if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleViews(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pending tasks are dropped so none plays on the released players.
        handler.removeCallbacksAndMessages(null);
        // The players and speech engine are freed here, after pending tasks are removed.
        clipPlayer.release();
        musicPlayer.release();
        tts.shutdown();
        recycleViews(findViewById(R.id.main0));
        System.gc();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        View exitButton = findViewById(R.id.btnX);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes through backClick; the menu key calls menuClick with a non-null view,
                // so the quiz and game lock applies but no ad is shown.
                backClick(exitButton);
                return true;
            case KeyEvent.KEYCODE_MENU:
                menuClick(exitButton);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns gestures on a view into onSwipe codes: 0 tap, 16 long press, and direction bits for
     * flings.
     */
    public class SwipeTouchListener implements View.OnTouchListener {

        public final GestureDetector gestureDetector;

        public SwipeTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        /**
         * Subclasses must override this; here it throws.
         */
        public void onSwipe(int way) {
            throw null;
        }

        @Override
        public final boolean onTouch(
            final View v,
            final MotionEvent event
        ) {
            return gestureDetector.onTouchEvent(event);
        }

        public final class GestureListener
            extends GestureDetector.SimpleOnGestureListener {

            @Override
            public final boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector report the rest of the gesture.
                return true;
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                onSwipe(0);
                return true;
            }

            @Override
            public final void onLongPress(MotionEvent e) {
                onSwipe(16);
            }

            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                         float velocityX, float velocityY) {

                float deltaX = e2.getX() - e1.getX();
                float deltaY = e2.getY() - e1.getY();

                // bit 4 = geser horizontal, 8 = vertikal, 1 = ke kanan, 2 = ke bawah
                int way;
                // An axis counts when its distance and speed both exceed 100. A fling right by 250
                // with little vertical motion gives 4|1 = 5; way 3 or less means neither axis
                // counted and the event is not used.
                if ((Math.abs(deltaX) > 100f) && (Math.abs(velocityX) > 100f)) way = 4;
                else way = 0;
                if ((Math.abs(deltaY) > 100f) && (Math.abs(velocityY) > 100f)) way |= 8;
                if (deltaX > 0) way |= 1;
                if (deltaY > 0) way |= 2;
                if (way <= 3) return false;

                onSwipe(way);
                return true;
            }
        }
    }



}
