/*
 * Drives the driver app's start-up, update check, location reporting, crash handling and area-code
 * lookup under Robolectric, against the fake server the harness holds in server. Each test sets
 * the server's version or files, and the login state through loggedIn(), before launching a
 * screen, because the app reads them during the launch. It then steps the main looper or polls
 * with waitFor until the expected dialog, toast, upload or view appears. The helpers above the
 * tests launch the splash as the launcher would, wait for the update offer, and feed GPS fixes
 * into the shadow LocationManager.
 */
package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.common.MyApplication;
import com.lornera.chenjunwuliudriver.common.MyCrashHandler;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.control.service.HyhService;
import com.lornera.chenjunwuliudriver.view.activity.LoginActivity;
import com.lornera.chenjunwuliudriver.view.activity.MainActivity;
import com.lornera.chenjunwuliudriver.view.activity.SettingActivity;
import com.lornera.chenjunwuliudriver.view.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Start, update check, location reporting, crash report and area names. */
public class StartTest extends AppHarness {
    /**
     * File name under which the fake server serves version 1.1; removing it from server.files()
     * makes the download fail.
     */
    private static final String NEW_APK = "driver-1.1.apk";

    /** Launches the app as the launcher does. */
    private SplashActivity splash() {
        // Gives SplashActivity the same launch intent the launcher sends, and setup() takes it
        // through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** Waits for the new-version offer on screen. */
    private static AlertDialog offer() {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The title must read exactly "发现新版本 1.1", so this only succeeds after
            // server.setVersion(..., "1.1", ...). An older dialog that getLatestAlertDialog still
            // returns fails the isShowing check.
            return d != null && d.isShowing() && "发现新版本 1.1".equals(shadowOf(d).getTitle().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A second later, the location provider reports a fix. */
    private void fix(double lat, double lng) {
        // The one-second step moves the elapsed-realtime clock forward, so each fix carries a
        // later elapsed time than the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow hands the fix to the listeners registered for the GPS provider, and idle()
        // runs the callbacks they posted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertHere(double lat, double lng) {
        // Idles first so a delivery still queued on the main looper has reached the app before the
        // stored position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lat, Utility.getCurrentLocation(app).getLat(), 1e-9);
        assertEquals(lng, Utility.getCurrentLocation(app).getLng(), 1e-9);
    }

    // ---- 1 Start ----

    @Test
    public void startShowsVersionAndWelcomeThenOpensLoginOrMain() {
        SplashActivity splash = splash();
        assertEquals("司机版v1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        // Launching the splash also starts HyhService.
        assertEquals(HyhService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ImageView welcome = splash.findViewById(R.id.img_lay);
        // The splash moves on only after this wait, once the welcome image shows the server's
        // welcome.png.
        waitFor(() -> showsServerFile(welcome, "welcome.png"));
        // With no one logged in the splash opens LoginActivity, finishes itself and shows no
        // toast.
        assertTrue(nextScreen(app) instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // After loggedIn(), the same launch opens MainActivity instead.
        loggedIn();
        splash();
        assertTrue(nextScreen(app) instanceof MainActivity);
    }

    // ---- 2 Update check ----

    @Test
    public void settingsOffersTheNewerVersionAndInstallsIt() throws Exception {
        // Version code 2, name 1.1, not forced, against the app's 1.0.
        server.setVersion(2, "1.1", false);
        loggedIn();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.setting_update_lay).performClick();
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the waitFor lambda keep the intent it polls, since a lambda
        // cannot assign a local variable.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file at the intent's data path must match the server's APK byte for byte.
        assertArrayEquals(server.files().get(NEW_APK), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    /**
     * The steps share state and must stay in this order. Each step changes the server version or
     * files the next launch sees, and the login from the first step carries through them all.
     */
    @Test
    public void updateCheckBranches() {
        // no newer version, asked in Settings: it says so
        loggedIn();
        // No setVersion has run yet, so the server offers no newer version.
        Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.setting_update_lay).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // a newer, optional version refused at start: the start goes on
        server.setVersion(2, "1.1", false);
        splash();
        offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining an optional update continues to MainActivity, because the user is still logged
        // in from the first step.
        assertTrue(nextScreen(app) instanceof MainActivity);

        // a forced update refused: the app closes
        server.setVersion(2, "1.1", true);
        SplashActivity refused = splash();
        offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(refused::isFinishing);

        // a forced update whose download fails: it says so and the app closes too
        server.files().remove(NEW_APK);
        SplashActivity failed = splash();
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(failed::isFinishing);
        // Two more seconds pass and still no activity has started: neither an installer nor the
        // next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- 25 Location reporting ----

    @Test
    public void eachFixIsUploadedAndKeptAsTheCurrentPosition() {
        fix(32.0487, 118.7977);
        waitFor(() -> server.locations().size() == 1);
        // Checks the uploaded record's lng field against the fix just given.
        assertEquals(118.7977, server.locations().get(0).get("lng").getAsDouble(), 1e-9);

        fix(33.552, 119.026);
        // The second fix is only looked for among the uploads once 60 s of looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the next scan
        waitFor(() -> server.locations().size() == 2);
        assertEquals(33.552, server.locations().get(1).get("lat").getAsDouble(), 1e-9);
        assertHere(33.552, 119.026);
    }

    @Test
    public void unforcedLocationRequestsWaitTenSeconds() {
        MyApplication my = (MyApplication) app;
        fix(32.0487, 118.7977);
        assertHere(32.0487, 118.7977);
        // This fix arrives, but the stored position keeps the first one until a request is let
        // through.
        fix(33.552, 119.026);
        my.requestLocation(false); // within 10 s of the start: refused
        assertHere(32.0487, 118.7977);
        my.requestLocation(true); // forced: always goes
        assertHere(33.552, 119.026);

        fix(31.312, 120.617);
        // Backdates the last request by 10 001 ms, one millisecond past the 10 000 ms limit.
        Utility.saveLongToMainSP(app, "SP_MAIN_LAST_REQUEST_TIME", System.currentTimeMillis() - 10001);
        my.requestLocation(false); // 10 s after the last request: goes
        assertHere(31.312, 120.617);
        fix(31.2317, 121.4846);
        my.requestLocation(false); // that request started the 10 s again
        assertHere(31.312, 120.617);
    }

    // ---- 26 Crash report ----

    @Test
    public void crashIsReportedAndHandedOnToThePreviousHandler() throws Exception {
        // The app installed MyCrashHandler as the default handler when it started.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof MyCrashHandler);
        List<Throwable> handedOn = new ArrayList<>();
        // The recording lambda becomes the handler that the first init finds in place. On the
        // second pass init finds the crash handler itself, and the single hand-on checked below
        // shows it must not pass the crash to itself.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        MyCrashHandler crash = MyCrashHandler.getInstance();
        try {
            for (int start = 0; start < 2; start++) { // as MyApplication installs it, started twice
                crash.init(app);
                Thread.setDefaultUncaughtExceptionHandler(crash);
            }
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "worker");
            worker.start();
            worker.join();
        } finally { // back as the app installs it in this JVM (no handler before it)
            Thread.setDefaultUncaughtExceptionHandler(null);
            crash.init(app);
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        assertEquals(1, handedOn.size());
        assertEquals("boom", handedOn.get(0).getMessage());
        // Expects exactly one report file under files/crash, holding the app version, the thread
        // name and the exception line.
        File[] reports = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("version: 1.0") && report.contains("thread: worker")
                && report.contains("java.lang.IllegalStateException: boom"));
    }

    // ---- 27 Area names ----

    @Test
    public void homeCardShowsTheWaybillsCities() {
        loggedIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The home card is filled asynchronously, so this waits for a non-empty departure city
        // before comparing.
        waitFor(() -> {
            TextView from = main.findViewById(R.id.item_homePage_tv_fromCity);
            return from != null && from.getText().length() > 0;
        });
        // The card shows the city names, not the area codes, of the waybill the server returns.
        assertEquals("南京市", ((TextView) main.findViewById(R.id.item_homePage_tv_fromCity)).getText().toString());
        assertEquals("淮安市", ((TextView) main.findViewById(R.id.item_homePage_tv_toCity)).getText().toString());
    }

    @Test
    public void areaCodesNameTheirCity() {
        // Lookups are checked only once the application has loaded its area-code map.
        waitFor(() -> ((MyApplication) app).areaCodeNameMap != null);
        // District and city codes both resolve to their city name, and a code that is unknown or
        // "0" gives an empty string.
        assertEquals("徐州市", Utility.getCity(app, "320303")); // a district
        assertEquals("无锡市", Utility.getCity(app, "320213"));
        assertEquals("淮安市", Utility.getCity(app, "320800")); // a city
        assertEquals("北京市", Utility.getCity(app, "110105")); // a district of a municipality
        assertEquals("", Utility.getCity(app, "999999")); // unknown
        assertEquals("", Utility.getCity(app, "0")); // a waybill without one
    }
}
