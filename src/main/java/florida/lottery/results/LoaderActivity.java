/*
 * Fills the whole content area with a DrawFragment and hides the action bar; the fragment is added
 * only on a fresh start, because on recreation the fragment manager restores it.
 */
package florida.lottery.results;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import florida.fragments.DrawFragment;

/** The claim screen, opened from a push message with banner "8". */
public class LoaderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, DrawFragment.newInstance()).commit();
        }
    }
}
