/*
 * Lets the user pick a credit amount from a spinner filled by TQResourceParser.getTransferAmounts,
 * then opens TQMoneyBookersActivity with that amount. The spinner's selection listener parses the
 * chosen entry into the amount field, and onClickCheckout reads that field when building the
 * intent, so the two share state only through amount.
 */
package com.normetix.css;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.tama.MusullucellDialer.R;

import java.util.List;

public class ActivityBuyCredit extends Activity {
	
	private Spinner spinnerSelectAmount;
	/**
	 * Written only by the spinner's selection listener and read by onClickCheckout; it stays 0
	 * until a selection event fires.
	 */
	private int amount=0;
	private List<String> amountsList;
	private Button buttonCheckout;
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tq_buy_credit);
			
		spinnerSelectAmount = (Spinner) findViewById (R.id.tq_spinner_moneybookers_amount);
		buttonCheckout = (Button) findViewById(R.id.tq_btn_moneybookers_checkout);
	try {
		// On failure the exception is only printed, so amountsList keeps its initial null and that
		// is what the adapter receives.
		amountsList = TQResourceParser.getTransferAmounts(getResources());
	} catch (Exception e) {
			e.printStackTrace();
	}
	
	// Overrides getView only to force black item text, whatever the theme's default color is.
	ArrayAdapter <String> spinnerAmountsAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, amountsList){
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
			return view;
		}
	};
	
	spinnerSelectAmount.setAdapter(spinnerAmountsAdapter);
	
	spinnerSelectAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {						
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Integer.parseInt needs each entry to be a plain integer string: "10" gives 10, while
			// "10.00" throws NumberFormatException.
			amount = Integer.parseInt((String)parent.getItemAtPosition(pos));							
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	});	

	}

	public void onClickCheckout(View v) {
		try {
			Intent nextIntent = new Intent(ActivityBuyCredit.this, TQMoneyBookersActivity.class);
			// Sent under the "AMOUNT" extra key, which the receiving activity must read with that
			// same name.
			nextIntent.putExtra("AMOUNT", amount);
			startActivity(nextIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
