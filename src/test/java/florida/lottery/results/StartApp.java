/*
 * Starts the manifest's launcher activity and hands each finishing activity to follow until one
 * stays open, then prints that screen's view tree. print walks the tree depth first, indenting two
 * spaces more per level, and skips hidden views together with all their children.
 */
package florida.lottery.results;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the manifest's launcher activity
 * under Robolectric with the servers' stand-in up, follows the activities it opens and prints what
 * the screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        while (activity.isFinishing()) {
            activity = follow(activity);
        }
        idle();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only app resource ids have a top byte of 0x7f, so an id such as 0x7f0a0012 prints its
        // entry name. Framework ids (top byte 0x01) and NO_ID (-1) print none.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                + (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
        String label = view.getContentDescription() != null ? " [" + view.getContentDescription() + "]" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + label);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
