/*
 * Shows a countdown screen with a greeting and a claim button. onCreateView binds the views and
 * calls timer(), which records startTime and schedules TickTask every 500 ms; each tick only posts
 * a message to timerHandler, which recomputes the remaining time from startTime and either updates
 * tvTimer or, once time is up, opens LotterActivity and finishes the host. onStop cancels and
 * nulls the timer and onStart reschedules it against the same startTime, so the countdown keeps
 * running while the screen is hidden. The claim button fetches a JSON array of links, and each
 * item opens either the in-app web screen or an external viewer.
 */
package florida.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import florida.lottery.results.AppController;
import florida.lottery.results.LotterActivity;
import florida.lottery.results.PromoWebActivity;
import florida.lottery.results.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uv.app.config.UserSession;

public class DrawFragment extends Fragment implements View.OnClickListener
{
	View view;
	ImageView imvCross;
	Button btlottClaim;
	TextView tvName,tvTimer;
	/**
	 * Wall-clock millis when the countdown began; set only in timer(), so a restart in onStart
	 * resumes the countdown instead of resetting it.
	 */
	long startTime;
	Timer timer;
	Handler timerHandler;
	/**
	 * The countdown ends once elapsed seconds reach MAX_MIN*60+MAX_SEC, that is 7*60+59 = 479
	 * seconds.
	 */
	int MAX_MIN=7,MAX_SEC=59;
	private Tracker mTracker;

	public static DrawFragment newInstance() {
		DrawFragment fragment = new DrawFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_draw, container, false);
		imvCross = view.findViewById(R.id.imvLottCross);
		btlottClaim = view.findViewById(R.id.btlottClaim);
		tvName = view.findViewById(R.id.tvLottName);
		tvTimer=view.findViewById(R.id.tvLottTimer);
		// A null first name gets a fixed greeting; an empty name would show as blank text.
		if(UserSession.FNAME==null) {
			tvName.setText("WELCOME");
		}else {
			tvName.setText(UserSession.FNAME);
		}
		imvCross.setOnClickListener(this);
		btlottClaim.setOnClickListener(this);
		// onStart runs after this and finds timer non-null, so it does not schedule a second
		// TickTask.
		timer();
		return view;
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		String url = "";
		if (v == btlottClaim) {
			// The claim request carries the session user id and flag=1; the reply is handled
			// asynchronously in readClaimLinks.
			url = "http://www.api-host.example/apiservice/redirectlot.php?appflorida&uid="+UserSession.UID+"&flag=1";
			readClaimLinks(url);
		}
		if (v == imvCross) {
			startActivity(new Intent(getActivity(), LotterActivity.class));
			getActivity().finish();
		}
	}
	/**
	 * Queues a Volley request and handles the reply on the main thread. Every array item is
	 * processed in turn: flag 0 opens PromoWebActivity with the link as the "url" extra, any other
	 * flag goes through startWeb. An item that fails to parse opens the flag=2 fallback page
	 * instead. A network error is only logged, so nothing opens.
	 */
	void readClaimLinks(String url) {
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("tag12", response.toString());
						// Without this check getActivity() below would be null after the fragment
						// is detached.
						if (!isAdded()) return;// the screen was closed before the reply came

						if (response.length() > 0) {
							for (int i = 0; i < response.length(); i++) {

								try {
									JSONObject jo=response.getJSONObject(i);
									int flag=jo.getInt("flag");
									String link=jo.getString("link");
									if(flag==0){
										try {
											// Analytics failures are caught so the navigation that
											// follows still happens.
											AppController application = (AppController) getActivity().getApplication();
											mTracker = application.getDefaultTracker();
											mTracker.setScreenName("Lottosend/EuroMillions Claim Now " +link);
											mTracker.send(new HitBuilders.ScreenViewBuilder().build());
										} catch (Exception e) {
											e.printStackTrace();
										}
										Intent intent=new Intent(getActivity(), PromoWebActivity.class);
										intent.putExtra("url", link);
										startActivity(intent);
									}else{
										startWeb(link);
									}

								} catch (JSONException e) {
									startWeb("http://www.api-host.example/apiservice/redirectlot.php?appflorida&uid="+UserSession.UID+"&flag=2");
								}

							}
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("tag12", "Server Error: " + error.getMessage());

			}
		});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(req);
	}
	/**
	 * Reports a screen view, finishes the host activity, then hands the url to whatever app
	 * handles ACTION_VIEW for it.
	 */
	public void startWeb(String url){
		try {
			AppController application = (AppController) getActivity().getApplication();
			mTracker = application.getDefaultTracker();
			mTracker.setScreenName("Lottosend/EuroMillions Claim Now " +url);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		getActivity().finish();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	void timer() {
		timer = new Timer();
		startTime=System.currentTimeMillis();
		timerHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Example: 125000 ms elapsed gives elapsedSeconds 125, min 2, sec 5, so minLeft 5
				// and secLeft 54.
				long millis = System.currentTimeMillis() - startTime;
				int elapsedSeconds=(int)(millis/1000L);
				int min=elapsedSeconds/60;
				int sec=elapsedSeconds%60;
				int minLeft=MAX_MIN-min;
				int secLeft=MAX_SEC-sec;
				// Using >= also ends the countdown when a long stop jumps past 479 seconds.
				// Cancelling the timer and dropping queued messages keeps later ticks from
				// navigating a second time.
				if(elapsedSeconds >= MAX_MIN*60+MAX_SEC){
					timer.cancel();
					timerHandler.removeMessages(0);
					startActivity(new Intent(getActivity(),LotterActivity.class));
					getActivity().finish();
				}else{
					// For the example above this shows "TIME LEFT : 05: 54".
					tvTimer.setText("TIME LEFT : "+String.format("%02d: %02d",minLeft, secLeft));
				}
				return true;
			}
		});
		// tick every 500 ms, starting immediately
		timer.schedule(new TickTask(), 0L, 500);
	}
	@Override
	public void onStart() {
		super.onStart();
		if (timer == null) {// stopped before: tick again, from the same startTime
			timer = new Timer();
			timer.schedule(new TickTask(), 0L, 500);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// cancel stops further TickTasks, null tells onStart to reschedule, and removeMessages
		// drops ticks already queued so none run while stopped.
		timer.cancel();
		timer.purge();
		timer = null;
		timerHandler.removeMessages(0);
	}
	/**
	 * Runs on the Timer's background thread, so it only posts a message; all view work happens in
	 * timerHandler.
	 */
	class TickTask extends TimerTask {
		@Override
		public void run() {
			timerHandler.sendEmptyMessage(0);
		}
	}
}
