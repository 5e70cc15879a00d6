/*
 * Feeds push messages through the app as the system would and checks the notification and badge
 * they produce. push sends a RECEIVE broadcast limited to the app's package and checks that the
 * receiver started GcmIntentService. It then runs that service's onHandleIntent on the same
 * intent. tapOf checks the posted notification and the badge broadcast, and returns the intent
 * that tapping the notification would start.
 */
package florida.lottery.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotification;

import uv.app.config.UserSession;

/** A push message reaches GcmIntentService through the manifest's receiver and posts a notification. */
public class PushMessageTest extends AppTestBase {

    static final String LINK = "http://www.api-host.example/promo/powerball";

    void push(String banner, String type) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Draw tonight")
                .putExtra("msg1", "POWER BALL jackpot").putExtra("msg2", "Tap to play").putExtra("link", LINK)
                .putExtra("banner", banner).putExtra("message_type", type);
        app.sendOrderedBroadcast(message.setPackage(app.getPackageName()), null);
        idle();
        // Robolectric records a started service without running it, so the test takes the recorded
        // intent and builds and runs the service itself, on the test thread.
        Intent handed = shadowOf((Application) app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, handed).create().get().onHandleIntent(handed);
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification of a message with that banner, checked for its texts and the badge count; its tap's intent. */
    Intent tapOf(String banner, int badge) {
        push(banner, "gcm");
        // Index 0 must be the newest push's notification, since tapOf is called three times within
        // one test.
        ShadowNotification shown = shadowOf(notifications().get(0));
        assertEquals("Draw tonight", shown.getContentTitle().toString());
        assertEquals("POWER BALL jackpot", shown.getBigText().toString());
        assertEquals("Tap to play", shown.getContentText().toString());
        List<Intent> broadcasts = shadowOf((Application) app).getBroadcastIntents();
        // The badge update must be the last broadcast the service sends.
        Intent badgeUpdate = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badgeUpdate.getAction());
        assertEquals(badge, badgeUpdate.getIntExtra("badge_count", 0));
        assertEquals(SplashActivity.class.getName(), badgeUpdate.getStringExtra("badge_count_class_name"));
        return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void messageNotificationOpensWhatItsBannerSays() {
        // The badge grows by one with each message in this test: 1, 2, then 3.
        Intent web = tapOf("0", 1);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(LINK, web.getStringExtra("url"));
        Intent loader = tapOf("8", 2);
        assertEquals(LoaderActivity.class.getName(), loader.getComponent().getClassName());
        assertEquals(1, loader.getIntExtra("flag", 0));
        Intent splash = tapOf("3", 3);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("3", splash.getStringExtra("banner"));
        assertEquals(1, splash.getIntExtra("flag", 0));
    }

    @Test
    public void sendErrorsAndDeletedMessagesAreOnlyLogged() {
        push("0", "send_error");
        push("0", "deleted_messages");
        // Neither message type may post a notification or raise the badge; GoogleCloudMessaging as
        // used here reads the type from the message_type extra.
        assertTrue(notifications().isEmpty());
        assertEquals(0, UserSession.badge_count);
    }
}
