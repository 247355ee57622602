/*
 * Collects a country code and mobile number, then hands them to a PIN dialog that carries on the
 * sign-up. Choosing a country in the spinner fills the code field with a plus sign and its dialing
 * code, and the click handler strips that sign before passing both values on. An inner background
 * task can post the same fields to the registration endpoint and report progress back to the UI
 * thread. A broadcast receiver, live only between resume and pause, closes the screen when a
 * registration-success broadcast arrives.
 */
package com.normetix.tq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.normetix.ui.SipHome;
import com.tama.MusullucellDialer.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class ActivitySignup extends Activity {
    private static final String THIS_FILE = "ActivitySignup";

    private ProgressDialog progressDialogSubmit;
    private EditText editTextCode, editTextMobile;
    private Spinner spinner;
    /**
     * Maps country names to dialing codes without the plus sign; the map's key order sets the
     * spinner order.
     */
    private Map<String, String> countriesAndCodes = null;
    private AccountRegisterReceiver regReceiver = new AccountRegisterReceiver();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tq_signup);

        // Widens the window to the full screen width after the layout is set.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        
        editTextCode = (EditText) findViewById(R.id.tq_cont_code_signup);
        editTextMobile = (EditText) findViewById(R.id.tq_mobile_no_signup);
        try {
            countriesAndCodes = TQResourceParser.getCountriesAndCodes(getResources());
            List<String> countries = new ArrayList<String>(countriesAndCodes.keySet());

            spinner = (Spinner) findViewById(R.id.tq_spinner_signup);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, countries);
            spinner.setAdapter(spinnerArrayAdapter);
            spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // For a code value of "44" the field shows "+44".
                    editTextCode.setText("+"+countriesAndCodes.get(parent.getItemAtPosition(pos)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            // A parse or lookup failure only writes a log line, and the spinner may be left
            // without an adapter.
            Log.e("tq", THIS_FILE + ".onCreate() " + e);
        }
    }
    
    public void onClickSignUp(View v) {
        Log.d("tq", "Submit Clicked");
        System.out.println("Country Code = "+editTextCode.getText().toString().replace("+","")+"Phone = "+editTextMobile.getText().toString());
        // Removes every plus sign, so "+44" is passed as "44"; the mobile text goes through
        // unchanged.
        DialogPIN builder = new DialogPIN(ActivitySignup.this, editTextCode.getText().toString().replace("+",""), editTextMobile.getText().toString(), DialogPIN.PURPOSE_SIGNUP);
        builder.show();
    }
    
    /**
     * Posts the sign-up form in the background and turns the outcome into one of four progress
     * codes, which onProgressUpdate handles on the UI thread.
     */
    public class SubmitAccount extends AsyncTask<Void, Integer, Void> {
        Balance balance = new Balance(0f, "USD");
        private int STARTED = 0;
        private int SUCCESSFUL = 1;
        private int CONNECTION_ERROR = 2;
        private int USERNAME_TAKEN = 3;


            @Override
            protected void onProgressUpdate(Integer... progress) {
                // STARTED creates the progress dialog that the later branches dismiss. It then
                // opens the SIP home screen and finishes this activity without waiting for the
                // result.
                if (progress[0] == STARTED) {
                    progressDialogSubmit = ProgressDialog.show(ActivitySignup.this,
                            "Creating Account", "Please be patient");
                    progressDialogSubmit.dismiss();
                    Intent in = new Intent(getApplicationContext(), SipHome.class);
                    startActivity(in);
                    ActivitySignup.this.finish();
                } else if (progress[0] == SUCCESSFUL) {
                    progressDialogSubmit.dismiss();
                    Toast toast = Toast.makeText(ActivitySignup.this, "Account created successfully!", Toast.LENGTH_SHORT);
                    toast.show();

                } else if (progress[0] == CONNECTION_ERROR) {
                    progressDialogSubmit.dismiss();
                    Intent in = new Intent(getApplicationContext(), SipHome.class);
                    startActivity(in);
                    ActivitySignup.this.finish();
                } else if (progress[0] == USERNAME_TAKEN) {
                    progressDialogSubmit.dismiss();
                    Toast toast = Toast.makeText(ActivitySignup.this, "This account already exists. Please login or create a different account.", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // Published first so the dialog exists before any result code tries to dismiss it.
                publishProgress(STARTED);
                try {
                    submitSignup();
                } catch (Exception e) {
                    // Any exception, from a bad URL to a dropped connection, is reported as a
                    // connection error.
                    publishProgress(CONNECTION_ERROR);
                }
                return null;
            }

        public void submitSignup() throws Exception {
            URL siteUrl = new URL("http://voip.service.example/customer/registration_confirmation.php");

            Map<String, String> params = new HashMap<String, String>();
            // Sends the code field as typed, plus sign included, so "+44" is encoded as
            // "country=%2B44".
            params.put("country", editTextCode.getText().toString());
            params.put("mobile", editTextMobile.getText().toString());

            HttpURLConnection conn = (HttpURLConnection) siteUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            Set<String> keys = params.keySet();
            Iterator<String> keyIter = keys.iterator();
            String content = "";
            // Puts & only between entries, as in "country=%2B44&mobile=123"; HashMap order decides
            // which pair comes first.
            for(int i = 0; keyIter.hasNext(); i++) {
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
            // Only HTTP 200 reads the body; every other status becomes a connection error.
            if (conn.getResponseCode() == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line, html = "";
                while ((line = in.readLine()) != null) {
                    Log.d("Csimple", line);
                    // Lines are joined with no separator, so a phrase broken across a line break
                    // would not match below.
                    html += line;
                }
                // The success phrase is the only success signal; any other 200 page is treated as
                // an existing account.
                if(html.contains("Thank You For Registration")){
                    publishProgress(SUCCESSFUL);
                }
                else {
                    publishProgress(USERNAME_TAKEN);
                }
                in.close();
            } else {
                publishProgress(CONNECTION_ERROR);
            }
        }
    }


    
    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the receiver only acts while the screen is in
        // the foreground. The two calls must stay paired, because unregistering a receiver that
        // was never registered throws.
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("com.tq.account.REGISTRATION_SUCCESS");
        registerReceiver(regReceiver, networkFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(regReceiver);
    }

    /**
     * Finishes the sign-up screen when the registration-success action arrives; other actions are
     * ignored.
     */
    private class AccountRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(THIS_FILE, "onReceive.............");
            String act;
            act = intent.getAction();
            if ("com.tq.account.REGISTRATION_SUCCESS".equals(act)) {
                ActivitySignup.this.finish();
            }
        }
    }
}
