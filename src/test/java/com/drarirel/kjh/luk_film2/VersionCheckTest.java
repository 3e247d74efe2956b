/*
 * Starts a local VersionServer that reports the given release, major and minor numbers. The HTTP
 * proxy properties are pointed at it so the app's fetch reaches it. Each test then launches
 * AlbumActivity and waits for the check's thread before reading the dialog. Which part differs
 * decides whether the dialog forces an update or only offers one. Equal versions, an unreachable
 * server and a silent server show no dialog. The proxy properties are JVM-wide, so stop clears
 * them after each test along with the server.
 */
package com.drarirel.kjh.luk_film2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;

import versionserver.VersionServer;

/** The version check on start, against the stand-in version server reached through the proxy. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    /**
     * The current test's server; it stays null when a test uses none.
     */
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void releaseMismatchMustUpdateAndOkOpensTheStore() throws Exception {
        // A different release gives a message that starts with the server's version, 2.2.1,
        // followed by the update text and the must-update text.
        AlbumActivity activity = launchAgainst("2", "2", "1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("2.2.1"
                + activity.getString(R.string.common_update) + activity.getString(R.string.common_updateneed)));

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.drarirel.kjh.luk_film2", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void majorMismatchMustUpdateAndNoCloses() throws Exception {
        // When only the major number differs, the dialog still forces an update. Its negative
        // button closes the screen without opening anything.
        AlbumActivity activity = launchAgainst("1", "3", "1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(activity.getString(R.string.common_updateneed)));

        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minorMismatchOffersAnUpdateThatLaterDeclines() throws Exception {
        // When only the minor number differs, the dialog offers an update. Its negative button
        // reads "later" and only dismisses the dialog.
        AlbumActivity activity = launchAgainst("1", "2", "5");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.2.5" + activity.getString(R.string.common_update) + activity.getString(R.string.common_updateselect),
                shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.common_later), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void equalVersionsShowNoDialog() throws Exception {
        launchAgainst("1", "2", "1");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreachableServerShowsNoDialogAndTheScreenWorks() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the proxy connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AlbumActivity activity = launchThroughProxy(closedPort);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // After the failed check, the camera button still leaves the screen.
        activity.findViewById(R.id.btn_camera).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceWithNoMobileRadioChecksOverWifi() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // No mobile network info at all, with Wi-Fi connected, must still let the check run.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        launchAgainst("1", "2", "5");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void slowServerDoesNotHoldTheStart() throws Exception {
        // A socket that takes connections and never answers, so each fetch waits out its timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            useProxy(silent.getLocalPort());
            Robolectric.buildActivity(AlbumActivity.class).setup();
            // The thread is looked up while the socket is still open, so it must still be waiting
            // after setup has returned.
            assertNotNull("the start returns while the check still waits", versionCheck());
        }
        // Once the socket is closed, wait for the check to end and expect no dialog.
        awaitVersionCheck();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private AlbumActivity launchAgainst(String release, String major, String minor) throws Exception {
        // Port 0 lets the server pick a free port, whose number is then used for the proxy.
        server = VersionServer.start(0, release, major, minor);
        return launchThroughProxy(server.getAddress().getPort());
    }

    private static AlbumActivity launchThroughProxy(int port) throws Exception {
        useProxy(port);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        awaitVersionCheck();
        return activity;
    }

    private static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Waits for the version check's fetches and shows what they bring. */
    static void awaitVersionCheck() throws InterruptedException {
        // If the thread has already ended, only the looper is idled. Joining first means whatever
        // the thread handed to the main thread is queued before idling runs it.
        Thread check = versionCheck();
        if (check != null) {
            check.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks through all live threads for one named "version check". Returns null if it has ended
     * or was never started.
     */
    private static Thread versionCheck() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("version check")) {
                return thread;
            }
        }
        return null;
    }

    /**
     * Idles after the click so its effects, such as a started activity or a finish, are in place
     * before the caller checks.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
