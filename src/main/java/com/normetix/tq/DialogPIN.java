/*
 * A dialog that texts a random four-digit PIN to a number and checks the user's entry against it.
 * The SMS goes out in the constructor, so each new instance sends a new PIN. A matching PIN with
 * signup purpose first registers the number and signs up the account. Every match then opens
 * SipHome and finishes the owning activity. The click handler set in onCreate replaces the
 * positive button's default dismissal, so a wrong PIN leaves the dialog open.
 */
package com.normetix.tq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.normetix.ui.SipHome;

import java.security.SecureRandom;

public class DialogPIN extends AlertDialog {
	
	public static final int PURPOSE_SIGNUP = 0;
	public static final int PURPOSE_LOGIN = 1;

	/**
	 * Any value other than PURPOSE_SIGNUP skips registration and shows "PIN Accepted" on success.
	 */
	private int purpose = -1;
	private int generatedPin;
	private String codeNumber,phoneNumber;
	private EditText input;
	/**
	 * Kept as an Activity so the dialog can start SipHome from it and then finish it.
	 */
	Activity ctx;

	/**
	 * Sends a generated PIN by SMS; the caller should run .show() explicitly.
	 */
	public DialogPIN(final Activity context,String codeNumber,String phoneNumber, final int purpose) {
		super(context);
		
		ctx = context;

		
		this.codeNumber=codeNumber;
		this.phoneNumber=phoneNumber;
		generatedPin = new SecureRandom().nextInt(8999)+1000; // between 1000 and 9998
		this.purpose = purpose;
		System.out.println("DialogPIN : +"+codeNumber + phoneNumber);
		
		// The recipient is "+" then the code then the number, so "44" and "123456" give
		// "+44123456".
		TQApi.sendSMS(context, "+"+codeNumber + phoneNumber, "Your TAMA Call PIN is " + generatedPin);
		

		LinearLayout layout = new LinearLayout(context);
		input = new EditText(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(25, 0, 25, 0);
		input.setLines(1);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setHint("Confirmation Code");
		input.setGravity(Gravity.CENTER);
		layout.addView(input);
		this.setView(layout);
		this.setMessage("Please enter the four digits access code you will recieve shortly.");
		
		
		// A placeholder listener is set so that the dialog creates the positive button that
		// onCreate later takes over.
		this.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// do nothing (save button is set later when the dialog pops up)
			}
		});
		this.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		});
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the default handler so that a wrong PIN keeps the dialog open
		getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry must match the PIN's decimal text exactly, so spaces or extra digits
				// fail.
				if ( input.getText().toString().equals(generatedPin+"")) {
					if ( purpose == PURPOSE_SIGNUP ) {
						// Both calls receive the number without its country code; only
						// signupAccount also gets the code.
						TQApi.registerNumber(ctx, phoneNumber);
						TQApi.signupAccount(ctx, codeNumber, phoneNumber);
					}
					Intent in = new Intent(getContext(),SipHome.class);
					ctx.startActivity(in);
					ctx.finish();
					if ( purpose != PURPOSE_SIGNUP ) {
						Toast.makeText(getContext(), "PIN Accepted", Toast.LENGTH_SHORT).show();
					}
					dismiss();
				} else {
					Log.d("tq", "bad PIN");
					Toast.makeText(getContext(), "This PIN is invalid, please try again", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
