package com.lornera.chenjunwuliudriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.view.activity.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import com.lornera.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests and the start share: the stand-in server, waiting for its answers, following started screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static StubServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = StubServer.start(18080);
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs the seed driver in through LoginActivity: the session cookie and the saved profile; the screens it opened are dropped. */
    protected void loggedIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_mobile)).setText(RunApp.PHONE);
        ((EditText) login.findViewById(R.id.login_password)).setText(RunApp.PASSWORD);
        login.findViewById(R.id.login_commit).performClick();
        waitFor(() -> Utility.getAccountInfo(app) != null);
        shadowOf(app).clearNextStartedActivities();
    }

    /** Runs the main looper, its clock moving on, until cond holds: server answers arrive from worker threads. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets half a second of replies arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The text a screen shows in the TextView with this id. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The image view shows the picture that the image loader fetched from the server's file of this name. */
    public static boolean showsServerFile(ImageView view, String name) {
        String url = view.getContext().getString(R.string.host_url) + "file/" + name;
        return view.getDrawable() instanceof BitmapDrawable
                && MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
                        .contains(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /** Waits for the next screen that the app starts and brings it up as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextScreen(Application app) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        try {
            Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
