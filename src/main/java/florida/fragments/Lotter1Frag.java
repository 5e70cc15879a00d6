/*
 * Presents five lottery games as ball images, each with an info icon. Tapping a ball opens
 * NumbersDialogFrag with the game name and today's date; tapping an info icon runs
 * FetchLastResult, which posts the user id, app name and game to the server off the UI thread and
 * shows the reply's message and date in a dialog, or a toast when the reply's id is -1. onClick
 * sets selCompany first, and both paths read it from there. The per-game tables feed
 * generateRandom, and newInstance hands out one shared instance.
 */
package florida.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import florida.lottery.results.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

import uv.app.config.CustomPD;
import uv.app.config.LotteryBean;
import uv.app.config.UserSession;

public class Lotter1Frag extends Fragment implements View.OnClickListener{
	View view;

	Context mContext;
	FragmentManager fragmentManager;

	/**
	 * Rows follow the order of companies; each row holds the count of the first group of balls and
	 * the count of the second group, e.g. row 0 is 5 and 1.
	 */
	int[][] countWRballs={{5,1},{5,1},{4,1},{5,0},{4,0}};
	/**
	 * Per-game upper bounds for the two groups, same row order; generateRandomNumber reduces
	 * modulo these, so drawn values fall in [0, bound).
	 */
	int[][] slotsMaxWR={{69,26},{75,15},{47,17},{36,36},{9,9}};// powerball,megamillions,luckymoney,fantasy5,play4
	private static Lotter1Frag fragLotter;
	ImageView imv1, imv2, imv3, imv4, imv5,imv6,info1,info2,info3,info4,info5,info6,imvNotif;
	TextView tvNums;
	String selCompany,companies[]={"POWER BALL","MEGA MILLIONS","LUCKY MONEY","FANTASY5","PLAY4"};
	LotteryBean lotteryBean;
	int ballCount = 5,companyCount=6,randoms[][];
	String FETCH_LAST_RESULT_URL="http://www.service-host.example/webserviceslot/fetchlotterlastresult.php";

