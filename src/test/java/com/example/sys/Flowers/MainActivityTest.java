/*
 * Drives MainActivity under Robolectric through its buttons, touch gestures and back key. It
 * checks that the flower area's background, the name button's text and the last text given to the
 * speech engine stay in step. The static helpers are shared: every test here, and MenuTest, begins
 * with start, and the other helpers read view and speech shadows or replay input. Each test gets a
 * fresh activity, but the first test shows that a second start within the same test opens no help
 * dialog.
 */
package com.example.sys.Flowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as the launcher does, then plays the speech engine reporting ready. */
    static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Calling the recorded listener with SUCCESS is what lets the activity finish its speech
        // setup; the first test expects Locale.UK and "Rose" spoken straight after this returns.
        shadowOf(activity.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return activity;
    }

    static String spoken(MainActivity activity) {
        // Null means nothing has been spoken since the last clearLastSpokenText, which the play,
        // tap and fling tests use to tell new speech from old.
        return shadowOf(activity.textToSpeech).getLastSpokenText();
    }

    static int drawableOf(View view) {
        // Gives the resource id the background drawable was created from, so tests compare
        // R.drawable ids rather than images.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The flower area, the name button and the speech all show the same flower. */
    static void assertShows(MainActivity activity, String name, int image) {
        assertEquals(image, drawableOf(activity.findViewById(R.id.relative)));
        assertEquals(name, ((Button) activity.findViewById(R.id.buttonname)).getText().toString());
        assertEquals(name, spoken(activity));
    }

    static void click(MainActivity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            // performClick runs the listener at once, so after the loop the activity already
            // reflects every click; for example, 15 clicks from Rose reach Mallow.
            activity.findViewById(id).performClick();
        }
    }

    static void touch(MainActivity activity, float fromX, float toX) {
        View area = activity.findViewById(R.id.relative);
        long t = SystemClock.uptimeMillis();
        // Sends one down, move, up stream sharing downTime t, 10 ms apart, with y fixed at 100.
        // Equal fromX and toX makes a tap, as tapSpeaksTheName uses with 200 to 200, while a 300
        // pixel horizontal gap acts as a fling.
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    static void assertBackHidden(MainActivity activity, boolean hidden) {
        View back = activity.findViewById(R.id.back);
        // Hidden means both invisible and disabled, so the button cannot take clicks while unseen;
        // shown means visible and enabled.
        assertEquals(hidden ? View.INVISIBLE : View.VISIBLE, back.getVisibility());
        assertEquals(!hidden, back.isEnabled());
    }

    @Test
    public void startShowsHelpOnFirstLaunchOnlyAndSpeaksRose() {
        MainActivity activity = start();
        // getLatestDialog keeps the last dialog shown until a reset, which is why the reset below
        // is needed before the second start can prove no help dialog appears.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.firstscreen).performClick();
        assertFalse(help.isShowing());

        assertShows(activity, "Rose", R.drawable.rose);
        assertEquals(Locale.UK, shadowOf(activity.textToSpeech).getCurrentLanguage());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.back).getVisibility());

        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nextWalksToMallowWithHomeIconThenWrapsToRose() {
        MainActivity activity = start();
        click(activity, R.id.next, 1);
        assertShows(activity, "Lotus", R.drawable.lotus);
        assertBackHidden(activity, false);

        // Lotus is flower 2, so 14 more clicks land on flower 16, Mallow, the last, where the next
        // button shows the home icon.
        click(activity, R.id.next, 14);
        assertShows(activity, "Mallow", R.drawable.memallow);
        assertEquals(R.drawable.home, drawableOf(activity.findViewById(R.id.next)));

        // One more click past the last flower wraps to the first, restoring the next icon and
        // hiding back again.
        click(activity, R.id.next, 1);
        assertShows(activity, "Rose", R.drawable.rose);
        assertEquals(R.drawable.next, drawableOf(activity.findViewById(R.id.next)));
        assertBackHidden(activity, true);
    }

    @Test
    public void backLeavesLastFlowerAndStopsAtTheFirst() {
        MainActivity activity = start();
        // 15 clicks from Rose reach Mallow; one back click gives Snowdrop, the flower before it,
        // and the next button loses the home icon.
        click(activity, R.id.next, 15);
        click(activity, R.id.back, 1);
        assertShows(activity, "Snowdrop", R.drawable.snowdrop);
        assertEquals(R.drawable.next, drawableOf(activity.findViewById(R.id.next)));

        // From Snowdrop, flower 15, 14 back clicks reach Rose, flower 1.
        click(activity, R.id.back, 14);
        assertShows(activity, "Rose", R.drawable.rose);
        assertBackHidden(activity, true);
    }

    @Test
    public void playSpeaksTheShownName() {
        MainActivity activity = start();
        click(activity, R.id.next, 2);
        // Clearing first ensures the assertion sees speech caused by play, not by the two
        // navigation clicks that showed Jasmine.
        shadowOf(activity.textToSpeech).clearLastSpokenText();
        click(activity, R.id.play, 1);
        assertEquals("Jasmine", spoken(activity));
    }

    @Test
    public void flingsBrowseAndStopAtTheFirstFlower() {
        MainActivity activity = start();
        click(activity, R.id.next, 1);
        // A left-to-right swipe (x 100 to 400) goes back one flower; the right-to-left swipe below
        // goes forward one.
        touch(activity, 100, 400);
        assertShows(activity, "Rose", R.drawable.rose);
        assertBackHidden(activity, true);

        touch(activity, 400, 100);
        assertShows(activity, "Lotus", R.drawable.lotus);
        touch(activity, 100, 400);
        assertShows(activity, "Rose", R.drawable.rose);

        shadowOf(activity.textToSpeech).clearLastSpokenText();
        // Swiping back on the first flower only shows a toast; the null spoken text proves nothing
        // new was spoken.
        touch(activity, 100, 400);
        assertEquals("This is first Image", ShadowToast.getTextOfLatestToast());
        assertNull(spoken(activity));
    }

    @Test
    public void tapSpeaksTheName() {
        MainActivity activity = start();
        shadowOf(activity.textToSpeech).clearLastSpokenText();
        touch(activity, 200, 200);
        assertEquals("Rose", spoken(activity));
    }

    @Test
    public void firstBackKeyHintsThenMovesTaskToBack() {
        MainActivity activity = start();
        // Down and up are both sent so the activity sees a complete back key press; this first
        // press only shows a hint.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        // Advancing the main looper two seconds runs the delayed work left by the first press,
        // which moves the task back without finishing; a later onBackPressed then finishes the
        // activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
