package uv.app.config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's session, held in static fields for the whole app. SplashActivity restores it
 * from "LOTTORNTER_PREF", which stores it under the KEY_ names; the KEY_ names are also the field
 * names the servers read.
 */
public class UserSession {

    public static final String KEY_FNAME = "fname";
    public static final String KEY_LNAME = "lname";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_VERIFIED = "verified";
    public static final String KEY_CODE = "code";
    public static final String KEY_RECEIVER = "receiver";
    public static final String KEY_APPNAME = "appname";

    public static String FNAME, LNAME, EMAIL, COUNTRY, PHONE, REGID, CODE, RECEIVER_NUM;
    public static int UID, VERIFIED, badge_count;
    public static ArrayList<NotifBean> arrNotifications = new ArrayList<NotifBean>();

    /**
     * POSTs the fields form-encoded to the url and returns the answer's body; an answer other than
     * 200 OK gives an empty string.
     */
    public static String performPostCall(String requestURL, HashMap<String, String> postDataParams) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = conn.getOutputStream();
        os.write(form.toString().getBytes("UTF-8"));
        os.close();

        StringBuilder response = new StringBuilder();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                response.append(line);
            }
            br.close();
        }
        conn.disconnect();
        return response.toString();
    }
}
