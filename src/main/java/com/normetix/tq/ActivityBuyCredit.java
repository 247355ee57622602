/*
 * Lets the user pick a credit amount from a spinner filled from app resources, then passes the
 * chosen whole number to the payment screen. The spinner listener keeps the last selection in a
 * field. The checkout handler reads that field when it builds the launch intent, so the amount
 * sent is always the most recent selection.
 */
package com.normetix.tq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.tama.MusullucellDialer.R;

import java.util.List;

public class ActivityBuyCredit extends Activity {
    private Spinner spinnerSelectAmount;
    private List<String> amountsList;
    private Button buttonCheckout;
    /**
     * Stays 0 until the spinner reports a selection; a checkout before then sends 0.
     */
    private int amount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.tq_buy_credit);

	spinnerSelectAmount = (Spinner) findViewById(R.id.tq_spinner_moneybookers_amount);
	buttonCheckout = (Button) findViewById(R.id.tq_btn_moneybookers_checkout);

	try {
	    amountsList = TQResourceParser.getTransferAmounts(getResources());
	} catch (Exception e) {
	    e.printStackTrace();
	}

	final ArrayAdapter<String> spinnerAmountsAdapter = new ArrayAdapter<String>(
		this, android.R.layout.simple_spinner_item, amountsList) {
	    @Override
	    public View getView(final int position, final View convertView,
		    final ViewGroup parent) {
		// Only the closed spinner view gets the new colour, because getDropDownView is not
		// overridden and dropdown rows keep the default styling.
		View view = super.getView(position, convertView, parent);
		TextView text = (TextView) view
			.findViewById(android.R.id.text1);
		text.setTextColor(Color.BLACK); // Change the Text color
		return view;
	    }
	};

	spinnerSelectAmount.setAdapter(spinnerAmountsAdapter);
	spinnerSelectAmount
		.setOnItemSelectedListener(new OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent,
			    View view, int pos, long id) {
			// Each amount string must be a plain integer: "25" becomes 25, and any other text
			// makes parseInt throw here.
			amount = Integer.parseInt((String) parent
				.getItemAtPosition(pos));
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
    }

    public void onClickCheckout(View v) {
	try {

	    Intent nextIntent = new Intent(this, TQMoneyBookersActivity.class);
	    nextIntent.putExtra("AMOUNT", amount);
	    startActivity(nextIntent);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

}
