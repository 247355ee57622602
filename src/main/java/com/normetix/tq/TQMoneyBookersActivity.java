/*
 * Collects a payer's title, name, address, city, postal code, email, country and date of birth,
 * then opens an external payment page in the browser for the amount passed in the starting intent.
 * onCreate binds the views, fills the title, country and date spinners, and registers listeners
 * that copy each spinner choice into a field. onClick later reads those fields together with the
 * current text of the edit boxes, and launches the page only when the submit button was pressed
 * and every text field is filled. The country list comes from TQResourceParser, whose map turns
 * the shown country name into the code sent in the URL. The SIP user name written into the page
 * text also comes from TQResourceParser.
 */
package com.normetix.tq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class TQMoneyBookersActivity extends Activity implements View.OnClickListener{

    /**
     * The spinner shows these in order, and titleText starts as "Mr" so it matches the first entry
     * before any selection callback arrives.
     */
    private String[] titleStrings = { "Mr", "Mrs", "Ms" };
    private String fNameString,lNameString,addressString, cityString, postalString, emailString;
    private Spinner spinnerTitle=null, daySpinner = null,monthSpinner=null, yearSpinner = null;
    private Button buttonSubmit=null;
    private EditText fNameEditText=null, lNameEditText=null, addressEditText=null, cityEditText=null, postalEditText=null, emailEditText=null;
    private String titleText="Mr";
    /**
     * Holds the trimmed country code, not the name; the country spinner listener fills it, and it
     * is null until that listener fires.
     */
    private String countryString=null;
    /**
     * Each holds the chosen spinner text, such as "7", without zero padding; onClick adds the
     * padding when it builds the date of birth.
     */
    private String dayString,monthString,yearString;
    /**
     * Read from the "AMOUNT" int extra of the starting intent, 0 when the extra is absent, and
     * placed straight into the payment URL.
     */
    private int amount=0;
    /**
     * Maps each country name shown in the spinner to its code; TQResourceParser returns a TreeMap,
     * so the names come out in sorted order.
     */
    private Map<String, String> countriesAndCodes=null;

    private Spinner countrySpinner= null;
    
    final Calendar c = Calendar.getInstance();
    private String[] dayStrings = null, monthStrings=null, yearStrings=null;
    private String dobString=null;
    
      
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneybook);
        // The option arrays are built before the try block, so they exist even when a later setup
        // step throws.
        dayStrings=getDays();
        monthStrings=getMonths();
        yearStrings = getYears();
        // Any exception during setup is caught and printed below, which skips the remaining steps,
        // so views bound after the failing step stay null.
        try{
            Intent intent = getIntent();
            amount= intent.getIntExtra("AMOUNT", 0);
            
            spinnerTitle = (Spinner) findViewById(R.id.titleSpinnerId);

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, titleStrings) {

                // Only the closed spinner's own view is turned black; dropdown rows come from
                // getDropDownView, which is not overridden, and keep the default look.
                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ((TextView) view.findViewById(android.R.id.text1))
                            .setTextColor(Color.BLACK);
                    return view;
                }
            };

            spinnerTitle.setAdapter(spinnerArrayAdapter);
            spinnerTitle
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int pos, long id) {

                            // Records the visible title string, which onClick sends unencoded as
                            // the title parameter.
                            titleText = (String) parent.getItemAtPosition(pos);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
            });

            fNameEditText = (EditText) findViewById(R.id.fNameEditTextId);
            // Each edit box also sends its clicks to onClick, which refreshes the saved texts but
            // acts only for the submit button.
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
            // A parse error in the country XML lands in the catch below and leaves the country
            // spinner without an adapter.
            countriesAndCodes=TQResourceParser.getMoneyBookCountriesAndCodes(getResources());

            // The TreeMap's key order gives an alphabetical list, and list positions match the
            // adapter positions read back in the listener.
            List<String> countries = new ArrayList<String>(countriesAndCodes
                    .keySet());
            countrySpinner = (Spinner) findViewById(R.id.countrySpinnerId);

            ArrayAdapter<String> cArrayAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, countries) {
                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ((TextView) view.findViewById(android.R.id.text1))
                            .setTextColor(Color.BLACK);
                    return view;
                }
            };

            countrySpinner.setAdapter(cArrayAdapter);
            countrySpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int pos, long id) {

                            // The spinner shows names, so the name at pos is looked up to get its
                            // code; trim strips any whitespace the XML text carried around the
                            // code.
                            countryString = countriesAndCodes.get(parent
                                    .getItemAtPosition(pos));
                            countryString=countryString.trim();
                            System.out.println("Country = "+countryString);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

            daySpinner = (Spinner) findViewById(R.id.daySpinnerID);
            monthSpinner = (Spinner) findViewById(R.id.monthSpinnerID);
            yearSpinner = (Spinner) findViewById(R.id.yearSpinnerID);


            // Day choices are always 1 to 31 whatever the month, so a day such as 31 can be paired
            // with a 30-day month and is sent as chosen.
            ArrayAdapter<String> dayArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dayStrings) {

                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ((TextView) view.findViewById(android.R.id.text1))
                            .setTextColor(Color.BLACK);
                    return view;
                }
            };

            daySpinner.setAdapter(dayArrayAdapter);
            daySpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View v, int pos, long id) {
                            dayString=(String)parent.getItemAtPosition(pos);
                            
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
            
            ArrayAdapter<String> monthArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, monthStrings) {

                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ((TextView) view.findViewById(android.R.id.text1))
                            .setTextColor(Color.BLACK);
                    return view;
                }
            };

            monthSpinner.setAdapter(monthArrayAdapter);
            monthSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View v, int pos, long id) {
                            monthString=(String)parent.getItemAtPosition(pos);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
            ArrayAdapter<String> yearArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearStrings) {

                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ((TextView) view.findViewById(android.R.id.text1))
                            .setTextColor(Color.BLACK);
                    return view;
                }
            };

            yearSpinner.setAdapter(yearArrayAdapter);
            yearSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View v, int pos, long id) {
                            yearString=(String)parent.getItemAtPosition(pos);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * Index i holds day i+1, giving "1" through "31".
     */
    private String[] getDays(){
        
        String[] dStrings = new String[31];
        for(int i=0;i<31;i++){
            
            dStrings[i]=""+(i+1);
        }
        return dStrings;
    }
    private String[] getMonths(){
        // Gives "1" through "12", unpadded like the days.
        String[] mStrings=new String[12];
        for(int i=0;i<12;i++){
            
            mStrings[i]=""+(i+1);
        }
        return mStrings;
    }
    // Birth years from 1900 up to the year in which a person turns 18 today
    private String[] getYears(){
	// The array length is maxYear-1900+1, so the loop from 1900 to maxYear inclusive fills every
	// slot as j runs from 0 to cYear, oldest year first; the spinner therefore opens on 1900.
	int maxYear=Calendar.getInstance().get(Calendar.YEAR)-18;    	
        int cYear=maxYear-1900;    
        String[] yStrings=new String[cYear+1];
        int j=0;
        for(int i=1900; i<maxYear+1;i++){
            
           yStrings[j]=""+(i);
           j++;
        }
        return yStrings;
        
    }

    @Override
    public void onClick(View v) {
        try{
            
            // All six texts are read on every click, including clicks on the edit boxes
            // themselves.
            fNameString=fNameEditText.getText().toString();
            lNameString=lNameEditText.getText().toString();
            addressString=addressEditText.getText().toString();
            cityString=cityEditText.getText().toString();
            postalString=postalEditText.getText().toString();
            emailString=emailEditText.getText().toString();
            
            if(v == buttonSubmit){
                // Pads a one-digit day and month with a leading zero and appends the year, with no
                // separators: day "7" and month "3" give "0703" followed by the year string. If a
                // date spinner never reported a selection its string is null, and the length call
                // throws into the catch below.
                dobString = (dayString.length() < 2 ? "0" : "") + dayString + (monthString.length() < 2 ? "0" : "") + monthString + yearString;

                // Fields are checked in form order and only the first empty one is reported; a
                // value made only of spaces has a length above zero and passes.
                if (fNameString!=null && fNameString.length()>0){
                    if (lNameString!=null && lNameString.length()>0){
                        if (addressString!=null && addressString.length()>0){
                            if (cityString!=null && cityString.length()>0){
                                if (postalString!=null && postalString.length()>0){
                                    if (emailString!=null && emailString.length()>0){
                                    // The registered number is read from the
                                    // "taqniyat_preferences" store and goes into the
                                    // detail1_description parameter without encoding.
                                    String registeredNum = getSharedPreferences("taqniyat_preferences",
                                            Context.MODE_PRIVATE).getString("registered_number", "");
                                   // Names, address, city, postal code and email pass through
                                   // Uri.encode, while title, date of birth, country code, amount,
                                   // registered number and SIP user name are joined in as they
                                   // are. If getSipProfile throws, the catch below takes the
                                   // exception and no page opens.
                                   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.moneybookers.com/app/payment.pl?pay_to_email=payment@merchant.example&language=EN&amount="+amount+"&detail1_description="+registeredNum+"&currency=USD&title="+titleText+"&firstname="+Uri.encode(fNameString)+"&lastname="+Uri.encode(lNameString)+"&date_of_birth="+dobString+"&address="+Uri.encode(addressString)+"&city="+Uri.encode(cityString)+"&country="+countryString+"&postal_code="+Uri.encode(postalString)+"&pay_from_email="+Uri.encode(emailString)+"&detail1_text=VoIP Credit for SIPid: "+TQResourceParser.getSipProfile(this).getSipUserName()+"&confirmation_note=Thank You For Your Purchase, your account will be credited within 24 hours.&hide_login=1"));
                                   System.out.println(fNameString+"|"+lNameString+"|"+addressString+"|"+cityString+"|"+ postalString+"|"+emailString+"|"+dobString+"|"+countryString+"|"+titleText+"|"+amount);
                                  // ACTION_VIEW with an https URI hands the page to whichever app
                                  // handles web links.
                                  startActivity(browserIntent);
                                    }else{
                                        // Each failed check shows a short toast, empties that box
                                        // and moves focus to it, so the user lands on the field
                                        // that still needs a value.
                                        showAlertToast("Please enter the email address");
                                        emailEditText.setText("");
                                        emailEditText.requestFocus();
                                    }

                                }else{
                                    showAlertToast("Please enter the postal code");
                                    postalEditText.setText("");
                                    postalEditText.requestFocus();
                                }

                            }else{
                                showAlertToast("Please enter the city");
                                cityEditText.setText("");
                                cityEditText.requestFocus();
                            }
                            
                        }else{
                            showAlertToast("Please enter the address");
                            addressEditText.setText("");
                            addressEditText.requestFocus();
                        }

                    }else{
                        showAlertToast("Please enter the last name");
                        lNameEditText.setText("");
                        lNameEditText.requestFocus();
                    }
                }else{
                    showAlertToast("Please enter the first name");
                    fNameEditText.setText("");
                    fNameEditText.requestFocus();
                }
            }
        }catch(Exception e){
            // Failures such as a null date string or an unreadable SIP profile are only printed,
            // and the form stays on screen.
            e.printStackTrace();
        }
    }
    private void showAlertToast(String tString){
        
        Toast.makeText(this, tString, Toast.LENGTH_SHORT).show();
        
    }

}
