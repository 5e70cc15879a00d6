/*
 * Chooses one of two list fragments from the int extra "flag" and puts it in the content area,
 * only on a fresh start so that recreation keeps the restored one.
 */
package florida.lottery.results;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import florida.fragments.Notif1Frag;
import florida.fragments.NotifListFrag;

/** "flag" 1: the promo notifications; 2: the user's saved lottery numbers. */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A missing flag counts as 1; any other value, such as 2, picks Notif1Frag.
            boolean promos = getIntent().getIntExtra("flag", 1) == 1;
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    promos ? NotifListFrag.newInstance("Notifications") : Notif1Frag.newInstance("Notifications")).commit();
        }
    }
}
