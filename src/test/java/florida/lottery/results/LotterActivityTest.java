/*
 * Opens LotterActivity with a known session and checks its rows, the lucky-number panels and the
 * last-result dialog. Each game is described by the same index in the parallel tables below: the
 * ball to tap, the company, the count of main and extra numbers, and the bounds. The assertions
 * read the screen, the toasts and the servers' log.
 */
package florida.lottery.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hipmob.android.HipmobCore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uv.app.config.UserSession;

/** The main screen's rows, the lucky numbers and the last result. */
public class LotterActivityTest extends AppTestBase {

    static final int[] BALLS = {R.id.imvBall1, R.id.imvBall2, R.id.imvLotto1, R.id.imvLotto2, R.id.imvLotto3};
    static final String[] COMPANIES = {"POWER BALL", "MEGA MILLIONS", "LUCKY MONEY", "FANTASY5", "PLAY4"};
    /**
     * {main, extra} counts: {5, 0} at index 3 means five distinct main numbers and no extra, so
     * each row there is 5 long.
     */
    static final int[][] WHITE_RED = {{5, 1}, {5, 1}, {4, 1}, {5, 0}, {4, 0}};
    /**
     * Upper bounds, main then extra: at index 0 the main numbers run 1 to 69 and the extra 1 to
     * 26; where there is no extra the second bound is never read.
     */
    static final int[][] MAXIMA = {{69, 26}, {75, 15}, {47, 17}, {36, 36}, {9, 9}};
    /**
     * Seven views per row, more than the six any game needs, so the unused ones must be hidden.
     */
    static final int[] BALL_VIEWS = {R.id.tvB1, R.id.tvB2, R.id.tvB3, R.id.tvB4, R.id.tvB5, R.id.tvB6, R.id.tvB7};

    LotterActivity lotter;

    @Before
    public void openMainScreen() {
        UserSession.UID = 5;
        UserSession.FNAME = "Ann";
        UserSession.EMAIL = "ann@example.com";
        UserSession.REGID = "push-token";
        lotter = start(LotterActivity.class, new Intent());
    }

    Intent click(int id) {
        lotter.findViewById(id).performClick();
        idle();
        // Takes the started intent, so each click returns only its own start, or null when there
        // is none.
        return shadowOf(lotter).getNextStartedActivity();
    }

    int drawableOf(View view) {
        // An ImageView is checked by its image and any other view by its background, through the
        // resource id Robolectric records.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowsOpenBothListsAndTheChat() {
        Intent promos = click(R.id.llPromo);
        assertEquals(NotificationActivity.class.getName(), promos.getComponent().getClassName());
        assertEquals(1, promos.getIntExtra("flag", 0));
        Intent notifs = click(R.id.llNotifs);
        assertEquals(NotificationActivity.class.getName(), notifs.getComponent().getClassName());
        assertEquals(2, notifs.getIntExtra("flag", 0));
        // Before any numbers are saved the bell shows the plain icon; after a save the alert icon
        // is expected.
        assertEquals(R.drawable.notific, drawableOf(lotter.findViewById(R.id.imvNotif)));
        Intent chat = click(R.id.llChat);
        assertEquals(HipmobCore.class.getName(), chat.getComponent().getClassName());
        assertEquals("5", chat.getStringExtra("com.hipmob.android.KEY_DEVICEID"));
        assertEquals("Ann", chat.getStringExtra("com.hipmob.android.KEY_NAME"));
        assertEquals("ann@example.com", chat.getStringExtra("com.hipmob.android.KEY_EMAIL"));
        assertEquals("push-token", chat.getStringExtra("com.hipmob.android.KEY_PUSH_TOKEN"));
    }

    /** Taps the lottery's ball and waits until its numbers are saved. */
    Fragment openNumbers(int lottery) throws Exception {
        click(BALLS[lottery]);
        // The save is a server call, so the toast is polled; the panel is then found by the
        // company as fragment tag.
        waitFor(() -> ("Your " + COMPANIES[lottery] + " numbers are saved").equals(ShadowToast.getTextOfLatestToast()));
        return lotter.getSupportFragmentManager().findFragmentByTag(COMPANIES[lottery]);
    }

