/*
 * Stand-in for the chat SDK's chat activity, which is not served here: it shows the title and the
 * user it is handed, and talks to no chat service.
 */
package com.hipmob.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HipmobCore extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("com.hipmob.android.KEY_TITLE");
        setTitle(title);
        TextView tv = new TextView(this);
        tv.setText(title + "\n" + getIntent().getStringExtra("com.hipmob.android.KEY_NAME") + " <"
                + getIntent().getStringExtra("com.hipmob.android.KEY_EMAIL") + ">");
        setContentView(tv);
    }
}
