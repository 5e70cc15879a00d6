/*
 * Robolectric base for the app's tests. Before each test it starts ServerStandIn on a private copy
 * of the servers' data file and clears UserSession's statics. After each test it destroys the
 * activities from launch, newest first, then stops the servers. The helpers start screens, follow
 * started intents and pump the main looper.
 */
package florida.lottery.results;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import servers.ServerStandIn;
import uv.app.config.UserSession;

/**
 * Starts the servers' stand-in on a copy of stubs/servers/data.json for each test, with an empty
 * session, and destroys the activities that the test started, since the app's fragments are static.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected ServerStandIn servers;
    protected Path data;
    protected Context app;
    /**
     * Each controller made by launch, kept so stopAll can tear them down in reverse order.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void startServers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = tmp.getRoot().toPath().resolve("data.json");
        // The "servers.data" system property may name another source file; each test gets its own
        // copy, so a test that rewrites data cannot affect the next one.
        Files.copy(Paths.get(System.getProperty("servers.data", "stubs/servers/data.json")), data);
        servers = new ServerStandIn(data);
        UserSession.UID = 0;
        UserSession.VERIFIED = 0;
        UserSession.badge_count = 0;
        // Static fields outlive a test, so without this reset values set by one test would leak
        // into the next.
        UserSession.FNAME = UserSession.LNAME = UserSession.EMAIL = UserSession.COUNTRY = UserSession.CODE = null;
    }

    @After
    public void stopAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            // A test may have destroyed a controller itself, as ClaimScreenTest does, and that
            // controller is skipped here.
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        idle();
        servers.stop();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return launch(type, intent).get();
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller;
    }

    /** Starts the activity that the given one started last. */
    protected Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the server calls answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 15 s of wall time and idles the looper between checks so
        // that replies posted from other threads are delivered; a condition that already holds
        // returns at once.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }
}
