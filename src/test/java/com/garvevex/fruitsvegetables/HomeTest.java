/*
 * Robolectric tests of the home screen, the category hub and Settings. Each test builds
 * MainActivity through Screens, clicks real views and checks the drawables, toasts and intents
 * that come out. Started activities are not launched on their own; the tests take the queued
 * intent from the activity's shadow and build the next screen from it. Besides its checks, the
 * first test prints the home screen's view tree to standard output.
 */
package com.garvevex.fruitsvegetables;

import static com.garvevex.fruitsvegetables.Screens.home;
import static com.garvevex.fruitsvegetables.Screens.hub;
import static com.garvevex.fruitsvegetables.Screens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevex.extraforall.MoreApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsItsButtons() {
        MainActivity home = home();
        // Building home must leave the static speech manager set; learn screens that start without
        // it finish at once, as LearnTest shows.
        assertNotNull(MainActivity.speechManager);
        assertButton(home, R.id.iv1, R.drawable.btn_fruits);
        assertButton(home, R.id.iv2, R.drawable.btn_vegetables);
        assertButton(home, R.id.ivSettings, R.drawable.btn_settings);
        // The README's start command runs this test: it prints what the home screen shows.
        System.out.println("Home screen of " + home.getString(R.string.app_name) + ":");
        print(home.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void assertButton(MainActivity home, int id, int drawable) {
        ImageView button = home.findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        // getCreatedFromResId gives the resource the drawable was inflated from, so this checks
        // which image the button shows, not just that it shows one.
        assertEquals(drawable, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    private static void print(View view, String indent) {
        // Views without an id print no name; getResourceEntryName gives the short id name, such as
        // iv1, without the package or type.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        // Text views print their text, and other views print their content description; a null
        // prints nothing after the class name.
        CharSequence shows = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        System.out.println(indent + view.getClass().getSimpleName() + id + (shows == null ? "" : " \"" + shows + "\""));
        // Children are printed depth first, each level indented two more spaces than its parent,
        // so the output reads as a tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void categoryHubShowsItsPicture() {
        // hub builds a new home, clicks the vegetables button and builds the hub from the intent
        // that click queued.
        TopMainActivity hub = hub("DisplayVegetables");
        ImageView picture = hub.findViewById(R.id.ivLearn);
        assertEquals(R.drawable.vegetables, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals("Practice 1", ((TextView) hub.findViewById(R.id.tvPractice1)).getText().toString());

        hub.findViewById(R.id.ivBackActivity).performClick();
        // The back arrow finishes the hub instead of starting another home.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void settingsOpenOnlyOnLongPress() {
        MainActivity home = home();
        home.findViewById(R.id.ivSettings).performClick();
        // A short press only shows the toast; the null from getNextStartedActivity means no intent
        // was queued.
        assertEquals("Hold for 3 seconds.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.ivSettings).performLongClick();
        Settings settings = opened(home, Settings.class);
        ListView rows = settings.findViewById(R.id.lvSettings);
        // There are four rows, in the order that settingsRowsStartTheirIntents clicks them: more
        // apps, share, rate and feedback.
        assertEquals(4, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("More Applications", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void settingsRowsStartTheirIntents() {
        MainActivity home = home();
        home.findViewById(R.id.ivSettings).performLongClick();
        Settings settings = opened(home, Settings.class);
        ListView rows = settings.findViewById(R.id.lvSettings);
        String store = "https://play.google.com/store/apps/details?id=com.garvevex.fruitsvegetables";

        // Each click is checked before the next, because getNextStartedActivity takes the intent
        // off the queue, leaving the next click's intent first in line.
        rows.performItemClick(null, 0, 0);
        assertEquals(MoreApps.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        rows.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent as its EXTRA_INTENT, so the action, type and
        // text are read from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(store));

        rows.performItemClick(null, 2, 2);
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Starting the market: intent does not throw here, so the web fallback is not taken and
        // the market link is what gets recorded.
        assertEquals("market://details?id=com.garvevex.fruitsvegetables", rate.getDataString());

        rows.performItemClick(null, 3, 3);
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:" + settings.getString(R.string.feedback_email), feedback.getDataString());
        assertEquals(settings.getString(R.string.app_name), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
