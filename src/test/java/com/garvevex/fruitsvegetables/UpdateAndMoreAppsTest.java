/*
 * Robolectric tests of what home does with the apps server's records. One test starts AppsServer
 * in a separate JVM and points the app's HTTPS proxy port at it. It then checks the saved update
 * record, the more-apps grid, its icons and a click. The other tests cover back on home without a
 * saved list, and the update dialog driven by saved preferences. The app's network work runs off
 * the main thread, so await polls and drains the main looper until a condition holds.
 */
package com.garvevex.fruitsvegetables;

import static com.garvevex.fruitsvegetables.Screens.home;
import static com.garvevex.fruitsvegetables.Screens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garvevex.extraforall.MoreApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndMoreAppsTest {

    private static SharedPreferences prefs() {
        // This is the same file and mode that FlagReader opens, so values written here are the
        // ones home reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("myAppManagerPrefs", Context.MODE_PRIVATE);
    }

    /** Waits for what the app's background threads do, running the main looper meanwhile. */
    private interface Condition {
        boolean met();
    }

    private static void await(Condition condition) throws InterruptedException {
        // 400 rounds of 50 ms allow about 20 seconds before the final assertion fails.
        for (int i = 0; i < 400 && !condition.met(); i++) {
            Thread.sleep(50);
            // Idling each round lets the callbacks that background work posts to the main thread
            // run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }

    @Test
    public void homeStartSavesTheServersRecordsAndMoreAppsListsThemByMyId() throws Exception {
        // The replacement apps server on a free loopback port; the app reaches it as its proxy.
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/apps-server/AppsServer.java", "0", "stubs/apps-server/data").redirectErrorStream(true).start();
        // The previous proxy port is kept so that finally can restore it for later tests.
        String proxyPort = System.getProperty("https.proxyPort");
        try {
            // Reading the first line blocks until the server has printed it, which it does once it
            // is listening.
            String started = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // The pattern keeps only the digits from a line such as "apps server on port 41234,
            // data …", giving 41234 here.
            System.setProperty("https.proxyPort", started.replaceAll("^apps server on port (\\d+),.*", "$1"));

            MainActivity home = home();
            // Waiting for the more-apps list also covers the update record, which is checked
            // straight after, so both must be saved by then.
            await(() -> !prefs().getString("moreapps", "").isEmpty());
            // These three values come from the server's row for this package.
            assertEquals(2, prefs().getInt("versionCode", 0));
            assertEquals("https://play.google.com/store/apps/details?id=com.garvevex.fruitsvegetables", prefs().getString("PlayURl", ""));
            assertEquals(1, prefs().getInt("AppStatus", 0));

            // With a saved list, back on home opens MoreApps, unlike
            // backOnHomeLeavesWithoutASavedList, where home just finishes.
            home.onBackPressed();
            MoreApps moreApps = opened(home, MoreApps.class);
            GridView grid = moreApps.findViewById(R.id.GridView1);
            // Three apps are listed: the server leaves out the row whose market_url is the asking
            // app's link, and the titles must come in myID order.
            assertEquals(3, grid.getAdapter().getCount());
            String[] byMyId = {"Kids Numbers", "Kids Shapes", "Kids Colours"};
            for (int i = 0; i < byMyId.length; i++) {
                View row = grid.getAdapter().getView(i, null, grid);
                assertEquals(byMyId[i], ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
            }
            ImageView icon = grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivIcon);
            // Glide fades from the placeholder to the fetched icon.
            await(() -> icon.getDrawable() instanceof TransitionDrawable
                    && ((TransitionDrawable) icon.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);

            grid.performItemClick(null, 1, 1);
            // A click on the second entry opens that app's market: link.
            assertEquals("market://details?id=com.example.kids.shapes", shadowOf(moreApps).getNextStartedActivity().getDataString());

            moreApps.findViewById(R.id.tvExit).performClick();
            assertTrue(moreApps.isFinishing());
            // Exit finishes MoreApps and home with it.
            assertTrue(home.isFinishing());
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
            // destroy ends the server JVM, whose accept loop would otherwise run forever.
            server.destroy();
        }
    }

    @Test
    public void backOnHomeLeavesWithoutASavedList() {
        MainActivity home = home();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeOffersTheUpdateOnlyWhenTheSavedVersionIsNewer() {
        String playUrl = "https://play.google.com/store/apps/details?id=com.garvevex.fruitsvegetables";
        // commit writes at once; version 1 gives no dialog while 2 does, so the installed code
        // here must be 1.
        prefs().edit().putInt("versionCode", 1).putString("PlayURl", playUrl).commit();
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs().edit().putInt("versionCode", 2).commit();
        MainActivity home = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so that whatever the button click posted runs before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(playUrl, update.getDataString());
    }
}
