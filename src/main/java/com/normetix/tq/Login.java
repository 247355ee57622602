/*
 * Entry screen with two buttons, one opening ActivitySignup and one opening Userlogin.
 */
package com.normetix.tq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tama.MusullucellDialer.R;

public class Login extends Activity {
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newlogin);
	
	Button buttonSignUp = (Button) findViewById(R.id.buton1);
	Button buttonLogin = (Button) findViewById(R.id.buton2);
	
	buttonSignUp.setOnClickListener(new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getApplicationContext(),ActivitySignup.class);
	        startActivity(i);
	        // Finishing removes this screen from the back stack, so Back from the next screen does
	        // not return here.
	        finish();
		}
	});
	buttonLogin.setOnClickListener(new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Login.this,Userlogin.class);
	        startActivity(i);
	        // Same as the sign-up button, this screen closes once Userlogin is started.
	        finish();
		}
	});
	
	}
}
