/*
 * Tests the main screen's drawer actions and the rate-this-app prompt. setUp adds a fake
 * accelerometer so that list row 0 is a present sensor, then starts MainActivity. selectDrawerItem
 * opens the drawer, picks an item, lets the drawer close fully and returns the intent the item
 * started. The prompt tests raise the view counter with countViews, then open the accelerometer
 * screen, whose creation may show the dialog. The button pressed decides whether the prompt comes
 * back at the next threshold, and the completion flag is read back from DataService.
 */
package com.d2r.sensormeter.activity.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.TestSupport;
import com.d2r.sensormeter.service.DataService;
import com.d2r.sensormeter.service.UtilService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's share, rate, report and store actions, and the rate-this-app prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerActionsTest {
    private MainActivity main;
    /**
     * Holds the last accelerometer screen opened, so the rate-now test can read the intent started
     * from its dialog.
     */
    private AccelerometerActivity screen;

    @Before
    public void setUp() {
        TestSupport.addSensor(Sensor.TYPE_ACCELEROMETER, "Test Accelerometer", "Acme Sensors", 19.6f);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent selectDrawerItem(int id) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is fully open before an item is chosen.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigationView = main.findViewById(R.id.nav_view);
        // Calls the selection handler directly instead of tapping the menu view.
        main.onNavigationItemSelected(navigationView.getMenu().findItem(id));
        // let the closing slide run to its end, as frames would
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the drawer's scroller to its end position. The idle that follows
        // runs what that posts, so the drawer reads as closed.
        drawer.computeScroll();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Returns the intent the action started, or null if it started none.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerItemsStartShareStoreAndMailIntents() {
        Intent chooser = selectDrawerItem(R.id.nav_share_app);
        // The share text is wrapped in a chooser, so the ACTION_SEND intent is taken from its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.d2r.sensormeter"));

        Intent rate = selectDrawerItem(R.id.nav_rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.d2r.sensormeter"), rate.getData());
        // Rating from the drawer also marks the prompt complete, so the dialog should no longer
        // appear.
        assertTrue(DataService.getInstance().isRateThisAppComplete(main));

        Intent mail = selectDrawerItem(R.id.nav_report_a_problem);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.report_problem_email), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("1.0"));

        Intent moreApps = selectDrawerItem(R.id.nav_more_apps);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // The publisher name may contain spaces, which the Uri holds as %20. They are decoded back
        // before comparing.
        assertEquals("market://search?q=pub:" + main.getString(R.string.publisher_name), moreApps.getData().toString().replace("%20", " "));
    }

    /** Counts views on the main screen, as that many live-screen openings would. */
    private void countViews(int views) {
        // Each call counts one view, the same as one opening of a live screen.
        for (int i = 0; i < views; i++) {
            UtilService.getInstance().checkAndShowRateThisAppDialog(main);
        }
    }

    private AlertDialog openAccelerometerScreenAndGetDialog() {
        // Resets the recorded dialogs so getLatestDialog can only return a dialog shown by this
        // opening.
        ShadowDialog.reset();
        ListView list = main.findViewById(R.id.id_listViewSensorData);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Builds the screen from the intent the tap started. Any dialog found next was shown while
        // this screen was created.
        screen = Robolectric.buildActivity(AccelerometerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one is no longer showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the click handlers that were posted to the main looper before the test reads the
        // resulting state.
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void rateDialogAppearsAtThresholdUntilRatedOrDeclined() {
        // With threshold T, the counter stands at T-2. The first opening brings it to T-1 with no
        // dialog, and the second reaches T and shows it.
        countViews(DataService.VIEW_COUNT_FOR_RATE_APP_THRESHOLD - 2);
        assertNull(openAccelerometerScreenAndGetDialog());
        AlertDialog dialog = openAccelerometerScreenAndGetDialog();
        assertEquals(main.getString(R.string.rate_app_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // later: asked again at the next threshold
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        // "Later" leaves the prompt incomplete. The next T views bring the dialog back.
        assertFalse(DataService.getInstance().isRateThisAppComplete(main));
        countViews(DataService.VIEW_COUNT_FOR_RATE_APP_THRESHOLD);
        dialog = openAccelerometerScreenAndGetDialog();

        // no thanks: never asked again
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // "No thanks" marks the prompt complete. After another T views no dialog appears.
        assertTrue(DataService.getInstance().isRateThisAppComplete(main));
        countViews(DataService.VIEW_COUNT_FOR_RATE_APP_THRESHOLD);
        assertNull(openAccelerometerScreenAndGetDialog());
    }

    @Test
    public void rateNowOpensTheStorePageAndEndsThePrompt() {
        // The counter starts at T-1, so the first opening reaches the threshold and shows the
        // dialog.
        countViews(DataService.VIEW_COUNT_FOR_RATE_APP_THRESHOLD - 1);
        click(openAccelerometerScreenAndGetDialog(), DialogInterface.BUTTON_POSITIVE);
        // The store intent is started from the accelerometer screen that hosts the dialog, not
        // from the main screen.
        assertEquals(Uri.parse("market://details?id=com.d2r.sensormeter"), shadowOf(screen).getNextStartedActivity().getData());
        assertTrue(DataService.getInstance().isRateThisAppComplete(main));
    }
}
