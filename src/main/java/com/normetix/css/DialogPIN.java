/*
 * Dialog that checks ownership of a phone number by SMS. Building it picks a random four-digit PIN
 * and texts it at once to "+" plus code plus number, whether or not the dialog is ever shown. When
 * the user taps OK, the typed text is compared with the PIN. On a match the bare phone number,
 * without its country code, is stored through TQApi.registerNumber and then checked with
 * authenticateNumber.
 */
package com.normetix.css;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.EditText;

import java.security.SecureRandom;

public class DialogPIN extends AlertDialog{
	
	public static final int PURPOSE_SIGNUP = 0;
	public static final int PURPOSE_LOGIN = 1;
	
	
	private int purpose = -1;
	private EditText input;
	private String codeNumber, phoneNumber;
	private int generatedPin;

	public DialogPIN(Context context,  String codeNumber, String phoneNumber, int purpose) {
		super(context);
		this.purpose = purpose;
		this.codeNumber = codeNumber;
		this.phoneNumber = phoneNumber;
		// four-digit PIN in the range 1000..9998
		generatedPin = new SecureRandom().nextInt(8999) + 1000;
		// Sending needs the SEND_SMS permission. Each construction sends a new text with a new
		// PIN.
		SmsManager.getDefault().sendTextMessage("+" + codeNumber + phoneNumber, null, "Your TAMA Call PIN is " + generatedPin, null, null);
		input = new EditText(context);
		setView(input);
		// the number is registered only once the texted PIN is entered
		setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This is an exact string match, so typed spaces make it fail. The PIN is at least
				// 1000, so it never has a leading zero.
				if (input.getText().toString().equals(generatedPin + "")) {
					TQApi.registerNumber(getContext(), phoneNumber);
					// This compares against the value stored on the line above and only logs the
					// outcome; its return value is not used here.
					TQApi.authenticateNumber(getContext(), phoneNumber);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
