package florida.lottery.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Test;

import uv.app.config.UserSession;

/** Jobs 9 and 10: the claim screen in LoaderActivity, and the web pages. */
public class ClaimScreenTest extends AppTestBase {

    static final String CLAIM = "http://www.api-host.example/promo/claim";

    Intent claim(Activity loader, String claims) throws Exception {
        Files.write(data, ("{\"claims\": " + claims + "}").getBytes("UTF-8"));
        loader.findViewById(R.id.btlottClaim).performClick();
        waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null);
        return shadowOf(loader).getNextStartedActivity();
    }

    @Test
    public void claimScreenCountsDownAndFollowsTheClaimLink() throws Exception {
        UserSession.FNAME = "Ann";
        Activity loader = start(LoaderActivity.class, new Intent());
        assertEquals("Ann", ((TextView) loader.findViewById(R.id.tvLottName)).getText().toString());
        TextView timer = loader.findViewById(R.id.tvLottTimer);
        waitFor(() -> "TIME LEFT : 07: 59".equals(timer.getText().toString()));

        Intent promo = claim(loader, "[{\"flag\": 0, \"link\": \"" + CLAIM + "\"}]");
        assertEquals(PromoWebActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals(CLAIM, promo.getStringExtra("url"));

        Intent browser = claim(loader, "[{\"flag\": 1, \"link\": \"" + CLAIM + "\"}]");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(CLAIM, browser.getDataString());
        assertTrue(loader.isFinishing());

        Intent fallback = claim(loader, "[{\"flag\": 1}]");
        assertEquals("http://www.api-host.example/apiservice/redirectlot.php?appflorida&uid=0&flag=2", fallback.getDataString());
    }

    @Test
    public void crossOpensTheMainScreenAndWelcomesAnUnnamedUser() {
        Activity loader = start(LoaderActivity.class, new Intent());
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