	/**
	 * Keeps one static instance, so every call after the first returns the same fragment.
	 */
	public static Lotter1Frag newInstance() {
		if (fragLotter == null) {

			fragLotter = new Lotter1Frag();
		}
		return fragLotter;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.content_lotter, null);
		mContext=getActivity();
		fragmentManager=getActivity().getSupportFragmentManager();
		registerViews(view);
		return view;
	}
	private void registerViews(View view) {
		// imvNotif is looked up in the host activity's layout, not this fragment's view, so the
		// activity must contain that id.
		imvNotif=getActivity().findViewById(R.id.imvNotif);
		imv1 = view.findViewById(R.id.imvBall1);
		imv2 = view.findViewById(R.id.imvBall2);
		imv3 = view.findViewById(R.id.imvLotto1);
		imv4 = view.findViewById(R.id.imvLotto2);
		imv5 = view.findViewById(R.id.imvLotto3);

		info1=view.findViewById(R.id.imvInfo1);
		info2=view.findViewById(R.id.imvInfo2);
		// info3 to info5 are bound to the ids imvInfo4 to imvInfo6.
		info3=view.findViewById(R.id.imvInfo4);
		info4=view.findViewById(R.id.imvInfo5);
		info5=view.findViewById(R.id.imvInfo6);

		imv1.setOnClickListener(this);
		imv2.setOnClickListener(this);
		imv3.setOnClickListener(this);
		imv4.setOnClickListener(this);
		imv5.setOnClickListener(this);

		info1.setOnClickListener(this);
		info2.setOnClickListener(this);
		info3.setOnClickListener(this);
		info4.setOnClickListener(this);
		info5.setOnClickListener(this);

	}


	/**
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 *      method call on any control of screen having click control
	 */
	@Override
	public void onClick(View v) {

		// A ball and its info icon select the same game; this chain runs before the two branches
		// below, which both read selCompany.
		if (v == imv1 || v==info1) {
			selCompany = companies[0];
		}
		if (v == imv2 || v==info2) {
			selCompany = companies[1];
		}
		if (v == imv3 || v==info3) {
			selCompany = companies[2];
		}
		if (v == imv4 || v==info4) {
			selCompany = companies[3];
		}
		if (v == imv5 || v==info5) {
			selCompany = companies[4];
		}
		if ((v == imv1 || v == imv2 || v == imv3 || v == imv4
				|| v == imv5 || v == imv6)) {
			Bundle b=new Bundle();
			b.putString("selCompany",selCompany);
			b.putString("date",getDate());
			// Switches the activity's notification icon to the alert image before the numbers
			// dialog opens.
			imvNotif.setImageResource(R.drawable.notificalert);
			NumbersDialogFrag.newInstance(mContext,b).show(fragmentManager,selCompany);}

		if(v==info1 || v==info2 || v==info3 || v==info4|| v==info5 || v==info6){
			new FetchLastResult().execute();
		}
	}
	/**
	 * Returns today's date from the default calendar as year-month-day with zero-padded fields,
	 * the value passed to the numbers dialog.
	 */
	String getDate() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Log.d("tag12","Time "+df.toString());
		return df.format(c.getTime());
	}
	/**
	 * Same dialog as openInfo, but the date and numbers come from a LotteryBean.
	 */
	void openDialog(LotteryBean lb) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.result_dialog, null);
		TextView tvDate = view.findViewById(R.id.tvDialogDate);
		TextView tvNumbs = view.findViewById(R.id.tvDialogNumbs);

		tvDate.setText("Date : " + lb.getDate());
		tvNumbs.setText(lb.getResult());
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setView(view);
		alertDialog.setTitle(null);
		alertDialog.setCancelable(true);

		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		// Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog from being darkened.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);

		alertDialog.show();
	}
	void openInfo(String numbs,String date) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.result_dialog, null);
		TextView tvDate = view.findViewById(R.id.tvDialogDate);
		TextView tvNumbs = view.findViewById(R.id.tvDialogNumbs);

		tvDate.setText("Date : "+date);
		tvNumbs.setText(numbs);
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setView(view);
		alertDialog.setTitle(null);
		alertDialog.setCancelable(true);

		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);

		alertDialog.show();
	}

	/**
	 * Fills a 5-row table for game index and returns one number per row. Example index 0: white 5,
	 * yellow 1, so rows have 6 slots; slots 0 to 4 use bound 69, slot 5 uses bound 26. With a
	 * second group present it takes slot 5 of each row, giving five numbers each preceded by a
	 * space. For index 3 (yellow 0) it takes slot 4, the last white number.
	 */
	String generateRandom(int index){
		String txtnum="";
		randoms= new int[5][countWRballs[index][1]+countWRballs[index][0]];
		int white=countWRballs[index][0],yellow=countWRballs[index][1];
		int totalIteration=white+yellow;
		Log.d("tag12",index+" Total "+totalIteration+" white: "+countWRballs[index][0]+" red "+countWRballs[index][1]+" max w "+slotsMaxWR[index][0] +" max r "+slotsMaxWR[index][1]);

		for(int i=0;i<5;i++){// 5 iteration for 5 rows with 2 digit random number
			for(int j=0;j<white;j++){
				randoms[i][j]=generateRandomNumber(2,slotsMaxWR[index][0]);
			}
			for(int k=white;k<totalIteration;k++){
				randoms[i][k]=generateRandomNumber(2,slotsMaxWR[index][1]);
			}
		}
		// The two branches are exclusive, since totalIteration exceeds white exactly when the
		// second group is non-empty.
		if(totalIteration<=white){
			for(int i=0;i<5;i++){
				txtnum+=" "+randoms[i][white-1];
			}
		}
		if(totalIteration>white){
			for(int i=0;i<5;i++){
				txtnum+=" "+randoms[i][white];
			}

		}

		new LotteryBean(txtnum, selCompany,getDate());

		return txtnum;
	}
	/**
	 * For charLength 2, nextInt(89) gives 0 to 88, plus 10 gives 10 to 98, then % max; e.g. 80 %
	 * 69 = 11. charLength below 1 gives 0. max must be positive, as % 0 throws
	 * ArithmeticException.
	 */
	int generateRandomNumber(int charLength,int max) {
		return ((charLength < 1) ? 0 : new Random().nextInt((9 * (int) Math.pow(10, charLength - 1)) - 1)
				+ (int) Math.pow(10, charLength - 1)) % max;
	}

	/**
	 * Returns the position of comp in companies, with positions 3 and 4 remapped to 7 and 8, or -1
	 * when no name matches; a null comp throws on equals.
	 */
	int findIndex(String comp) {
		for (int i = 0; i < companies.length; i++) {
			if (comp.equals(companies[i])) {
				if(i==3){
					i=7;
				}else if(i==4){
					i=8;
				}else if(i==5){
					i=9;
				}
				return i;
			}
		}
		return -1;
	}
	class FetchLastResult extends AsyncTask<String,String,String>{
		CustomPD pd2;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Progress dialog is shown on the UI thread before the background post and dismissed
			// first thing in onPostExecute.
			pd2=new CustomPD(mContext);
			pd2.show();
		}

		@Override
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		protected String doInBackground(String... params) {
			String result=null;
			try{
				HashMap<String,String> hm=new HashMap<String,String>();
				hm.put("uid",String.valueOf(UserSession.UID));
				hm.put(UserSession.KEY_APPNAME,"florida");
				hm.put("company",selCompany);
				// Any exception leaves result null, and onPostExecute then shows nothing beyond
				// dismissing the progress dialog.
				result= UserSession.performPostCall(FETCH_LAST_RESULT_URL,hm);
			}catch (Exception e){
				e.printStackTrace();
			}
			return result;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd2.dismiss();
			Log.d("tag","RESULT"+result);
			JSONObject json=null;
			if(result!=null) {
				try {
					json=new JSONObject(result);
					// An id of -1 marks a reply whose message is shown as a toast; any other id
					// shows message and date in the result dialog.
					if(json.getInt("id")==-1){
						Toast.makeText(mContext,json.getString("message"),Toast.LENGTH_SHORT).show();
					}else{
						openInfo(json.getString("message"),json.getString("date"));
					}

				}catch (Exception e){
					// A malformed reply or missing key is only printed, so no dialog appears.
					e.printStackTrace();
				}
			}

		}
	}

}
