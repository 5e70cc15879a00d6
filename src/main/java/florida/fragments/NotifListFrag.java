/*
 * Fetches general notifications for the session user and country and lists them through
 * NotifAdapter. onCreateView replaces the shared UserSession.arrNotifications with a fresh list,
 * binds the adapter to it, shows a progress dialog and calls readNots. readNots turns each reply
 * item into a NotifBean, appends it to that shared list and refreshes the adapter; the progress
 * dialog closes on success and on error.
 */
package florida.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import florida.lottery.results.AppController;
import florida.lottery.results.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uv.app.config.CustomPD;
import uv.app.config.NotifAdapter;
import uv.app.config.NotifBean;
import uv.app.config.UserSession;

public class NotifListFrag extends Fragment {
	/**
	 * Shared instance handed out by newInstance, which reuses it and replaces its title argument
	 * on each call.
	 */
	static NotifListFrag notifFrag;
	View view;
	ListView lv;
	NotifAdapter adapter;
	Context mContext;
	Button btBack;
	WebView webView;
	CustomPD pd,pd2;
	boolean flag =true;
	String url="";

	public static NotifListFrag newInstance(String title) {
		if (notifFrag == null) {
			notifFrag = new NotifListFrag();
		}
		Bundle b = new Bundle();
		b.putString("title", title);
		notifFrag.setArguments(b);
		return notifFrag;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so onCreateView can run again on the same
		// object with a new activity.
		setRetainInstance(true);
		mContext=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_notification, null);
		mContext=getActivity();// the retained fragment outlives the activity of onCreate
		lv=view.findViewById(R.id.lvNotifcations);

		url="http://www.api-host.example/apiservice/fetchnotifications.php?uid="+UserSession.UID+"&app=florida"+
				"&country="+UserSession.COUNTRY;
		Log.d("tag12","url "+url);
		// Each view creation starts with an empty shared list, so a second fetch does not append
		// duplicates to an old list.
		UserSession.arrNotifications=new ArrayList<NotifBean>();
		adapter=new NotifAdapter(mContext,UserSession.arrNotifications);
		lv.setAdapter(adapter);
		pd2=new CustomPD(mContext);
		pd2.show();
		readNots(url);

		return view;
	}
	void readNots(String url) {
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("tag12", response.toString());
						// Dismissed before parsing so the dialog closes even for an empty array.
						pd2.dismiss();
						if (response.length() > 0) {
							for (int i = 0; i < response.length(); i++) {
								try {
									JSONObject jo=response.getJSONObject(i);
									NotifBean bean=new NotifBean();
									bean.setTitle(jo.getString("title"));
									bean.setMsg1(jo.getString("msg1"));
									bean.setMsg2(jo.getString("msg2"));
									bean.setLink(jo.getString("link"));
									bean.setDate(jo.getString("date"));
									bean.setIsBan(jo.getString("banner"));
									// Appends to the shared session list, the same list the
									// adapter was given in onCreateView; bad items are logged and
									// skipped.
									UserSession.arrNotifications.add(bean);
								} catch (JSONException e) {
									Log.e("tag12", "JSON Parsing error: " + e.getMessage());
								}
							}
						}
						// Called even when nothing was added, so the list view redraws against the
						// shared list.
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pd2.dismiss();
				Log.e("tag12", "Server Error: " + error.getMessage());
			}
		});
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(req);
	}
}
