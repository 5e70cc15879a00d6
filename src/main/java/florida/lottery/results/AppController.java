/*
 * Keeps the running application in a static field that getInstance returns once onCreate has run.
 * It builds one Volley queue on the first addToRequestQueue call and shares it with every later
 * call. It also creates one analytics tracker on first use.
 */
package florida.lottery.results;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** The application: one Volley queue for the app's server calls, and the analytics tracker. */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null if it is called before the application has
        // been created.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // Every request carries the same TAG, so Volley can find or cancel all of them by that one
        // tag.
        req.setTag(TAG);
        mRequestQueue.add(req);
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKING_ID");
        }
        return mTracker;
    }
}
