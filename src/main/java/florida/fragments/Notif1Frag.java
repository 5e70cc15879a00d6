/*
 * Loads a user's lottery notifications into a list. registerViews binds LotterNotifAdapter to an
 * empty list, restores the session fields from shared preferences, builds the request URL from the
 * session user id and country, shows a progress dialog and calls readNots. readNots parses each
 * reply item into a NotifBean, appends it to the adapter's list and refreshes the view; the
 * progress dialog is dismissed on both success and error.
 */
package florida.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import uv.app.config.LotterNotifAdapter;
import uv.app.config.NotifBean;
import uv.app.config.UserSession;

public class Notif1Frag extends Fragment{

	/**
	 * Shared instance handed out by newInstance.
	 */
	static Notif1Frag frag1;
	View view;
	Context mContext;
	ListView lvResults;
	String url="";
	CustomPD pd2;
	ArrayList<NotifBean> arr;
	LotterNotifAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.notifresult_frag,null);
		mContext=getActivity();
		registerViews(view);
		return view;
	}

	void registerViews(View view) {
		lvResults=view.findViewById(R.id.lvNotifResult);
		mContext=getActivity();
		// The list and adapter must exist before readNots, because its listener appends to arr and
		// notifies adapter.
		arr=new ArrayList<NotifBean>();
		if(arr!=null) {
			adapter=new LotterNotifAdapter(mContext,arr);
			lvResults.setAdapter(adapter);
		}
		// Session fields are restored only when the "flag" key exists; missing values default to
		// uid -1, country "US" and empty names.
		SharedPreferences sharedPref=getActivity().getSharedPreferences("LOTTORNTER_PREF", Context.MODE_PRIVATE);
		if(sharedPref!=null){
			if(sharedPref.contains("flag")){
				UserSession.UID=sharedPref.getInt("uid",-1);
				UserSession.COUNTRY=sharedPref.getString(UserSession.KEY_COUNTRY,"US");
				UserSession.FNAME=sharedPref.getString(UserSession.KEY_FNAME,"");
				UserSession.LNAME=sharedPref.getString(UserSession.KEY_LNAME,"");
				UserSession.EMAIL=sharedPref.getString(UserSession.KEY_EMAIL,"");
			}
		}

		// Built after the restore above, so it uses the stored uid and country when present.
		url="http://www.api-host.example/apiservice/fetchlotternotif.php?uid="+UserSession.UID+"&app=florida"+
				"&country="+UserSession.COUNTRY;
		Log.d("tag12","URL "+url);
		pd2=new CustomPD(mContext);
		pd2.show();
		readNots(url);
	}

	/**
	 * Reuses one static instance and replaces its arguments on each call with a title of
	 * "Notifications".
	 */
	public static Notif1Frag newInstance(String title) {
		if (frag1 == null) {
			frag1 = new Notif1Frag();
		}
		Bundle b = new Bundle();
		b.putString("title", "Notifications");
		frag1.setArguments(b);
		return frag1;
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
									bean.setCompany(jo.getString("lottername"));
									bean.setIsBan(jo.getString("banner"));
									arr.add(bean);
								} catch (JSONException e) {
									Log.e("tag12", "JSON Parsing error: " + e.getMessage());
								}
							}
						}
						// Called even when nothing was added, so the list view redraws against
						// arr.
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
