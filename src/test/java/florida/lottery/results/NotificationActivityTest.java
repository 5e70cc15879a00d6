/*
 * Feeds the servers through UserSession.performPostCall or their data file, then opens
 * NotificationActivity with flag 2 or 1 and checks the rows its adapters build. open polls until
 * the list has rows, because the lists fill from server replies.
 */
package florida.lottery.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import uv.app.config.UserSession;

/** NotificationActivity lists the user's saved numbers (flag 2) or the promos (flag 1). */
public class NotificationActivityTest extends AppTestBase {

    static ListView open(Activity activity, int listId) throws Exception {
        ListView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void savedNumbersOfTheSessionsUserAreListed() throws Exception {
        // One save for uid 8 and one for uid 9, so the list must hold only the row of the
        // session's uid.
        for (String uid : new String[] {"8", "9"}) {
            HashMap<String, String> save = new HashMap<String, String>();
            save.put("flag", "SAVE");
            save.put("uid", uid);
            save.put("company", "FANTASY5");
            save.put("numbers", " 1" + uid + " 22");
            UserSession.performPostCall("http://backend.example/apiservice/savelotternotif.php", save);
        }
        // Written to the preferences rather than UserSession, since this test expects the
        // saved-numbers screen to take the uid from there.
        app.getSharedPreferences("LOTTORNTER_PREF", Context.MODE_PRIVATE).edit().putInt("flag", 1).putInt("uid", 9).commit();
        ListView list = open(start(NotificationActivity.class, new Intent().putExtra("flag", 2)), R.id.lvNotifResult);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("FANTASY5", text(row, R.id.tvNotifCompany));
        // The posted " 19 22" is expected back as "19 22".
        assertEquals("19 22", text(row, R.id.tvNotifMsg1));
    }

    @Test
    public void promoNotificationsAreListedAlsoWhenTheScreenTurns() throws Exception {
        ActivityController<NotificationActivity> promos = launch(NotificationActivity.class, new Intent().putExtra("flag", 1));
        ListView list = open(promos.get(), R.id.lvNotifcations);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Jackpot alert", text(row, R.id.tvNotifTitle));
        assertEquals("POWER BALL jackpot is $350 million", text(row, R.id.tvNotifMsg1));
        assertEquals("Draw on Wednesday", text(row, R.id.tvNotifMsg2));
        assertEquals("2026-12-16", text(row, R.id.tvNotifDate));
        // After recreation the list must fill again, and the newest dialog must belong to the new
        // activity.
        promos.recreate();
        // getBaseContext unwraps the dialog's context to the activity it was made for.
        assertSame(promos.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        assertEquals(2, open(promos.get(), R.id.lvNotifcations).getAdapter().getCount());
    }
}
