/*
 * Static helpers that the tests share. Each screen is built by Robolectric from the intent the
 * previous screen queued, checked to name the expected class, and taken through setup. The speech
 * helpers read the shadow of the latest TextToSpeech instance, so they see the engine of the
 * manager created most recently.
 */
package com.garvevex.fruitsvegetables;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

/** Moves through the app as its own screens start each other. */
final class Screens {

    static MainActivity home() {
        // setup runs create, start, resume and makes the window visible, so home is fully shown
        // and its start-up work has run.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The screen that {@code from} started last, created from the intent it sent. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        return openedController(from, type).get();
    }

    /** As {@link #opened}, with the controller that pauses and resumes the screen. */
    static <T extends Activity> ActivityController<T> openedController(Activity from, Class<T> type) {
        // The intent is removed from the queue as it is read; calling this twice for one start
        // finds null and fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Home, then the hub of a category ("DisplayFruits" or "DisplayVegetables"). */
    static TopMainActivity hub(String category) {
        MainActivity home = home();
        // Any category other than "DisplayFruits" opens vegetables.
        home.findViewById(category.equals("DisplayFruits") ? R.id.iv1 : R.id.iv2).performClick();
        return opened(home, TopMainActivity.class);
    }

    static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs every message that falls due in
        // that span, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the speech manager that MainActivity made has said, oldest first. */
    static java.util.List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    static String lastSpoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private Screens() {
    }
}
