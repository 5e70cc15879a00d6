/*
 * Main results screen: it hides the action bar, inflates the layout, then wires three footer
 * buttons and a pager whose pages come from LotterPagerAdapter. The promotion and notification
 * buttons both open NotificationActivity and differ only in the "flag" extra. The chat button
 * opens the Hipmob chat screen, filled from the static UserSession fields.
 */
package florida.lottery.results;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hipmob.android.HipmobCore;

import uv.app.config.LotterPagerAdapter;
import uv.app.config.UserSession;

public class LotterActivity extends AppCompatActivity {

    LotterPagerAdapter pageAdapter;

    /**
     * Public and static, so it refers to the pager of the most recently created instance.
     */
    public static ViewPager mViewPager;
    FloatingActionButton fab;
    Toolbar toolbar;
    Button bt1, bt2;
    LinearLayout llChat,llNotifs,llPromo;
    Context mContext;
    ImageView imvNotif;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getSupportActionBar().hide();
        }catch(Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.activity_lotter);
        mContext=this;
        // registerViews must follow setContentView, because its findViewById calls return null
        // until the layout is inflated.
        registerViews();
        initViewPager();
    }

    void registerViews() {
        llNotifs= findViewById(R.id.llNotifs);
        llChat =findViewById(R.id.llChat);
        llPromo=findViewById(R.id.llPromo);
        imvNotif=findViewById(R.id.imvNotif);

        llPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(LotterActivity.this, NotificationActivity.class);
                Bundle b = new Bundle();
                // Flag 1 here and flag 2 for notifications is the only difference between the two
                // launches of NotificationActivity.
                b.putInt("flag", 1);
                in.putExtras(b);
                startActivity(in);
            }
        });
        llNotifs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is set to the notific drawable before the list opens.
                imvNotif.setImageResource(R.drawable.notific);
                Intent in = new Intent(LotterActivity.this, NotificationActivity.class);
                Bundle b = new Bundle();
                b.putInt("flag", 2);
                in.putExtras(b);
                startActivity(in);
            }
        });
        llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each session value is turned into text with String.valueOf, so the chat screen
                // receives strings even for numeric fields such as the user ID.
                Intent i = new Intent(mContext, HipmobCore.class);
                i.putExtra("com.hipmob.android.KEY_APPID", "YOUR_HIPMOB_APP_ID");
                i.putExtra("com.hipmob.android.KEY_DEVICEID", String.valueOf(UserSession.UID));
                i.putExtra("com.hipmob.android.KEY_NAME", String.valueOf(UserSession.FNAME));
                i.putExtra("com.hipmob.android.KEY_EMAIL", String.valueOf(UserSession.EMAIL));
                i.putExtra("com.hipmob.android.KEY_PUSH_TOKEN", String.valueOf(UserSession.REGID));
                i.putExtra("com.hipmob.android.KEY_TITLE", "florida: Chat");
                startActivity(i);
            }
        });

    }

    private void initViewPager() {
        pageAdapter = new LotterPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.lotter_pager);
        mViewPager.setAdapter(pageAdapter);

        // The listener does nothing on a page change; it only hooks the pager's callback.
        mViewPager.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                    }
                });


    }
}
