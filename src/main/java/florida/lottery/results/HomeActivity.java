/*
 * Entry screen that routes the user by verification state. An unverified session sees
 * Screen2Fragment inside this activity. A verified one has its UserSession fields written to
 * shared preferences, and then this activity closes and opens LotterActivity.
 */
package florida.lottery.results;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import florida.fragments.Screen2Fragment;

import uv.app.config.UserSession;

public class HomeActivity extends AppCompatActivity {

    LinearLayout llNotifs;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getSupportActionBar().hide();
        }catch(Exception e){

        }
        setContentView(R.layout.activity_home);

        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // already added, so adding it again would stack a copy.
        if (savedInstanceState == null) {
            if(UserSession.VERIFIED!=1){
                try {
                    getSupportFragmentManager().beginTransaction().add(R.id.containerHome, new Screen2Fragment()).commit();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                savePref();
                // finish only schedules closing, so the following startActivity still runs and
                // this screen drops off the back stack.
                finish();
                startActivity(new Intent(HomeActivity.this,LotterActivity.class));
            }
        }


    }
    /**
     * Stores the session in the private "LOTTORNTER_PREF" file with flag set to 1 beside the user
     * fields; commit writes at once and its result is ignored.
     */
    private void savePref(){
        SharedPreferences sharedPref = getSharedPreferences("LOTTORNTER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(UserSession.KEY_FNAME, UserSession.FNAME);
        editor.putString(UserSession.KEY_LNAME, UserSession.LNAME);
        editor.putString(UserSession.KEY_EMAIL, UserSession.EMAIL);
        editor.putInt(UserSession.KEY_VERIFIED, UserSession.VERIFIED);
        editor.putString(UserSession.KEY_COUNTRY, UserSession.COUNTRY);
        editor.putInt("flag",1);
        editor.putInt("uid",UserSession.UID);
        editor.commit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown, so no menu items appear.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
