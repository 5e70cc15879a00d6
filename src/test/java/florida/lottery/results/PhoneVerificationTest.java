/*
 * Drives HomeActivity's phone screen through its dialogs and checks the result in the app and in
 * the servers' log. continueWith types a number and presses Continue, and sendCode also confirms
 * the number and waits for the code dialog. The tests then type a code into that dialog and press
 * Submit.
 */
package florida.lottery.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import uv.app.config.UserSession;

/** Phone verification on HomeActivity's phone screen. */
public class PhoneVerificationTest extends AppTestBase {

    HomeActivity home;

    @Before
    public void openPhoneScreen() {
        // Set before start so the screen reads it when it is created; the first test expects it to
        // prefill the dialling code 44.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        home = start(HomeActivity.class, new Intent());
    }

    AlertDialog continueWith(String number) {
        ((EditText) home.findViewById(R.id.etNumber)).setText(number);
        home.findViewById(R.id.btCOntinue).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Continue, Ok on the confirm dialog, and the code dialog once the SMS is sent. */
    AlertDialog sendCode(String number) throws Exception {
        AlertDialog confirm = continueWith(number);
        assertEquals("Is This Your Correct Number?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The code dialog, the one holding etSmsCode, appears only after the send request returns,
        // so a single idle is not enough.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etSmsCode) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void rightCodeVerifiesAndSavesTheSession() throws Exception {
        assertEquals("44", ((EditText) home.findViewById(R.id.etcode12)).getText().toString());
        AlertDialog codeDialog = sendCode("07700900123");
        // The number is typed with a leading 0 and is expected to reach the gateway as 44 followed
        // by the rest. The last four characters of the log line are taken as the code, which
        // matches ServerStandIn: when the app sends no code, it draws one from 1000 to 9999.
        String texted = servers.log.stream().filter(l -> l.startsWith("SMS to +447700900123")).findFirst().get();
        ((EditText) codeDialog.findViewById(R.id.etSmsCode)).setText(texted.substring(texted.length() - 4));
        codeDialog.findViewById(R.id.btSubmit).performClick();
        waitFor(home::isFinishing);
        assertEquals(1, UserSession.VERIFIED);
        assertEquals(1, home.getSharedPreferences("LOTTORNTER_PREF", Context.MODE_PRIVATE).getInt(UserSession.KEY_VERIFIED, 0));
        assertTrue(servers.log.contains("number +447700900123 verified: true"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        AlertDialog codeDialog = sendCode("7700900123");
        ((EditText) codeDialog.findViewById(R.id.etSmsCode)).setText("0000");
        codeDialog.findViewById(R.id.btSubmit).performClick();
        idle();
        // This is the app's own wording, which differs from ServerStandIn's reply to a wrong code.
        assertEquals("Code doesn't matched", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, UserSession.VERIFIED);
    }

    @Test
    public void gatewayRefusalShowsItsMessage() throws Exception {
        continueWith("7700-900-123").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dashes are expected to pass the screen's length check, and ServerStandIn's gateway
        // refuses any receiver that is not 11 to 15 digits only.
        waitFor(() -> "Invalid receiver number".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void badNumberLengthsAreRefused() {
        assertEquals("Invalid Phone Number length", shadowOf(continueWith("770090")).getMessage().toString());
        ((EditText) home.findViewById(R.id.etcode12)).setText("1");
        assertEquals("Invalid Phone Number length", shadowOf(continueWith("555012")).getMessage().toString());
    }
}
