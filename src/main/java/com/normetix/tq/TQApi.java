/*
 * Wraps the account actions of a VoIP customer site for the dialer: sending an SMS, keeping a
 * registered number in the app's private preferences, and posting credit-transfer, number-change
 * and sign-up forms over HTTP. The transfer and number-change calls first GET a customer page to
 * pick up a session cookie, then POST form fields built by encodeParams with that cookie, and map
 * phrases in the reply body to the int result codes. Sign-up runs on an AsyncTask: signupAccount
 * parks the context, country and mobile in static fields that the task reads, so two sign-ups
 * running at once would share them.
 */
package com.normetix.tq;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class TQApi {
	
	/**
	 * Created when the sign-up task reports STARTED and dismissed by its later states;
	 * onPostExecute drops the reference.
	 */
	private static ProgressDialog progressDialogSubmit;

	/**
	 * Context handed from signupAccount to SignupAccountThread for its dialog, toasts, preferences
	 * and broadcasts.
	 */
	private static Context context;

	/**
	 * Sign-up inputs set by signupAccount before the task starts; submitSignup posts both, and the
	 * success branches broadcast mobile.
	 */
	private static String country, mobile;
	
	/**
	 * Result codes from transferCredit and changeNumber, each chosen by a phrase found in the
	 * server reply.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL_UNKNOWN_PROBLEM = 2;
	public static final int FAIL_ALREADY_LOGGED_IN = 3;
	public static final int FAIL_USER_NOT_FOUND = 4;
	public static final int FAIL_INSUFFICIENT_FUNDS = 5;
	public static final int FAIL_WEBSITE_DOWN = 6;
	public static final int FAIL_CONNECTION_ERROR = 6;
	
	private static final String APP_SHARED_PREFS = "taqniyat_preferences";  //  Name of the shared preferences file
	/**
	 * Re-fetched on each call to registerNumber or authenticateNumber, so these hold whatever the
	 * latest call obtained.
	 */
	private static SharedPreferences appSharedPrefs;
	private static SharedPreferences.Editor prefsEditor;

	/**
	 * Key under which registerNumber stores the number that authenticateNumber compares against.
	 */
	private static final String REGISTERED_PHONE_NUMBER_TAG = "registered_number";
	
	public static void sendSMS(Context context, String phoneNumber, String message){        
		
		Log.i("tq", "Phone Number: " + phoneNumber);        

		// Send status comes back as a broadcast with the "com.tq.SMS_SENT" action; no delivery
		// intent is passed, so only the send step is signalled.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
		    new Intent("com.tq.SMS_SENT"), 0);                
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, pi, null);        
	}
	
	public static void registerNumber(Context context, String phoneNumber){
		
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);        
		prefsEditor = appSharedPrefs.edit();        
		
		prefsEditor.putString(REGISTERED_PHONE_NUMBER_TAG, phoneNumber);  
		
		// commit writes synchronously, so the number is on disk before the method returns.
		prefsEditor.commit();   
		
		Log.d("tq", "Registering number: " + phoneNumber);
	}
	
	public static boolean authenticateNumber(Context context, String phoneNumber){
		
		boolean authenticated = false;
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);        
		prefsEditor = appSharedPrefs.edit(); 
		
		// With nothing stored the default "" is compared, so any non-empty input fails; a null
		// phoneNumber also fails because equals returns false.
		String registeredNum = appSharedPrefs.getString(REGISTERED_PHONE_NUMBER_TAG, "");
		
		Log.d("tq", "Stored Number: " + registeredNum + " Input Number: " + phoneNumber);
		
		if(registeredNum.equals(phoneNumber))  authenticated = true;
		
		if(authenticated) Log.d("tq", "Authentication Success");
		else Log.d("tq", "Authentication Fail");

		return authenticated;
	}
	
	public static int transferCredit(Context context, String country, String toPhone, String creditAmount) throws Exception{
		
		// The caller's own number is the SIP username of the stored profile; it serves as the
		// lookup value and the login fields of the form.
		String phoneNumber = TQResourceParser.getSipProfile(context).getSipUserName();
		
		URL customerURL = new URL("http://voip.provider.example/customer/export_xml_credit.php?cno="+phoneNumber);
		URL voucherURL = new URL("http://voip.provider.example/customer/credit_transfer.php");

		Map<String, String> params = new HashMap<String, String>();
		params.put("country", country);
		params.put("code", country);
		params.put("code1", country);
		params.put("to", toPhone);
		params.put("to1", toPhone);
		params.put("credit", creditAmount);
		params.put("username", phoneNumber);
		params.put("uipass", phoneNumber);

		Log.d("tq", ""+params);

		HttpURLConnection customerConnection = (HttpURLConnection) customerURL.openConnection();
		customerConnection.setRequestMethod("GET");
		customerConnection.setDoOutput(true);

		// Reading a header sends the GET; only the first name=value pair is kept, e.g. "SID=abc;
		// path=/" becomes "SID=abc", and no cookie gives "".
		String cookie = customerConnection.getHeaderField("Set-Cookie");
		cookie = cookie == null ? "" : cookie.split(";")[0];
		Log.i("tq", "Cookie is " + cookie);

		// The code is only logged; the POST goes ahead whatever it is.
		int rspCodeC = customerConnection.getResponseCode();
		Log.i("tq", "Response code is " + rspCodeC);

		HttpURLConnection voucherConnection = (HttpURLConnection) voucherURL.openConnection();
		voucherConnection.setRequestMethod("POST");
		voucherConnection.setDoOutput(true);
		voucherConnection.setDoInput(true);
		voucherConnection.setRequestProperty("Cookie", cookie);

		// writeBytes keeps only the low byte of each char, which holds here because URL-encoded
		// output is ASCII.
		DataOutputStream dos = new DataOutputStream(voucherConnection.getOutputStream());
		dos.writeBytes(encodeParams(params));
		dos.flush();
		dos.close();

		// getInputStream throws on HTTP error replies, so those reach the caller as exceptions
		// rather than a FAIL code.
		BufferedReader br = new BufferedReader(new InputStreamReader(voucherConnection.getInputStream()));
		String line, content = "";

		try {
			while ((line = br.readLine()) != null) {
				Log.d("tqapi", line);
				// Lines are joined with no separator, so a phrase split across a line break would
				// not match.
				content += line;
			}
		} finally {
			// Runs whether or not reading succeeds, releasing the reader and both connections.
			br.close();
			customerConnection.disconnect();
			voucherConnection.disconnect();
		}

		// Phrases are tested in this order and the first match wins; any other reply, including an
		// empty one, gives FAIL_UNKNOWN_PROBLEM.
		if (content.contains("Your Transcation is Successful")) {
			return SUCCESS;
		}
		else if (content.contains("You are already Login with this Mobile Number")) {
			return FAIL_ALREADY_LOGGED_IN;
		}
		else if (content.contains("Recipient is Not a TQ User")) {
			return FAIL_USER_NOT_FOUND;
		}
		else if (content.contains("You Have Not Sufficient Amount to Transfer")) {
			return FAIL_INSUFFICIENT_FUNDS;
		}
		else {
			return FAIL_UNKNOWN_PROBLEM;
		}
	}

	public static double rateAmount()
	{
		return 0.0;
	}
	
	/**
	 * Same cookie-then-POST flow as transferCredit, against the mobile export page and the change
	 * form, mapping the reply with the same phrases.
	 */
	public static int changeNumber(Context context, String country, String toPhone) throws Exception{
		
		String phoneNumber = TQResourceParser.getSipProfile(context).getSipUserName();

		URL customerURL = new URL("http://voip.provider.example/customer/export_xml_mobile.php?cno="+phoneNumber);
		URL changeNumberURL = new URL("http://voip.provider.example/customer/change_mobile_number.php");

		Map<String, String> params = new HashMap<String, String>();
		params.put("oldmobile", phoneNumber);
		params.put("country", country);
		params.put("code", country);
		params.put("code1", country);
		params.put("newmobile", toPhone);
		params.put("newmobile1", toPhone);
		// Sent as a fixed value with every request.
		params.put("id", "535");
		params.put("login", phoneNumber);

		Log.d("tq", ""+params);

		HttpURLConnection customerConnection = (HttpURLConnection) customerURL.openConnection();
		customerConnection.setRequestMethod("GET");
		customerConnection.setDoOutput(true);

		String cookie = customerConnection.getHeaderField("Set-Cookie");
		cookie = cookie == null ? "" : cookie.split(";")[0];
		Log.i("tq", "Cookie is " + cookie);

		int rspCodeC = customerConnection.getResponseCode();
		Log.i("tq", "Response code is " + rspCodeC);

		HttpURLConnection changeNumberConnection = (HttpURLConnection) changeNumberURL.openConnection();
		changeNumberConnection.setRequestMethod("POST");
		changeNumberConnection.setDoOutput(true);
		changeNumberConnection.setDoInput(true);
		changeNumberConnection.setRequestProperty("Cookie", cookie);

		DataOutputStream dos = new DataOutputStream(changeNumberConnection.getOutputStream());
		dos.writeBytes(encodeParams(params));
		dos.flush();
		dos.close();

		BufferedReader br = new BufferedReader(new InputStreamReader(changeNumberConnection.getInputStream()));
		String line, content = "";

		try {
			while ((line = br.readLine()) != null) {
				Log.d("tq", line);
				content += line;
			}
		} finally {
			br.close();
			customerConnection.disconnect();
			changeNumberConnection.disconnect();
		}

		if (content.contains("Your Transcation is Successful")) {
			return SUCCESS;
		}
		else if (content.contains("You are already Login with this Mobile Number")) {
			return FAIL_ALREADY_LOGGED_IN;
		}
		else if (content.contains("Recipient is Not a TQ User")) {
			return FAIL_USER_NOT_FOUND;
		}
		else if (content.contains("You Have Not Sufficient Amount to Transfer")) {
			return FAIL_INSUFFICIENT_FUNDS;
		}
		else {
			return FAIL_UNKNOWN_PROBLEM;
		}
	}

	/**
	 * Joins key=value pairs with '&', URL-encoding only values as UTF-8; order follows HashMap
	 * iteration, so it is unspecified. Example: {to: "+1 555"} becomes "to=%2B1+555". A null value
	 * makes URLEncoder throw.
	 */
	private static String encodeParams(Map<String, String> params)
	        throws UnsupportedEncodingException {

	    Set<String> keys = params.keySet();
	    Iterator<String> keyIter = keys.iterator();

	    String content = "";

        for (int i = 0; keyIter.hasNext(); i++) {
            Object key = keyIter.next();
            if (i != 0) {
                content += "&";
            }
            content += key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
        }
        return content;
	}
	
	/**
	 * Must be called on the UI thread, since execute starts the task from there and its progress
	 * callbacks touch views.
	 */
	public static void signupAccount(Context context, String country, String mobile)
	{
		TQApi.context = context;
		TQApi.country = country;
		TQApi.mobile = mobile;
		new SignupAccountThread().execute();
	}
	
	/**
	 * Posts the sign-up form in the background and reports each outcome through publishProgress,
	 * so dialogs, toasts and broadcasts happen on the UI thread.
	 */
	public static class SignupAccountThread extends AsyncTask<Void, Integer, Void> {
		
		Balance balance = new Balance(0f, "USD");
		
		/**
		 * Progress states passed from doInBackground and submitSignup to onProgressUpdate.
		 */
		private int STARTED = 0;
		private int SUCCESSFUL = 1;
		private int CONNECTION_ERROR = 2;
		private int USERNAME_TAKEN = 3;
		
		@Override
		protected void onProgressUpdate(Integer... progress) {

			// STARTED shows the dialog that every other branch dismisses, so it is always
			// published first.
			if (progress[0] == STARTED) {
				
				progressDialogSubmit = ProgressDialog.show(context,"Creating Account", "Please be patient");
				Log.i("TQApi", "TQ Creating A/C");
			} 
			else if (progress[0] == SUCCESSFUL) {
				
				progressDialogSubmit.dismiss();
				Toast toast = Toast.makeText(context, "Account created successfully!", Toast.LENGTH_SHORT);
				toast.show();
				
				SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);        
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();   
				
				// With FIRST_LAUNCH true, TQLaunchActivity skips its screen on later starts.
				prefsEditor.putBoolean("FIRST_LAUNCH", true);           
			    prefsEditor.commit();   
				
			    Intent regIntent = new Intent("com.tq.account.REGISTRATION_SUCCESS");
				regIntent.putExtra("PHONE_NUMBER", mobile);
				context.sendBroadcast(regIntent);
			}
			else if (progress[0] == CONNECTION_ERROR)
			{
				progressDialogSubmit.dismiss();
				Toast toast = Toast.makeText(context, "Connection failed", Toast.LENGTH_SHORT);
				toast.show();
			}
			else if (progress[0] == USERNAME_TAKEN)
			{
				// Handled like success apart from the toast: the flag is set and the same
				// registration broadcast goes out.
				progressDialogSubmit.dismiss();
				
				SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);        
			    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();   
				
				prefsEditor.putBoolean("FIRST_LAUNCH", true);           
			    prefsEditor.commit();

				Intent regIntent = new Intent("com.tq.account.REGISTRATION_SUCCESS");
				regIntent.putExtra("PHONE_NUMBER", mobile);
				context.sendBroadcast(regIntent);
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Published before the request so the dialog is up while it runs.
			publishProgress(STARTED);

			try {
				submitSignup();
			} catch (Exception e) {
				// Any exception, from opening, writing or reading, is reported as
				// CONNECTION_ERROR.
				publishProgress(CONNECTION_ERROR);
			}

			return null;
		}

		// The task is done with the signing-up screen: the static fields let it go
		@Override
		protected void onPostExecute(Void result) {
			// Progress updates are queued before this runs, so no branch of onProgressUpdate sees
			// these as null.
			context = null;
			progressDialogSubmit = null;
		}

		public void submitSignup() throws Exception {

			URL siteUrl = new URL("http://voip.provider.example/customer/registration_confirmation.php");

			Map<String, String> params = new HashMap<String, String>();		
			params.put("country", country);
			params.put("mobile", mobile);


			HttpURLConnection connection 
				= (HttpURLConnection) siteUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);

			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
			
			// Builds the body the same way encodeParams does.
			Set<String> keys = params.keySet();
			Iterator<String> keyIter = keys.iterator();
			
			String content = "";
			
			for(int i=0; keyIter.hasNext(); i++) {
				   Object key = keyIter.next();
				   if(i!=0) {
				      content += "&";
				   }
				   content += key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
			}
			
			dos.writeBytes(content);
			dos.flush();
			dos.close();

			Log.d("Csimple", "Response: " + connection.getResponseCode());
			
			// Only a 200 reply is read; any other status is reported as a connection error.
			if(connection.getResponseCode() == 200)
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line;
				String newContent = "";
				
				try {
					while( (line = br.readLine()) != null){
						Log.d("Csimple", line);
						newContent += line;
					}
				} finally {
					br.close();
					connection.disconnect();
				}
				
				// Any 200 reply without this phrase is taken as USERNAME_TAKEN.
				if(newContent.contains("Thank You For Registration"))
					publishProgress(SUCCESSFUL);
				else
					publishProgress(USERNAME_TAKEN);
				
			}
			else
			{
				publishProgress(CONNECTION_ERROR);
			}

		}
		
	}
}
