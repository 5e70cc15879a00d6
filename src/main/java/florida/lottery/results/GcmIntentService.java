/*
 * Handles incoming GCM intents on the IntentService worker thread. Send errors and server-side
 * deletions are only logged. A data message first waits about two seconds, then records in flagBan
 * whether its "banner" extra is "0", and then calls sendNotification. sendNotification reads
 * flagBan to choose which activity the notification opens, raises the shared badge count and
 * briefly wakes the screen.
 */
package florida.lottery.results;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

import uv.app.config.BadgeUtils;
import uv.app.config.UserSession;

public class GcmIntentService extends IntentService {

    /**
     * Every notification is posted with this one ID, so a new message replaces the one still
     * showing instead of stacking beside it.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    private NotificationManager mNotificationManager;
    /**
     * Set per message in onHandleIntent and read in sendNotification; true sends the tap to
     * WebViewActivity.
     */
    boolean flagBan=false;

    public GcmIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.d("tag12", "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.d("tag12", "Deleted messages on server : "
                        + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Post notification of received message.

                for (int i = 0; i < 2; i++) {
                    // Two passes of a one-second sleep delay the notification by about two
                    // seconds; an interrupt only cuts a sleep short and is ignored.
                    Log.d("tag12", "Working... " + (i + 1)
                            + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
                Log.d("tag12", "Completed work @ " + extras.toString());

                // Banner "0" marks a link message, and sendNotification then opens the "link"
                // extra in WebViewActivity; any other value leads to the loader or splash screen.
                if(extras.getString("banner").equals("0")){
                    flagBan=true;
                }else{
                    flagBan=false;
                }
                // A failure inside sendNotification is only logged, so the wakeful intent below is
                // still completed.
                try {
                    sendNotification(extras);
                    Log.d("tag", "Received: ");

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Post a notification that opens a web page, the loader or the splash screen.
    private void sendNotification(Bundle b) {
        Intent notificationIntent;
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if(flagBan){

            notificationIntent = new Intent(this, WebViewActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("url",b.getString("link"));

        }else{
            // Banner "8" opens LoaderActivity; any other value opens SplashActivity and passes the
            // banner value along.
            if(b.getString("banner").equals("8")){
                notificationIntent = new Intent(this, LoaderActivity.class);
            }else{
                notificationIntent = new Intent(this, SplashActivity.class);
                notificationIntent.putExtra("banner", b.getString("banner"));
            }
            // SINGLE_TOP with CLEAR_TOP reuses a running instance of the target, closing
            // activities above it, rather than stacking a new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle b2 = new Bundle();
            b2.putInt("flag", 1);
            notificationIntent.putExtras(b2);
        }

        // A random request code from 0 to 99999 makes this PendingIntent rarely match an earlier
        // one, which with flags 0 would otherwise be handed back carrying its old extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this,new Random().nextInt(100000) , notificationIntent,
                0);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern alternates off and on in 500 ms steps, starting with a half-second
        // wait.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(b.getString("title"))
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(b.getString("msg1")))
                        .setContentText(b.getString("msg2"))
                        .setPriority(10)
                        .setVibrate(new long[]{500,500, 500,500,500,500,500,500,500})
                        .setSound(soundUri)
                        .setLights(Color.BLUE, 500, 500);

        // The badge count is a static field on UserSession and grows by one for each posted
        // notification; a failure to set the launcher badge is swallowed.
        UserSession.badge_count = UserSession.badge_count + 1;

        try {
            BadgeUtils.setBadge(getApplicationContext(), UserSession.badge_count);
        } catch (Exception e) {
        }

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        PowerManager.WakeLock wl = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "TAG");              //To wake up device if in sleep
        // The 15-second timeout lets the system release the lock by itself, since nothing releases
        // it explicitly.
        wl.acquire(15000);
    }
}
