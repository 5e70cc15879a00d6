/*
 * Checks both ways out of SplashActivity: with no saved session HomeActivity shows
 * Screen2Fragment, and with a saved verified session HomeActivity finishes and starts
 * LotterActivity.
 */
package florida.lottery.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import florida.fragments.Screen2Fragment;

import org.junit.Test;

import uv.app.config.UserSession;

/** The launcher restores the session and lands on the phone screen or the main screen. */
public class LaunchTest extends AppTestBase {

    @Test
    public void newUserLandsOnThePhoneScreen() throws Exception {
        Activity home = follow(start(SplashActivity.class, new Intent()));
        assertTrue(((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.containerHome) instanceof Screen2Fragment);
    }

    @Test
    public void verifiedSessionLandsOnTheMainScreen() throws Exception {
        // "flag" makes SplashActivity read the other keys; uid 7 and the first name must come back
        // in UserSession.
        app.getSharedPreferences("LOTTORNTER_PREF", Context.MODE_PRIVATE).edit().putInt("flag", 1).putInt("uid", 7)
                .putInt(UserSession.KEY_VERIFIED, 1).putString(UserSession.KEY_FNAME, "Ann").commit();
        Activity splash = start(SplashActivity.class, new Intent());
        assertTrue(splash.isFinishing());
        Activity home = follow(splash);
        // A verified user only passes through HomeActivity, which finishes at once.
        assertTrue(home.isFinishing());
        assertEquals(7, UserSession.UID);
        assertEquals("Ann", UserSession.FNAME);
        assertTrue(follow(home) instanceof LotterActivity);
    }
}
