/*
 * Robolectric tests of the learn screens, which are reached as a user would reach them, through
 * home and the hub. They check the shown name, what the speech engine's shadow recorded,
 * wrap-around paging, swipes, pausing and a start without a speech manager. Time moves only
 * through Screens.idle, so delayed speech is said exactly when a test advances the main looper.
 */
package com.garvevex.fruitsvegetables;

import static com.garvevex.fruitsvegetables.Screens.hub;
import static com.garvevex.fruitsvegetables.Screens.idle;
import static com.garvevex.fruitsvegetables.Screens.lastSpoken;
import static com.garvevex.fruitsvegetables.Screens.opened;
import static com.garvevex.fruitsvegetables.Screens.openedController;
import static com.garvevex.fruitsvegetables.Screens.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garvevex.data.SpeechManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    private static ActivityController<DisplayFruits> learnFruits() {
        TopMainActivity hub = hub("DisplayFruits");
        hub.findViewById(R.id.ivLearn).performClick();
        // The controller is returned instead of the activity so that a test can pause and resume
        // the screen.
        return openedController(hub, DisplayFruits.class);
    }

    private static String shownName(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void fruitsMoveWithWrapAroundAndSayEachName() {
        DisplayFruits fruits = learnFruits().get();
        assertEquals("Apple", shownName(fruits));
        // The first name is said only after the looper has run up to 500 ms, so nothing is
        // recorded before this idle.
        idle(500);
        assertEquals("Apple", lastSpoken());
        // After 5000 ms in all, Apple has been said twice; this is the repeat that the tap and
        // pause tests stop.
        idle(4500);
        assertEquals(2, spoken().size());

        fruits.findViewById(R.id.ivNext).performClick();
        assertEquals("Banana", shownName(fruits));
        idle(500);
        assertEquals("Banana", lastSpoken());

        fruits.findViewById(R.id.ivBack).performClick();
        // Two steps back from Banana pass Apple and wrap to the last fruit, Wood Apple.
        fruits.findViewById(R.id.ivBack).performClick();
        assertEquals("Wood Apple", shownName(fruits));

        fruits.findViewById(R.id.ivBackActivity).performClick();
        assertTrue(fruits.isFinishing());
    }

    @Test
    public void swipesMoveAndTapSaysTheNameAndStopsTheRepeat() {
        DisplayFruits fruits = learnFruits().get();
        // A leftward swipe from x 300 to 100 moves to the next fruit, and a swipe from 100 to 300
        // moves back.
        swipe(fruits, 300, 100);
        assertEquals("Banana", shownName(fruits));
        swipe(fruits, 100, 300);
        assertEquals("Apple", shownName(fruits));
        idle(500);
        int said = spoken().size();

        // A 5-pixel move counts as a tap: it says the current name once, at once, and the ten idle
        // seconds after it bring no repeat.
        swipe(fruits, 200, 205);
        assertEquals(said + 1, spoken().size());
        assertEquals("Apple", lastSpoken());
        idle(10000);
        assertEquals(said + 1, spoken().size());
    }

    @Test
    public void theRepeatStopsWhileLeftAndGoesOnOnReturn() {
        ActivityController<DisplayFruits> fruits = learnFruits();
        idle(500);
        int said = spoken().size();
        // While paused, ten seconds pass with nothing said; after resume the repeat comes back
        // within 4500 ms.
        fruits.pause();
        idle(10000);
        assertEquals(said, spoken().size());
        fruits.resume();
        idle(4500);
        assertEquals(said + 1, spoken().size());
        assertEquals("Apple", lastSpoken());
    }

    /** As when Android brings back a learn screen in a new process, before Home made the speech manager. */
    @Test
    public void learnScreensThatCannotStartCloseWithoutCrashing() {
        // The static manager is saved here and restored in finally, so the tests after this one
        // find it as before.
        SpeechManager speech = MainActivity.speechManager;
        MainActivity.speechManager = null;
        try {
            for (Class<? extends Activity> type : Arrays.asList(DisplayFruits.class, DisplayVegetables.class)) {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).create();
                // Only create is run, so the screen must notice the missing manager during create
                // and finish; destroy must then cope with a screen that never finished setting up.
                assertTrue(screen.get().isFinishing());
                screen.destroy();
            }
        } finally {
            MainActivity.speechManager = speech;
        }
    }

    private static void swipe(DisplayFruits fruits, float fromX, float toX) {
        // Both events share a down time, and the up event comes 50 ms later at the same y, so only
        // x decides the gesture.
        long now = SystemClock.uptimeMillis();
        android.view.View flipper = fruits.findViewById(R.id.vf1);
        flipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void vegetablesOpenOnPotato() {
        TopMainActivity hub = hub("DisplayVegetables");
        hub.findViewById(R.id.ivLearn).performClick();
        DisplayVegetables vegetables = opened(hub, DisplayVegetables.class);
        // Vegetables open on Potato, just as fruits open on Apple, and the first name is said
        // within 500 ms.
        assertEquals("Potato", shownName(vegetables));
        idle(500);
        assertEquals("Potato", lastSpoken());

        // The ad stand-in has no interstitial loaded, so back leaves at once.
        vegetables.onBackPressed();
        assertTrue(vegetables.isFinishing());
    }
}
