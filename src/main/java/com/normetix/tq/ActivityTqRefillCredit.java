/*
 * Redeems a voucher code for credit through two HTTP calls made off the UI thread. The click
 * handler starts the task only for exactly 14 characters. The task first fetches a customer page
 * keyed by the SIP user name to get a session cookie, then posts the voucher with that cookie and
 * returns the response page. Progress codes carry the state back: -1 locks the form, 0 reports an
 * error, and 1 reads the saved page text to pick the message shown.
 */
package com.normetix.tq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tama.MusullucellDialer.R;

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

public class ActivityTqRefillCredit extends Activity {
    private EditText editTextVoucher;
    private Button buttonSubmit;
    private ProgressBar progressBarSubmit;
    /**
     * Set once in onCreate and used for every toast.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tq_refill_credit);
        
        context = getApplicationContext();

        editTextVoucher = (EditText) findViewById(R.id.editTextVoucher);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmitVoucher);
        progressBarSubmit = (ProgressBar) findViewById(R.id.progressBarVoucher);
    }

    public void buttonRefillOnClick(View v) {
        try {
            // length() counts characters of any kind, so 14 letters pass here as well as 14
            // digits.
            if(editTextVoucher.length() == 14)
                new RefillFromVoucher().execute();
            else 
                Toast.makeText(context, "Please enter 14 digit voucher", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("tq", "buttonRefillOnClick() Exception" ,e);
        }
    }

    public class RefillFromVoucher extends AsyncTask<Void, Integer, Void> {
        /**
         * Written on the background thread before publishProgress(1), which is when
         * onProgressUpdate reads it.
         */
        String result = "";
        int REFILL_SUCCESS = 0;
        int REFILL_USED = 1;
        int REFILL_OTHER_MESSAGE= 2;

            @Override
            protected void onProgressUpdate(Integer... progress) {
                // -1 hides the button and disables the field, so a second submit cannot start
                // while a request runs.
                if(progress[0] < 0){
                    progressBarSubmit.setVisibility(View.VISIBLE);
                    buttonSubmit.setVisibility(View.GONE);
                    editTextVoucher.setEnabled(false);
                } else if (progress[0] >= 0) {
                    progressBarSubmit.setVisibility(View.GONE);
                    buttonSubmit.setVisibility(View.VISIBLE);
                    editTextVoucher.setEnabled(true);
                    // 0 means the request threw, and 1 means a page was received whose text
                    // decides the outcome.
                    if (progress[0] > 0) {
                        // On success the launch screen opens and this screen finishes; a used
                        // voucher and any other page only show a toast.
                        if (result.contains("REFILL IS SUCCESSFUL")) {
                            Toast.makeText(context, "Refill successful!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ActivityTqRefillCredit.this,
                                    TQLaunchActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (result.contains("already Used")) {
                            Toast.makeText(context, "This voucher is invalid", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Unknown problem", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "An error has occured", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected Void doInBackground(Void... arg) {
                publishProgress(-1);
                try {
                    result = refillFromVoucher(editTextVoucher.getText().toString());
                    publishProgress(1);
                } catch (Exception e) {
                    // Any exception during either request ends as progress 0, which restores the
                    // form.
                    publishProgress(0);
                }
                return null;
            }

            public String refillFromVoucher(String voucher) throws Exception {
                // The customer number in the query is the current SIP user name.
                URL customerUrl = new URL("http://voip.service.example/customer/export_xml_voucher.php?cno=" + TQResourceParser.getSipProfile(getApplicationContext()).getSipUserName());
                URL voucherUrl = new URL("http://voip.service.example/customer/refill_voucher.php");
                Map<String, String> voucherParams = new HashMap<String, String> ();
                voucherParams.put("pin", voucher);
                Log.d("tq", "" + voucherParams);
                
                HttpURLConnection conn = (HttpURLConnection) customerUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoOutput(true);
                // Reading a header sends the GET. Only the name=value part before the first
                // semicolon is kept, so "sid=42; path=/" gives "sid=42", and a missing header
                // gives an empty cookie.
                String cookie = conn.getHeaderField("Set-Cookie");
                cookie = cookie == null ? "" : cookie.split(";")[0];
                Log.i("tq","Cookie is " + cookie);
                // The status is only logged; a non-200 reply does not stop the voucher post.
                int responseCode = conn.getResponseCode();
                Log.i("tq","Response code is " + responseCode);

                HttpURLConnection conn1 = (HttpURLConnection) voucherUrl.openConnection();
                conn1.setRequestMethod("POST");
                conn1.setDoOutput(true);
                conn1.setDoInput(true);
                // Carries the cookie from the first request into the voucher post.
                conn1.setRequestProperty("Cookie", cookie);
                DataOutputStream out = new DataOutputStream(conn1.getOutputStream());
                out.writeBytes(encodeParams(voucherParams));
                out.flush();
                out.close();

                // Reading the body waits for the server reply, and lines are joined without
                // separators.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn1.getInputStream()));
                String line, page = "";
                try {
                    while ((line = in.readLine()) != null) {
                        Log.d("tq", line);
                        page += line;
                    }
                } finally {
                    // Closes the reader and disconnects both connections whether or not reading
                    // finished.
                    in.close();
                    conn.disconnect();
                    conn1.disconnect();
                }
                return page;
            }

            /**
             * Builds a form body of key=value pairs joined by &, URL-encoding values as UTF-8 but
             * not keys. {pin=12 34} gives "pin=12+34", and an empty map gives an empty string.
             */
            private String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
                Set<String> keys = params.keySet();
                Iterator<String> keyIter = keys.iterator();
                String content = "";
                for(int i = 0; keyIter.hasNext(); i++) {
                    Object key = keyIter.next();
                    if(i != 0) {
                        content += "&";
                    }
                    content += key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
                }
                return content;
            }
    }
}