    static int[][] rows(Fragment numbers) {
        ListAdapter adapter = ((ListView) numbers.getView().findViewById(R.id.lVNumss)).getAdapter();
        int[][] rows = new int[adapter.getCount()][];
        for (int i = 0; i < rows.length; i++) {
            // Cloned so the rows kept in before stay fixed when a refresh rewrites the adapter's
            // arrays.
            rows[i] = ((int[]) adapter.getItem(i)).clone();
        }
        return rows;
    }

    @Test
    public void luckyNumbersKeepEachGamesRuleAndAreSaved() throws Exception {
        for (int lottery = 0; lottery < COMPANIES.length; lottery++) {
            Fragment numbers = openNumbers(lottery);
            assertEquals(R.drawable.notificalert, drawableOf(lotter.findViewById(R.id.imvNotif)));
            assertEquals(COMPANIES[lottery], ((TextView) numbers.getView().findViewById(R.id.tvBoxTitle)).getText());
            int white = WHITE_RED[lottery][0], red = WHITE_RED[lottery][1];
            int[][] rows = rows(numbers);
            assertEquals(5, rows.length);
            String posted = "";
            for (int[] row : rows) {
                assertEquals(white + red, row.length);
                for (int i = 0; i < row.length; i++) {
                    // The main bound holds while i < white and the extra bound after it; at index
                    // 0, position 5 is the extra and must be 1 to 26.
                    assertTrue(row[i] >= 1 && row[i] <= MAXIMA[lottery][i < white ? 0 : 1]);
                    // The loop runs only for main positions, so main numbers must all differ while
                    // the extra may repeat one of them.
                    for (int j = 0; j < i && i < white; j++) {
                        assertNotEquals(row[j], row[i]);
                    }
                }
                // Each row becomes " [a, b, ...]" after the company, the form the servers log for
                // a save.
                posted += " " + Arrays.toString(row);
            }
            assertTrue(servers.log.contains("saved for uid 5: " + COMPANIES[lottery] + posted));
            ListView list = numbers.getView().findViewById(R.id.lVNumss);
            View shown = list.getAdapter().getView(0, null, list);
            for (int i = 0; i < BALL_VIEWS.length; i++) {
                TextView ball = shown.findViewById(BALL_VIEWS[i]);
                // Only the first white + red views are visible, and the one at position white gets
                // the red circle.
                assertEquals(i < white + red, ball.getVisibility() == View.VISIBLE);
                if (i < white + red) {
                    assertEquals(String.valueOf(rows[0][i]), ball.getText().toString());
                    assertEquals(i == white ? R.drawable.circle_red : R.drawable.circle, drawableOf(ball));
                }
            }
            numbers.getView().findViewById(R.id.imvNumClose).performClick();
            idle();
            assertFalse(numbers.isAdded());
        }
        // After the saves the showBanner preference is 1.
        assertEquals(1, lotter.getSharedPreferences("LOTTORNTER_PREF", Context.MODE_PRIVATE).getInt("showBanner", 0));
    }

    @Test
    public void refreshMakesNewRowsAndSaveEmailsThem() throws Exception {
        Fragment numbers = openNumbers(0);
        int[][] before = rows(numbers);
        numbers.getView().findViewById(R.id.btRefresh).performClick();
        idle();
        // Compared as text because arrays compare by identity; a refresh must give different rows.
        assertNotEquals(Arrays.deepToString(before), Arrays.deepToString(rows(numbers)));
        numbers.getView().findViewById(R.id.btRSave).performClick();
        // Saving closes the panel and logs an email with the game's numbers, both after a server
        // reply.
        waitFor(() -> !numbers.isAdded()
                && servers.log.stream().anyMatch(l -> l.startsWith("email to ann@example.com: your POWER BALL numbers are ")));
    }

    @Test
    public void lastResultIsShownOrTheServersMessage() throws Exception {
        click(R.id.imvInfo1);
        // Polled until the dialog holds the date view, since the result comes from a server call.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvDialogDate) != null);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Date : 2026-12-16", ((TextView) result.findViewById(R.id.tvDialogDate)).getText().toString());
        assertEquals("08 19 27 41 62  PB 14", ((TextView) result.findViewById(R.id.tvDialogNumbs)).getText().toString());
        // The sixth info view's game has no result, so only the servers' message appears, as a
        // toast.
        click(R.id.imvInfo6);
        waitFor(() -> "No result yet for PLAY4".equals(ShadowToast.getTextOfLatestToast()));
    }
}
