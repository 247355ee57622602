package com.normetix.css;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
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
		
		TQApi.registerNumber(getContext(), phoneNumber);
		TQApi.authenticateNumber(getContext(), phoneNumber);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
