/*
 * Copies a saved session from shared preferences into UserSession's static fields, then starts
 * HomeActivity and finishes, so the launcher screen does not stay on the back stack.
 */
package florida.lottery.results;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import uv.app.config.UserSession;

/** The launcher: restores the session saved in "LOTTORNTER_PREF", then opens HomeActivity. */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = getSharedPreferences("LOTTORNTER_PREF", Context.MODE_PRIVATE);
        // "flag" marks that a session was saved; without it the static fields keep whatever they
        // hold and only HomeActivity is opened.
        if (sharedPref.contains("flag")) {
            // A missing uid becomes -1, verified 0 and country "US".
            UserSession.UID = sharedPref.getInt("uid", -1);
            UserSession.VERIFIED = sharedPref.getInt(UserSession.KEY_VERIFIED, 0);
            UserSession.COUNTRY = sharedPref.getString(UserSession.KEY_COUNTRY, "US");
            UserSession.FNAME = sharedPref.getString(UserSession.KEY_FNAME, null);
            UserSession.LNAME = sharedPref.getString(UserSession.KEY_LNAME, null);
            UserSession.EMAIL = sharedPref.getString(UserSession.KEY_EMAIL, null);
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
