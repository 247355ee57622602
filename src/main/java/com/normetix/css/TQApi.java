/*
 * Static helpers for the account. The registered number is stored in SharedPreferences, and web
 * form requests are made for credit transfer, number change and signup. transferCredit and
 * changeNumber use the same steps: a GET to a customer page to obtain a session cookie, then a
 * URL-encoded POST sent with that cookie, then a search of the full response for fixed phrases
 * that map to the int result constants. signupAccount saves its context, country and mobile in
 * static fields, then runs SignupAccountThread, which reports through a progress dialog and toasts
 * and clears the static references when done. Those shared static fields allow only one signup in
 * flight at a time.
 */
package com.normetix.css;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
	 * These are reassigned on each registerNumber or authenticateNumber call.
	 */
	private static SharedPreferences appSharedPrefs;
	private static SharedPreferences.Editor prefsEditor;
	private final static String REGISTERED_PHONE_NUMBER_TAG = "registered_number";
	private final static String APP_SHARED_PREFS = "taqniyat_preferences";
	/**
	 * Written by signupAccount and read by submitSignup on the task's background thread.
	 */
	private static String country, mobile;
	private static ProgressDialog progressDialogSubmit;
	private static Context context;
	
	public final static int FAIL_WEBSITE_DOWN = 6;
	public final static int FAIL_CONNECTION_ERROR = 6;
	public final static int FAIL_INSUFFICIENT_FUNDS = 5;
	public final static int FAIL_USER_NOT_FOUND = 4;
	public final static int FAIL_ALREADY_LOGGED_IN = 3;
	/**
	 * Used both as a returned code and as the starting value in each request method.
	 */
	public final static int FAIL_UNKNOWN_PROBLEM = 2;
	public final static int SUCCESS = 1;
	
	
	public TQApi(){
	}
	
	public static void registerNumber(Context context, String number){
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putString(REGISTERED_PHONE_NUMBER_TAG, number);
		// commit writes synchronously, so the number is stored before authenticateNumber can read
		// it.
		prefsEditor.commit();  
		Log.d("tq", "Registering number: " + number);
	}
	
	public static boolean authenticateNumber(Context context, String number){
		boolean returnBool = false;
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();
		// With nothing stored, the comparison is made against the default value.
		String registeredNum = appSharedPrefs.getString(REGISTERED_PHONE_NUMBER_TAG, "");
		
		Log.d("tq", "Stored Number: " + registeredNum + " Input Number: " + number);
		
		// Numbers must match character for character, so "4412345" and "12345" do not match.
		if(registeredNum.equals(number)){
			Log.d("tq", "Authentication Success");
			returnBool = true;
		} else
			Log.d("tq", "Authentication Fail");
		return returnBool;
	}
	
	// Method takes country code and phone number
	public static int transferCredit(Context context, String countryCode, String number, String amount) throws Exception{
		
		// Blocking network call; the caller must run it off the UI thread. Result codes come from
		// phrase matching on the POST response, and I/O or HTTP errors propagate as exceptions.
		int result = FAIL_UNKNOWN_PROBLEM;
		
		// The SIP user name is used both as the customer id in the query and as the username and
		// uipass form values.
		String username = TQResourceParser.getSipProfile(context).getSipUserName();
		URL customerUrl = new URL("http://voip.provider.example/customer/export_xml_credit.php?cno=" + username);
		URL voucherUrl = new URL("http://voip.provider.example/customer/credit_transfer.php");

		Map<String, String> params = new HashMap<String, String>();

		// setting variables
		params.put("country", countryCode);
		// The same country code is sent under three field names, and the number under two.
		params.put("code", countryCode);
		params.put("code1", countryCode);
		params.put("to", number);
		params.put("to1", number);
		params.put("credit", amount);
		params.put("username", username);
		params.put("uipass", username);

		Log.d("tq", "" + params.keySet());
		
		
		HttpURLConnection conn = (HttpURLConnection) customerUrl.openConnection();
		
		conn.setRequestMethod("GET");
		conn.setDoOutput(true);
		
		// session cookie from the first request is reused for the transfer request
		String cookie = conn.getHeaderField("Set-Cookie");
		// Only the first name=value pair is kept, so "SID=abc; path=/" becomes "SID=abc". With no
		// header, an empty Cookie value is sent. getHeaderField itself carries out the GET.
		cookie = cookie == null ? "" : cookie.split(";")[0];
		Log.i("tq", "Cookie received");
		// The status is only logged, and the flow goes on whatever its value.
		int responseCode = conn.getResponseCode();
        Log.i("tq", "Response code is " + responseCode);
        
        HttpURLConnection conn1 = (HttpURLConnection) voucherUrl.openConnection();
		
		conn1.setRequestMethod("POST");
		conn1.setDoOutput(true);
		conn1.setDoInput(true);
		conn1.setRequestProperty("Cookie", cookie);
		DataOutputStream out = new DataOutputStream(conn1.getOutputStream());
		
		// Output parameters to the connection
		Set<String> keys = params.keySet();
		Iterator<String> keyIter = keys.iterator();
		String content = "";
		// Keys go out in HashMap order, which is unspecified, and only values are URL-encoded.
		// This gives text such as "to=4412345&credit=5".
		for(int i=0; keyIter.hasNext(); i++) {
			Object key = keyIter.next();
			if(i!=0) {
				content += "&";
			}
			content += key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
		}
		
		// writeBytes keeps the low byte of each char, and URL-encoded content is all ASCII, so
		// nothing is lost.
		out.writeBytes(content);
		out.flush();
		out.close();
        	
    	// getInputStream throws on an HTTP error status, and that exception reaches the caller.
    	BufferedReader in = new BufferedReader(new InputStreamReader(conn1.getInputStream()));
    	String line, html = "";
    	try {
    		while ((line = in.readLine()) != null) {
    			Log.d("tq", line);
    			html += line;
    		}
    	} finally {
    		// The reader and both connections are released even if reading throws.
    		in.close();
    		conn.disconnect();
    		conn1.disconnect();
    	}
    	// Phrases are tested in order and the first match wins. If none matches,
    	// FAIL_UNKNOWN_PROBLEM is returned.
    	if(html.contains("Your Transcation is Successful"))
    		result = SUCCESS;
    	else if(html.contains("You are already Login with this Mobile Number"))
    		result = FAIL_ALREADY_LOGGED_IN;
    	else if(html.contains("Recipient is Not a TQ User"))
    		result = FAIL_USER_NOT_FOUND;
    	else if(html.contains("You Have Not Sufficient Amount to Transfer"))
    		result = FAIL_INSUFFICIENT_FUNDS;
		return result;
	}
	
	public static double rateAmount(){
		// Returns a fixed 0.0 whatever the state.
		return 0.0;
	}
	
	
	// Method takes country code and phone number
		public static int changeNumber(Context context, String countryCode, String number) throws Exception{
			
			// Same GET-then-POST cookie flow as transferCredit, aimed at the mobile-number pages.
			// The response is classified by the same phrases.
			int result = FAIL_UNKNOWN_PROBLEM;
			
			String username = TQResourceParser.getSipProfile(context).getSipUserName();
			// The GET only serves to obtain the session cookie reused on the POST below.
			URL customerUrl = new URL("http://voip.provider.example/customer/export_xml_mobile.php?cno="+username);
			URL changeNumberUrl = new URL("http://voip.provider.example/customer/change_mobile_number.php");

			Map<String, String> params = new HashMap<String, String>();

			// setting variables
			params.put("oldmobile", username);
			params.put("country", countryCode);
			params.put("code", countryCode);
			params.put("code1", countryCode);
			params.put("newmobile", number );
			params.put("newmobile1", number );
			params.put("id", "535");
			params.put("login", username);

			Log.d("tq", "" + params);
			
			
			HttpURLConnection conn = (HttpURLConnection) customerUrl.openConnection();
			
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			
			// session cookie from the first request is reused for the change request
			String cookie = conn.getHeaderField("Set-Cookie");
			cookie = cookie == null ? "" : cookie.split(";")[0];
			Log.i("tq", "Cookie received");
			int responseCode = conn.getResponseCode();
	        Log.i("tq", "Response code is " + responseCode);
	        
	        HttpURLConnection conn1 = (HttpURLConnection) changeNumberUrl.openConnection();
			
			conn1.setRequestMethod("POST");
			conn1.setDoOutput(true);
			conn1.setDoInput(true);
			conn1.setRequestProperty("Cookie", cookie);
			DataOutputStream out = new DataOutputStream(conn1.getOutputStream());
			
			// Output parameters to the connection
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
			
			out.writeBytes(content);
			out.flush();
			out.close();
	        	
	    	BufferedReader in = new BufferedReader(new InputStreamReader(conn1.getInputStream()));
	    	String line, html = "";
	    	try {
	    		while ((line = in.readLine()) != null) {
	    			Log.d("tq", line);
	    			html += line;
	    		}
	    	} finally {
	    		in.close();
	    		conn.disconnect();
	    		conn1.disconnect();
	    	}
	    	if(html.contains("Your Transcation is Successful"))
	    		result = SUCCESS;
	    	else if(html.contains("You are already Login with this Mobile Number"))
	    		result = FAIL_ALREADY_LOGGED_IN;
	    	else if(html.contains("Recipient is Not a TQ User"))
	    		result = FAIL_USER_NOT_FOUND;
	    	else if(html.contains("You Have Not Sufficient Amount to Transfer"))
	    		result = FAIL_INSUFFICIENT_FUNDS;
			return result;
		}
		
		/**
		 * Builds the same form body as the inline loops. For example, {"a": "x y"} gives "a=x+y",
		 * because URLEncoder turns a space into '+'.
		 */
		private static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException{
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
			return content;
		}
		
		public static void signupAccount(Context context, String country, String mobile){
			// A second call before the first task finishes overwrites these fields, which the
			// running task also reads.
			TQApi.context = context;
			TQApi.country = country;
			TQApi.mobile = mobile;
			
			// execute must be called from the UI thread, so signupAccount must be too.
			new SignupAccountThread().execute();
		}

		public static class SignupAccountThread extends AsyncTask<Void, Integer, Void> {
			
			Balance balance = new Balance(0f, "USD"); 
			
			

			/**
			 * These progress codes are local to this task and separate from TQApi's result
			 * constants.
			 */
			private int STARTED =0, SUCCESSFUL=1, CONNECTION_ERROR= 2, USERNAME_TAKEN=3;

			@Override
			protected void onProgressUpdate(Integer... progress) {
				if(progress[0] == STARTED){
					// ProgressDialog.show needs a context that has a window, such as an Activity.
					progressDialogSubmit = ProgressDialog.show(context, "Creating Account", "Please be patient");
				} else if(progress[0] == SUCCESSFUL){
					// STARTED is always published before any outcome, so the dialog exists by the
					// time it is dismissed here.
					progressDialogSubmit.dismiss();
					Toast toast = Toast.makeText(context, "Account created successfully!", Toast.LENGTH_SHORT);
					toast.show();
				} else if(progress[0] == CONNECTION_ERROR){
					progressDialogSubmit.dismiss();
					Toast toast = Toast.makeText(context, "Connection failed", Toast.LENGTH_SHORT);
					toast.show();
				} else if(progress[0] == USERNAME_TAKEN){
					progressDialogSubmit.dismiss();
					Toast toast = Toast.makeText(context, "This account already exists. Please login or create a different account.", Toast.LENGTH_LONG);
					toast.show();
				}
			}

			@Override
			protected Void doInBackground(Void ... arg0) {
				publishProgress(STARTED);
				try {
					// submitSignup publishes its own outcome, and any exception it throws is
					// reported as CONNECTION_ERROR.
					submitSignup();
				} catch(Exception e){	
					publishProgress(CONNECTION_ERROR);
				}
				return null;
				
			}

			// The task is done with the signing-up screen: the static fields let it go
			@Override
			protected void onPostExecute(Void result) {
				// This runs on the UI thread after every earlier progress update, so the
				// dismissals have already used these fields.
				context = null;
				progressDialogSubmit = null;
			}

			public void submitSignup() throws Exception{
				URL siteUrl = new URL("http://voip.provider.example/customer/registration_confirmation.php");

				Map<String, String> params = new HashMap<String, String>();

				// setting variables
				params.put("country", country);
				params.put("mobile", mobile);


				HttpURLConnection conn = (HttpURLConnection) siteUrl.openConnection();

				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());

				// Output parameters to the connection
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
				out.writeBytes(content);
				out.flush();
				out.close();
				Log.d("Csimple", "Response: " + conn.getResponseCode());
				// Only status 200 leads to reading the body; every other status is reported as a
				// connection error.
				if (conn.getResponseCode() == 200) {
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line, html = "";
					try {
						while ((line = in.readLine()) != null) {
							Log.d("Csimple", line);
							html += line;
						}
					} finally {
						in.close();
						conn.disconnect();
					}
					// A 200 reply without the thank-you phrase is always reported as an account
					// that already exists.
					if(html.contains("Thank You For Registration")) {
						publishProgress(SUCCESSFUL);
					}
					else{
						publishProgress(USERNAME_TAKEN);
					}
				}
				else {
					publishProgress(CONNECTION_ERROR);
				}

			}

		}
}
