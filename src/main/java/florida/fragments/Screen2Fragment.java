/*
 * Verifies the user's phone number with an SMS code. The country code field is filled from the SIM
 * country. Continue checks the number, stores it in UserSession.RECEIVER_NUM and asks for
 * confirmation. Ok creates a four-digit code, and SendSMS posts it; depending on the response id,
 * the code-entry dialog opens. A matching entry sets UserSession.VERIFIED and SmsVerifyTask
 * reports it, then the profile is saved and the activity finishes. The steps share state through
 * UserSession static fields and msgCodeVer.
 */
package florida.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import florida.lottery.results.R;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

import uv.app.config.CustomPD;
import uv.app.config.UserSession;

public class Screen2Fragment extends Fragment implements View.OnClickListener {

	View view;
	FragmentManager fm;

	Button btET, btCont;
	EditText etCode, etPhone;
	ImageView imvProfPic;

	Context mContext;

	TextView tvEzSkip, tvETSkip;

	String webUrl;

	String strCode, strNumber;

	/**
	 * msgCodeVer holds the server message shown in the code-entry dialog; CountryID is filled by
	 * getCountryZipCode.
	 */
	String msgCodeVer = "", CountryID = "";
	String locale;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_screen2, null);
		fm = getActivity().getSupportFragmentManager();

		etCode = view.findViewById(R.id.etcode12);
		etPhone = view.findViewById(R.id.etNumber);

		btCont = view.findViewById(R.id.btCOntinue);
		btCont.setOnClickListener(this);

		// The dialog builders below use mContext, so it has to be set before any click can open
		// one.
		mContext = getActivity();

		etCode.setText(getCountryZipCode());

		return view;
	}


	/**
	 * Entries of R.array.CountryCodes are "code,ISO" pairs. The first entry whose ISO part equals
	 * the SIM country supplies the calling code; if none matches, the result is an empty string.
	 */
	String getCountryZipCode() {
		String CountryZipCode = "";

		TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// Upper-cased so the exact string comparison below matches the ISO part of each entry.
		CountryID = manager.getSimCountryIso().toUpperCase();
		String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);

		for (int i = 0; i < countryCodes.length; i++) {
			String[] codeAndCountry = countryCodes[i].split(",");
			if (codeAndCountry[1].trim().equals(CountryID.trim())) {
				CountryZipCode = codeAndCountry[0];
				break;
			}
		}
		return CountryZipCode;
	}


	@Override
	public void onClick(View v) {
		if (v == btCont) {
			strCode = etCode.getText().toString().trim();
			strNumber = etPhone.getText().toString().trim();

			// For code 44, the number is checked for at least 10 characters before any leading
			// zero is removed.
			if (strCode.equals("44") && strNumber.length() < 10) {
				showDialogMsg("Invalid Phone Number length");
			} else if (!strCode.equals("") && !strNumber.equals("")) {
				if (strNumber.startsWith("0")) {
					// One leading zero is dropped: code "44" with "07911123456" gives
					// "447911123456".
					strNumber = strNumber.substring(1);
				}
				UserSession.RECEIVER_NUM = strCode + strNumber;
				// The full number must be 11 to 15 characters long; the 12-character example above
				// opens the confirmation dialog.
				if (UserSession.RECEIVER_NUM.length() >= 11 &&
						UserSession.RECEIVER_NUM.length() <= 15)
					isCodeDialog("                 " + UserSession.RECEIVER_NUM + "\n  \n " +
							"An SMS with your access code will be sent to the number. \n");
				else {
					showDialogMsg("Invalid Phone Number length");
				}
			}
		}
	}

	/**
	 * Both ends are inclusive, so 1000..9999 always gives four digits.
	 */
	public int randInt(int min, int max) {

		// NOTE: Usually this should be a field rather than a method
		// variable so that it is not re-seeded every call.
		Random rand = new Random();

		// nextInt excludes the top value so we have to add 1 to include the top value
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

	void isCodeDialog(String msg) {

		AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		ab.setTitle("Is This Your Correct Number?");
		ab.setMessage(msg);

		ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int arg1) {
				di.dismiss();
				// A new code is made on every Ok, so confirming again replaces the earlier code.
				UserSession.CODE = String.valueOf(randInt(1000, 9999));
				new SendSMS().execute();
			}
		});


		ab.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});


		ab.show();
	}

	void showDialogMsg(String msg) {

		AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		ab.setTitle("SMS");
		ab.setMessage(msg);

		ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int arg1) {
				di.dismiss();
			}
		});

		ab.show();
	}


	/**
	 * Builds the code-entry dialog at the bottom of the screen without dimming; it is not
	 * cancelable, so only Dismiss or a correct code closes it.
	 */
	void openCodeDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.frag_dialog_smscode, null);

		final EditText etCode = view.findViewById(R.id.etSmsCode);
		TextView tvMsg = view.findViewById(R.id.tvCodeMsg);
		Button btSubmit = view.findViewById(R.id.btSubmit);
		Button btDismiss = view.findViewById(R.id.btDimiss);

		final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setView(view);
		alertDialog.setTitle(null);
		alertDialog.setCancelable(false);

		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.BOTTOM;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);

		tvMsg.setText(msgCodeVer);

		btDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etCode.getText().toString().trim();
				// Compares against UserSession.CODE, which is either the local random code or the
				// one the server sent with id 2.
				if (UserSession.CODE.equals(code)) {
					alertDialog.dismiss();
					UserSession.VERIFIED = 1;
					new SmsVerifyTask().execute();
				} else {
					// On a wrong code the entry dialog stays open for another try.
					showDialogMsg("Code doesn't matched");
				}
			}
		});

		alertDialog.show();

	}

	/**
	 * Saves the profile fields, the verification flag, the uid and flag 1 into the same preference
	 * file where NumbersDialogFrag stores showBanner.
	 */
	private void savePref() {
		SharedPreferences sharedPref = getActivity().getSharedPreferences(
				"LOTTORNTER_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putString(UserSession.KEY_FNAME, UserSession.FNAME);
		editor.putString(UserSession.KEY_LNAME, UserSession.LNAME);
		editor.putString(UserSession.KEY_EMAIL, UserSession.EMAIL);
		editor.putInt(UserSession.KEY_VERIFIED, UserSession.VERIFIED);
		editor.putInt("flag", 1);
		editor.putInt("uid", UserSession.UID);
		editor.commit();
	}


	class SmsVerifyTask extends AsyncTask<String, String, String> {


		CustomPD pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomPD(mContext);
			pd.show();
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		protected String doInBackground(String... params) {
			String res = "";
			try {

				HashMap<String, String> hm = new HashMap<>();
				hm.put("uid", String.valueOf(UserSession.UID));
				hm.put(UserSession.KEY_PHONE, UserSession.RECEIVER_NUM);
				hm.put(UserSession.KEY_CODE, UserSession.CODE);
				hm.put(UserSession.KEY_VERIFIED, String.valueOf(UserSession.VERIFIED));

				res = UserSession.performPostCall(SMS_VERIFIED_URL, hm);


			} catch (final Exception e) {
				// After a failure res stays "", so parsing in onPostExecute throws, is caught, and
				// the activity is not finished.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialogMsg("Your Internet connection is slow . Please check & retry again");
					}
				});
			}
			return res;
		}


		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("tag", "RESULT" + result);
			pd.dismiss();

			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// The response must parse and contain "message"; otherwise the exception skips
					// both the save and the finish.
					json.getString("message");

					if (UserSession.VERIFIED == 1) {
						// The submit handler sets VERIFIED to 1 before it starts this task.
						savePref();
					}
					getActivity().finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}


	}


	private final String SEND_SMS = "http://sms-gateway.example/service/sms_send.php";

	class SendSMS extends AsyncTask<String, String, String> {


		CustomPD pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomPD(mContext);
			pd.show();
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		protected String doInBackground(String... params) {
			String res = "";
			try {

				HashMap<String, String> hm = new HashMap<>();
				hm.put("uid", String.valueOf(UserSession.UID));
				hm.put(UserSession.KEY_RECEIVER, UserSession.RECEIVER_NUM);
				hm.put(UserSession.KEY_CODE, UserSession.CODE);

				res = UserSession.performPostCall(SEND_SMS, hm);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On failure this is "", which fails JSON parsing and is caught, so no dialog opens.
			return res;
		}


		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// the response carries the verification code, so it is not logged
			Log.d("tag", "RESULT received");

			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					int id = json.getInt("id");
					String msg = json.getString("message");

					// id -1 only shows the server message; no code dialog opens.
					if (id == -1) {
						showDialogMsg(msg);
					}

					if (id == 2) {
						// For id 2, the server's code replaces the locally generated one before
						// entry.
						UserSession.CODE = json.getString("code");
						msgCodeVer = msg;
						openCodeDialog();
					}

					// For id 1, the local code stays in use; any other id does nothing.
					if (id == 1) {
						msgCodeVer = msg;
						openCodeDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}


	private final String SMS_VERIFIED_URL = "http://sms-gateway.example/service/binary_sms_verified.php";

}
