package uv.app.config;

import android.app.ProgressDialog;
import android.content.Context;

/** The progress dialog that every server call shows while it waits. */
public class CustomPD extends ProgressDialog {

    public CustomPD(Context context) {
        super(context);
        setMessage("Please wait...");
        setCancelable(false);
    }
}
