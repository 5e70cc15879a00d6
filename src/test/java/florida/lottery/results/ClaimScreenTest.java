/*
 * Drives LoaderActivity's claim screen. Each claim call rewrites the data file, taps the claim
 * button and waits for the intent that the tap starts, so one test checks three outcomes in turn.
 * The countdown tests shift the fragment's startTime by reflection instead of waiting real
 * minutes, then count the main-screen starts in a short window.
 */
package florida.lottery.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import uv.app.config.UserSession;

/** The claim screen in LoaderActivity, and the web pages. */
public class ClaimScreenTest extends AppTestBase {

    static final String CLAIM = "http://www.api-host.example/promo/claim";

    Intent claim(Activity loader, String claims) throws Exception {
        Files.write(data, ("{\"claims\": " + claims + "}").getBytes("UTF-8"));
        loader.findViewById(R.id.btlottClaim).performClick();
        // The reply comes off the main thread, so the start is polled; peek leaves the intent for
        // getNextStartedActivity, which takes it, so the next claim sees only its own start.
        waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null);
        return shadowOf(loader).getNextStartedActivity();
    }

    @Test
    public void claimScreenCountsDownAndFollowsTheClaimLinkWhileItIsOpen() throws Exception {
        UserSession.FNAME = "Ann";
        Activity loader = start(LoaderActivity.class, new Intent());
        assertEquals("Ann", ((TextView) loader.findViewById(R.id.tvLottName)).getText().toString());
        TextView timer = loader.findViewById(R.id.tvLottTimer);
        waitFor(() -> "TIME LEFT : 07: 59".equals(timer.getText().toString()));

        // flag 0 opens the link inside the app, in PromoWebActivity, with the link as "url".
        Intent promo = claim(loader, "[{\"flag\": 0, \"link\": \"" + CLAIM + "\"}]");
        assertEquals(PromoWebActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals(CLAIM, promo.getStringExtra("url"));

        // flag 1 sends the link to a viewing activity and finishes the loader.
        Intent browser = claim(loader, "[{\"flag\": 1, \"link\": \"" + CLAIM + "\"}]");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(CLAIM, browser.getDataString());
        assertTrue(loader.isFinishing());

        // flag 1 without a link gives a fixed redirect link that carries the session's uid, here 0
        // from the reset.
        Intent fallback = claim(loader, "[{\"flag\": 1}]");
        assertEquals("http://www.api-host.example/apiservice/redirectlot.php?appflorida&uid=0&flag=2", fallback.getDataString());

        // A second loader is destroyed right after its tap; once the log holds four entries its
        // reply has come, and the closed screen must start nothing.
        ActivityController<LoaderActivity> closed = launch(LoaderActivity.class, new Intent());
        closed.get().findViewById(R.id.btlottClaim).performClick();
        closed.pause().stop().destroy();
        waitFor(() -> servers.log.size() == 4);
        assertEquals(0, startsOf(closed.get()));
    }

    /** Counts what the loader starts in about a second and a half of timer ticks and server replies. */
    static int startsOf(Activity loader) throws InterruptedException {
        int starts = 0;
        // 75 rounds of idle and a 20 ms sleep make the window; each started intent is drained and
        // must be the main screen.
        for (int i = 0; i < 75; i++, Thread.sleep(20)) {
            idle();
            for (Intent next; (next = shadowOf(loader).getNextStartedActivity()) != null; starts++) {
                assertEquals(LotterActivity.class.getName(), next.getComponent().getClassName());
            }
        }
        return starts;
    }

    /** Sets the loader's countdown as started the given time ago, as System.currentTimeMillis is the real clock. */
    static void startedAgo(LoaderActivity loader, long millis) throws Exception {
        Fragment draw = loader.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Field startTime = draw.getClass().getDeclaredField("startTime");
        startTime.setAccessible(true);
        // Moves the private startTime back by millis against the real clock, so the countdown
        // behaves as if that much time had passed.
        startTime.setLong(draw, System.currentTimeMillis() - millis);
    }

    @Test
    public void countdownOpensTheMainScreenOnceAtItsEndAlsoAfterTheAppWasLeft() throws Exception {
        LoaderActivity loader = start(LoaderActivity.class, new Intent());
        // 479000 ms is one second short of the 8:00 that the first tick counts down from, so the
        // end falls inside the window and must open the main screen exactly once.
        startedAgo(loader, 7 * 60000 + 59000);
        assertEquals(1, startsOf(loader));

        ActivityController<LoaderActivity> left = launch(LoaderActivity.class, new Intent());
        left.pause().stop();
        // Nine minutes is already past the end while the screen is stopped; after the restart the
        // expired countdown must still open the main screen only once.
        startedAgo(left.get(), 9 * 60000);
        left.restart().resume();
        assertEquals(1, startsOf(left.get()));
    }

    @Test
    public void crossOpensTheMainScreenAndWelcomesAnUnnamedUser() {
        Activity loader = start(LoaderActivity.class, new Intent());
        // FNAME is null after the reset, so the name view shows WELCOME.
        assertEquals("WELCOME", ((TextView) loader.findViewById(R.id.tvLottName)).getText().toString());
        loader.findViewById(R.id.imvLottCross).performClick();
        assertEquals(LotterActivity.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loader.isFinishing());
    }

    @Test
    public void webActivitiesShowTheirUrl() {
        for (Class<? extends WebViewActivity> type : new Class[] {WebViewActivity.class, PromoWebActivity.class}) {
            WebViewActivity web = start(type, new Intent().putExtra("url", CLAIM));
            assertEquals(CLAIM, shadowOf(web.webView).getLastLoadedUrl());
        }
    }
}
