/* Stand-in for the analytics tracker: it records the screens it is sent, and sends nothing. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    public final List<String> screens = new ArrayList<String>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        screens.add(screenName);
    }
}
