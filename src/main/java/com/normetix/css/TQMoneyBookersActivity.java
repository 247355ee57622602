/*
 * Collects a buyer's title, name, address, city, postal code, email, country and date of birth,
 * then opens a payment web page with those values and the AMOUNT extra as query parameters.
 * onCreate wires each spinner to a field that its selection listener updates, and fills the
 * country spinner from the country-to-code map that TQResourceParser reads. onClick is registered
 * on the six text fields and the submit button. It builds and launches the URL only when the
 * submit button is pressed and every text field is non-empty; otherwise the first empty field gets
 * a toast and focus.
 */
package com.normetix.css;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tama.MusullucellDialer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class TQMoneyBookersActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Choices shown in the title spinner, in this order.
	 */
	private String[] titleStrings = {"Mr", "Mrs", "Ms"};
	private Spinner spinnerTitle = null;
	private Spinner daySpinner = null;
	private Spinner monthSpinner = null;
	private Spinner yearSpinner = null;
	
	private Button buttonSubmit = null;
	private EditText fNameEditText  = null;
	private EditText lNameEditText = null;
	private EditText addressEditText = null;
	private EditText cityEditText = null;
	private EditText postalEditText = null;
	private EditText emailEditText = null;
	
	private String fNameString;
	private String lNameString;
	private String addressString;
	private String cityString;
	private String postalString;
	private String emailString;
	private String dayString;
	private String monthString;
	private String yearString;
	private String stateString;
	
	/**
	 * Default title, equal to titleStrings[0]; the title spinner's listener overwrites it with the
	 * chosen entry.
	 */
	private String titleText = "Mr";
	/**
	 * Holds the country code, not the name: the country spinner's listener looks the chosen name
	 * up in countriesAndCodes.
	 */
	private String countryString = null;
	/**
	 * Taken from the AMOUNT extra, 0 when the extra is absent, and put into the payment URL as it
	 * is.
	 */
	private int amount = 0;
	
	private Map<String, String> countriesAndCodes = null;
	private Spinner countrySpinner = null;

	  final Calendar c = Calendar.getInstance();
	  
	private String[] dayStrings = null;
	private String[] monthStrings = null;
	private String[] yearStrings = null;
	/**
	 * Day, month and year joined with no separator, for example day 5, month 3 and year 1990 give
	 * 531990.
	 */
	private String dobString = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moneybook);
		// The label arrays must exist before the adapters below are built from them.
		dayStrings = getDays();
		monthStrings = getMonths();
		yearStrings = getYears();
		// Any exception while wiring views is printed and swallowed, and the screen stays up with
		// whatever was set up before it.
		try{
			amount = getIntent().getIntExtra("AMOUNT", 0);		
			spinnerTitle = (Spinner)findViewById(R.id.titleSpinnerId);
			// Each adapter overrides getView only to draw the closed spinner's text in black; the
			// dropdown rows keep the default look.
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,titleStrings){
				@Override
			    public View getView(int position, View convertView, ViewGroup parent) {
					
					View view = super.getView(position, convertView, parent);
					TextView tv = (TextView) view.findViewById(android.R.id.text1);
					tv.setTextColor(Color.BLACK);
					return view;
				}
			};
			spinnerTitle.setAdapter(spinnerArrayAdapter);
			spinnerTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					titleText = (String) parent.getItemAtPosition(pos);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
			fNameEditText  = (EditText) findViewById(R.id.fNameEditTextId);
			fNameEditText.setOnClickListener(this);
			
			lNameEditText = (EditText) findViewById(R.id.lNameEditTextId);
			lNameEditText.setOnClickListener(this);
			
			addressEditText = (EditText) findViewById(R.id.addressEditText1);
			addressEditText.setOnClickListener(this);
			
			cityEditText = (EditText) findViewById(R.id.cityEditText2);
			cityEditText.setOnClickListener(this);
			
			postalEditText = (EditText) findViewById(R.id.postalEditText3);
			postalEditText.setOnClickListener(this);

			emailEditText = (EditText) findViewById(R.id.emailEditText4);
			emailEditText.setOnClickListener(this);

			buttonSubmit = (Button) findViewById(R.id.submitButtonId);
			buttonSubmit.setOnClickListener(this);

			
			// Throws if the XML resource cannot be parsed, which the catch at the end of onCreate
			// handles.
			countriesAndCodes = TQResourceParser.getMoneyBookCountriesAndCodes(getResources());
			// The map is a TreeMap, so keySet gives country names in sorted order, and spinner
			// positions follow that order.
			List<String> countries = new ArrayList<String>(countriesAndCodes.keySet());
			
			countrySpinner = (Spinner) findViewById(R.id.countrySpinnerId);
			ArrayAdapter<String> cArrayAdapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, countries){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					View view = super.getView(position, convertView, parent);
					TextView tv = (TextView) view.findViewById(android.R.id.text1);
					tv.setTextColor(Color.BLACK);
					return view;
				}
			};
			countrySpinner.setAdapter(cArrayAdapter);
			countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
					// Stores the code for the chosen name; trim drops whitespace that the XML text
					// can carry around the code.
					countryString = countriesAndCodes.get(parent.getItemAtPosition(pos)).trim();
					System.out.println("Country = "+countryString );
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			
			// The three date-of-birth spinners fill dayString, monthString and yearString, which
			// onClick joins into dobString.
			daySpinner = (Spinner) findViewById(R.id.daySpinnerID);
			monthSpinner = (Spinner) findViewById(R.id.monthSpinnerID);
			yearSpinner = (Spinner) findViewById(R.id.yearSpinnerID);
			
			ArrayAdapter<String> dayArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dayStrings){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					View view = super.getView(position, convertView, parent);
					TextView tv = (TextView) view.findViewById(android.R.id.text1);
					tv.setTextColor(Color.BLACK);
					return view;
				}
			};
			daySpinner.setAdapter(dayArrayAdapter);
			daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
					dayString = (String) parent.getItemAtPosition(pos);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
			ArrayAdapter<String> monthArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, monthStrings){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					View view = super.getView(position, convertView, parent);
					TextView tv = (TextView) view.findViewById(android.R.id.text1);
					tv.setTextColor(Color.BLACK);
					return view;
				}
			};
			monthSpinner.setAdapter(monthArrayAdapter);
			monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
					monthString = (String) parent.getItemAtPosition(pos);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			ArrayAdapter<String> yearArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearStrings){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					View view = super.getView(position, convertView, parent);
					TextView tv = (TextView) view.findViewById(android.R.id.text1);
					tv.setTextColor(Color.BLACK);
					return view;
				}
			};
			yearSpinner.setAdapter(yearArrayAdapter);
			yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
					yearString = (String) parent.getItemAtPosition(pos);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the labels 1 to 31 in order, the same list for every month.
	 */
	private String[] getDays(){
		int days = 31;
		String[] dStrings = new String[days];
		for(int i = 0; i < days; ++i){
			dStrings[i] = "" + (i+1);
		}
		return dStrings;
	}
	
	/**
	 * Returns the labels 1 to 12 with no leading zeros.
	 */
	private String[] getMonths(){
		int month = 12;
		String[] mStrings = new String[month];
		for(int i = 0; i < month; ++i){
			mStrings[i] = "" + (i+1);
		}
		return mStrings;
	}
	
	// Years from 1900 up to the year of someone turning 18 this year
	private String[] getYears(){
		// The array needs cYear + 1 slots because both 1900 and year are included; the loop writes
		// exactly that many, so j ends at cYear + 1.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 18;
		int cYear = year - 1900;
		String[] yStrings = new String[cYear + 1];
		int j = 0;
		for(int i = 1900; i < year + 1; ++i){
			yStrings[j] = "" + i;
			j++;
		}
		return yStrings;
	}
	
	/**
	 * Runs for clicks on any of the six text fields and on the submit button, because all of them
	 * register this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		try{
			
			// Every click copies the current text of all six fields into the string fields, even
			// when nothing is submitted.
			fNameString  = fNameEditText.getText().toString();
			lNameString = lNameEditText.getText().toString();
			addressString = addressEditText.getText().toString();
			cityString = cityEditText.getText().toString();
			postalString = postalEditText.getText().toString();
			emailString = emailEditText.getText().toString();

			// isPressed tells the submit button apart from the text fields that share this
			// listener.
			if(buttonSubmit.isPressed()){
				// The three parts are set only once their spinners report a selection; concat on a
				// null part throws, and the catch below prints it, so no page opens.
				dobString = dayString.concat(monthString).concat(yearString);
				// Fields are checked in screen order; the first empty one stops the chain, and its
				// message shows before it is cleared and focused.
				if(fNameString != null && fNameString.length() > 0){
					if(lNameString != null && lNameString.length() > 0){
						if(addressString != null && addressString.length() > 0){
							if(cityString != null && cityString.length() > 0){
								if(postalString != null && postalString.length() > 0){
									if(emailString != null && emailString.length() > 0){
										// registered_number comes from the same preferences file
										// the launch screen reads; it is empty if never stored.
										SharedPreferences prefs  = getSharedPreferences("taqniyat_preferences", Context.MODE_PRIVATE);
										String registeredNum = prefs.getString("registered_number", "");
										// Typed values go through Uri.encode, while title, country
										// code, date of birth, amount and registered number are
										// appended as they are. getSipProfile supplies the SIP
										// user name, and any exception from it lands in the catch,
										// so no page opens.
										Intent browserIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("https://www.moneybookers.com/app/payment.pl?pay_to_email=payment@provider.example&language=EN&amount="+amount+"&detail1_description="+registeredNum+"&currency=USD&title="+titleText+"&firstname="+Uri.encode(fNameString)+"&lastname="+Uri.encode(lNameString)+"&date_of_birth="+dobString+"&address="+Uri.encode(addressString)+"&city="+Uri.encode(cityString)+"&country="+countryString+"&postal_code="+Uri.encode(postalString)+"&pay_from_email="+Uri.encode(emailString)+"&detail1_text=VoIP Credit for SIPid: "+TQResourceParser.getSipProfile(this).getSipUserName()+"&confirmation_note=Thank You For Your Purchase, your account will be credited within 24 hours.&hide_login=1"));
											System.out.println(fNameString+"|"+lNameString+"|"+addressString+"|"+cityString+"|"+postalString+"|"+emailString+"|"+dobString+"|"+countryString+"|"+titleText+"|"+amount);
										startActivity(browserIntent);
									}
									else{
										showAlertToast("Please enter the email address");
										emailEditText.setText("");
										emailEditText.requestFocus();
									}
								}
								else{
									showAlertToast("Please enter the postal code");
									postalEditText.setText("");
									postalEditText.requestFocus();
								}
							}
							else{
								showAlertToast("Please enter the city");
								cityEditText.setText("");
								cityEditText.requestFocus();
							}
						}
						else{
							showAlertToast("Please enter the address");
							addressEditText.setText("");
							addressEditText.requestFocus();
						}
					}
					else{
						showAlertToast("Please enter the last name");
						lNameEditText.setText("");
						lNameEditText.requestFocus();
					}
				}
				else{
					showAlertToast("Please enter the first name");
					fNameEditText.setText("");
					fNameEditText.requestFocus();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Short toast tied to this activity, used for each validation message.
	 */
	private void showAlertToast(String tString){
		Toast.makeText(TQMoneyBookersActivity.this,	tString, Toast.LENGTH_SHORT).show();
	}
}
