/*
 * Shows five random number lines for the chosen game in a dialog and posts them to a backend.
 * onCreate reads the game name and date from the arguments. onCreateView sizes the randoms grid
 * from countWRballs at the row findIndex returns, fills it through generateRandom, and hands that
 * same array to ListRowAdapter, so a refresh rewrites the array in place and only has to notify
 * the adapter. The text form of the grid is kept in result, and SendEmail posts it with flag
 * "SAVE" when the view is built and "EMAIL" when save is tapped.
 */
package florida.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import florida.lottery.results.ListRowAdapter;
import florida.lottery.results.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

import uv.app.config.CustomPD;
import uv.app.config.LotteryBean;
import uv.app.config.UserSession;

public class NumbersDialogFrag extends DialogFragment {

    View view;
    /**
     * A single instance is shared: newInstance creates it once and afterwards only swaps its
     * arguments and the static context.
     */
    private static NumbersDialogFrag dialog;
    static Context mContext;

    /**
     * Per game, the count of main balls and then the count of extra balls, with rows in the same
     * order as companies; LUCKY MONEY gives 4 + 1, so each of its lines has 5 columns.
     */
    int countWRballs[][] = {
            {5, 1},//5+1
            {5, 1},//5+1
            {4, 1},//4+1
            {5, 0},//5
            {4, 0},//4
    };

    /**
     * Per game, the highest main ball and the highest extra ball, with rows matching countWRballs;
     * numbers are drawn from 1 up to these bounds inclusive.
     */
    int slotsMaxWR[][] = {
            {69, 26},//69 ball +26 ball
            {75, 15},//75 +15

            {47, 17},//47 +17
            {36, 36},//36
            {9, 9},//9
    };



    String companies[]={"POWER BALL", "MEGA MILLIONS", "LUCKY MONEY", "FANTASY5","PLAY4"};
    String selCompany;
    int randoms[][];

    ListRowAdapter adapter;


    String date;

    public static NumbersDialogFrag newInstance(Context cxt, Bundle b) {
        if (dialog == null)
            dialog = new NumbersDialogFrag();

        mContext = cxt;
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widening the window is done here because the dialog window exists by onStart, not
        // before.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selCompany = getArguments().getString("selCompany");
        date = getArguments().getString("date");

        // Temporary grid; onCreateView replaces it with one as wide as the selected game needs.
        randoms = new int[5][5];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.numbers_dialog, null);

        final TextView tvtitle = view.findViewById(R.id.tvBoxTitle);
        ImageView imvRefresh = view.findViewById(R.id.btRefresh);
        ImageView imvSave = view.findViewById(R.id.btRSave);
        ImageView imvClose = view.findViewById(R.id.imvNumClose);
        final ListView lvNum = view.findViewById(R.id.lVNumss);

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        tvtitle.setText(selCompany);


        // Five lines, each main plus extra balls wide; POWER BALL gives 5 + 1 = 6 columns.
        randoms = new int[5][countWRballs[findIndex(selCompany)][1] + countWRballs[findIndex(selCompany)][0]];
        result = generateRandom(findIndex(selCompany));

        // The adapter holds this exact array, which is why refresh works without a new adapter:
        // generateRandom writes into randoms and never reallocates it.
        adapter = new ListRowAdapter(mContext, randoms, countWRballs[findIndex(selCompany)][0], countWRballs[findIndex(selCompany)][1]);
        lvNum.setAdapter(adapter);

        imvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // result is updated with the grid so a later save sends the numbers now on screen.
                result = generateRandom(findIndex(selCompany));
                ((BaseAdapter) lvNum.getAdapter()).notifyDataSetChanged();
            }
        });


        imvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendEmail().execute("EMAIL", result);
                dismiss();
            }
        });

        // Each time the view is built, the first set of numbers is posted with flag "SAVE" before
        // the user does anything.
        new SendEmail().execute("SAVE", result);
        setCancelable(false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * Maps a game name to the id sent as "lotterid": the first three names keep their position,
     * FANTASY5 becomes 7 and PLAY4 becomes 8.
     */
    int findLotterId(String comp) {
        int pos = -1;
        for (int i = 0; i < 6; i++) {
            if (comp.equals(companies[i])) {
                if (i == 3)
                    pos = 7;// FANTASY5
                else if (i == 4)
                    pos = 8;// PLAY4
                else if (i == 5)
                    pos = 9;
                else
                    pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * Returns the name's position in companies, which is the row used in both ball tables.
     */
    int findIndex(String comp) {
        int pos = -1;
        for (int i = 0; i < 6; i++) {
            if (comp.equals(companies[i])) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    String result;

    /**
     * For each of the five lines, main balls are drawn with no repeats inside the line, while
     * extra balls are drawn independently and may repeat. It returns all lines joined as text.
     */
    String generateRandom(int idx) {
        int total = countWRballs[idx][1] + countWRballs[idx][0];

        Log.d("tag12", idx + " Total " + total + " white: " + countWRballs[idx][0] + " red " + countWRballs[idx][1] + " max w " + slotsMaxWR[idx][0] + " max r " + slotsMaxWR[idx][1]);


        for (int i = 0; i < 5; i++) {

            for (int j = 0; j < countWRballs[idx][0]; j++) {
                randoms[i][j] = generateRandomNumber(2, slotsMaxWR[idx][0]);
                for (int d = 0; d < j; d++) {
                    if (randoms[i][d] == randoms[i][j]) {
                        j--;// already in this row: draw this ball again
                        break;
                    }
                }
            }

            // Extra columns follow the main ones; for FANTASY5 and PLAY4 the extra count is 0, so
            // this loop does nothing.
            for (int k = countWRballs[idx][0]; k < total; k++) {
                randoms[i][k] = generateRandomNumber(2, slotsMaxWR[idx][1]);
            }

        }

        String txtnum = "";


        for (int i = 0; i < 5; i++) {
            // Each line becomes Arrays.toString output with a leading space, e.g. " [3, 17, 22,
            // 40, 61, 9]".
            txtnum += " " + Arrays.toString(randoms[i]);
        }

        new LotteryBean(txtnum, selCompany, date);
        return txtnum;
    }


    /**
     * Draws a number with charLength digits, then folds it into 1..modValue. With charLength 2,
     * nextInt(89) gives 0..88 and adding 10 gives 10..98; a draw of 80 with modValue 69 gives 80 %
     * 69 + 1 = 12. A charLength below 1 gives 0, so the result is 1.
     */
    int generateRandomNumber(int charLength, int modValue) {
        return (charLength < 1 ? 0 : new Random().nextInt((int) Math.pow(10, charLength - 1) * 9 - 1) + (int) Math.pow(10, charLength - 1)) % modValue + 1;
    }

    /**
     * Same draw without folding; charLength 2 yields 10..98.
     */
    int generateRandomNumber(int charLength) {
        return charLength < 1 ? 0 : new Random().nextInt((int) Math.pow(10, charLength - 1) * 9 - 1) + (int) Math.pow(10, charLength - 1);
    }


    private String SEND_EMAIL_URL =
            "http://backend.example/apiservice/savelotternotif.php";


    /**
     * Posts the flag and numbers along with the session's uid, email and phone, and shows a
     * progress dialog while the call runs.
     */
    class SendEmail extends AsyncTask<String, String, String> {

        CustomPD pd2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd2 = new CustomPD(mContext);
            pd2.show();
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        protected String doInBackground(String... params) {
            String res = null;
            try {
                HashMap<String, String> hm = new HashMap<>();
                hm.put("flag", params[0]);
                hm.put("uid", String.valueOf(UserSession.UID));
                hm.put(UserSession.KEY_EMAIL, String.valueOf(UserSession.EMAIL));
                hm.put(UserSession.KEY_PHONE, UserSession.PHONE);
                hm.put(UserSession.KEY_APPNAME, "florida");
                hm.put("company", selCompany);
                hm.put("lotterid", String.valueOf(findLotterId(selCompany)));
                hm.put("numbers", params[1]);
                // Any exception leaves res null, and onPostExecute then skips parsing.
                res = UserSession.performPostCall(SEND_EMAIL_URL, hm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd2.dismiss();
            Log.d("tag", "RESULT" + result);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The response must contain "id". If it is absent, the exception is caught and
                    // the banner setting below is not stored either.
                    int id = json.getInt("id");
                    if (json.has("showBanner")) {
                        int sh = json.getInt("showBanner");
                        // Written to the same preference file that Screen2Fragment saves the
                        // profile into.
                        SharedPreferences sp = mContext.getSharedPreferences("LOTTORNTER_PREF", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("showBanner", sh);
                        edit.commit();

                    }

                    // The server message is toasted for every id except -1.
                    if (id != -1) {
                        Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
