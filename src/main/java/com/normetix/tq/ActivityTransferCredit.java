/*
 * Lets the user send credit to another number. onCreate fills a country spinner and an amount
 * spinner from resources read by TQResourceParser, and picking a country writes "+" and its code
 * into the code field. transfer starts a TransferCredit task, which builds the recipient number
 * from the form, calls TQApi.transferCredit and reports back through publishProgress.
 * onProgressUpdate locks the form for -1, then unlocks it and shows a toast chosen by the stored
 * result code. The result field is written by the background step before it publishes 1, so the UI
 * step reads the new value.
 */
package com.normetix.tq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tama.MusullucellDialer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityTransferCredit extends Activity {
	
	Context context;
	private EditText editTextTransferCode,editTextTransferNumber;
	private Button buttonSubmit;
	private ProgressBar progressBarSubmit;
	private Spinner spinnerSelectAmount,spinnerSelectCountry;
	private List<String> amountsList;
	/**
	 * Maps each country name shown in the spinner to its dialing code; it stays null until parsing
	 * succeeds in onCreate.
	 */
	private Map<String, String> countriesAndCodes = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tq_transfer);
		context=getApplicationContext();
		editTextTransferCode=(EditText)findViewById(R.id.tq_edittext_transfer_to_code);
		editTextTransferNumber=(EditText)findViewById(R.id.tq_edittext_transfer_to_number);
		spinnerSelectAmount=(Spinner)findViewById(R.id.tq_spinner_select_amount);
		spinnerSelectCountry=(Spinner)findViewById(R.id.tq_spinner_select_transfer_country);
		buttonSubmit=(Button)findViewById(R.id.tq_button_submit_transfer);
		progressBarSubmit=(ProgressBar)findViewById(R.id.tq_progress_bar_transfer_credit);
		try{
		countriesAndCodes = TQResourceParser.getCountriesAndCodes(getResources());
		// The spinner lists countries in the key set's iteration order.
		List<String> countries = new ArrayList<String>(countriesAndCodes.keySet());
		ArrayAdapter<String> spinnerCountriesAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, countries) {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// Only the closed spinner's view is made black, since getDropDownView is not
				// overridden.
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1))
						.setTextColor(Color.BLACK);
				return view;
			}
		};
		spinnerSelectCountry.setAdapter(spinnerCountriesAdapter);
		spinnerSelectCountry.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Fills the country code field with the code of the chosen country
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// The chosen name is looked up in the map, so a country mapped to "44" puts "+44"
				// in the code field.
				editTextTransferCode.setText("+" +countriesAndCodes.get(parent.getItemAtPosition(pos)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		amountsList=TQResourceParser.getTransferAmounts(getResources());
		ArrayAdapter<String> spinnerAmountsAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, amountsList) {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1))
						.setTextColor(Color.BLACK);
				return view;
			}
		};
		spinnerSelectAmount.setAdapter(spinnerAmountsAdapter);
		}catch(Exception e){
			// Any failure while parsing or building adapters is only printed, which can leave one
			// or both spinners without an adapter.
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void transfer (View v) {
		try {
			// A new task is created on each call because one AsyncTask instance can be executed
			// only once.
			new TransferCredit().execute();

		} catch (Exception e) {
			Log.e("tq", "buttonRefillOnClick() Exception", e);
		}
	}
	public class TransferCredit extends AsyncTask<Void, Integer, Void> {

		/**
		 * Holds the TQApi status code; the background step writes it and only a progress value
		 * above 0 makes the UI step read it.
		 */
		int result=TQApi.FAIL_UNKNOWN_PROBLEM;

		// A negative value locks the form while the request runs; 0 means the request failed, a positive value means it finished
		@Override
		protected void onProgressUpdate(Integer... progress) {
			if ( progress[0] < 0 ) {
				progressBarSubmit.setVisibility(View.VISIBLE);
				buttonSubmit.setVisibility(View.GONE);
				editTextTransferCode.setEnabled(false);
				editTextTransferNumber.setEnabled(false);
				spinnerSelectCountry.setEnabled(false);
				spinnerSelectAmount.setEnabled(false);
			} else if ( progress[0] >= 0 ) {
				progressBarSubmit.setVisibility(View.GONE);
				buttonSubmit.setVisibility(View.VISIBLE);
				editTextTransferCode.setEnabled(true);
				editTextTransferNumber.setEnabled(true);
				spinnerSelectCountry.setEnabled(true);
				spinnerSelectAmount.setEnabled(true);
    			if (progress[0] > 0) {
    				// Only success opens TQLaunchActivity and finishes this activity; every other
    				// code leaves the form open for another try.
    				if(result==TQApi.SUCCESS) {
    					
    					Toast.makeText(context, "Transfer is successful", Toast.LENGTH_SHORT).show();
    					Intent intent = new Intent(ActivityTransferCredit.this,TQLaunchActivity.class);
        				startActivity(intent);
        				finish();
    				}
    				else if(result==TQApi.FAIL_ALREADY_LOGGED_IN)
    				{
    					// TQApi.FAIL_ALREADY_LOGGED_IN is reported to the user as a transfer to
    					// their own number.
    					Toast.makeText(context, "You can't transfer credit to yourself", Toast.LENGTH_SHORT).show();
    				}
    				else if(result==TQApi.FAIL_USER_NOT_FOUND)
    				{
    					Toast.makeText(context, "This recipient is not a TQ user", Toast.LENGTH_SHORT).show();
    				}
    				else if(result==TQApi.FAIL_INSUFFICIENT_FUNDS)
    				{
    					Toast.makeText(context, "You do no have enough credit to make the transfer", Toast.LENGTH_SHORT).show();
    				}
    				else {
    					Toast.makeText(context, "Unknown problem", Toast.LENGTH_SHORT).show();
    				}
    			} else {
    				// Reached for progress 0, which doInBackground publishes when transferCredit
    				// throws.
    				Toast.makeText(context, "An error has occured, please try again later", Toast.LENGTH_SHORT).show();
    			}
			}
		}

    	@Override
		protected Void doInBackground (Void... params) {
    		// Publishing -1 first locks the form before the request starts.
    		publishProgress(-1);
			
    		try {
    			System.out.println("TCCountry code= "+editTextTransferCode.getText().toString() + "Phone = "+ editTextTransferCode.getText().toString().replace("+", "")+editTextTransferNumber.getText().toString());
    			// The code field keeps its "+" in the second argument but not in the third, so
    			// "+44" with number "123456" gives "+44" and "44123456"; the amount is the
    			// selected item as text.
    			result = TQApi.transferCredit(context,editTextTransferCode.getText().toString(), editTextTransferCode.getText().toString().replace("+", "")+editTextTransferNumber.getText().toString(),spinnerSelectAmount.getSelectedItem()+"");
    			
    			// The result is stored before this call, so the toast shown reflects this request.
    			publishProgress(1);
    		} catch (Exception e) {
    			publishProgress(0);

			}
			return null;
		}

	}
}
