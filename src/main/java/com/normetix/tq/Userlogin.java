/*
 * Shows a username and password form. On submit it saves both strings under "Username" and
 * "Password" in the private "Login_pref" preferences, opens SipHome and finishes, so back
 * navigation does not return to the form. The entered values are not checked before they are
 * saved.
 */
package com.normetix.tq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normetix.ui.SipHome;
import com.tama.MusullucellDialer.R;

public class Userlogin extends Activity implements View.OnClickListener{

	EditText editUsername,editPassword;
	Button buttonSubmit;
	SharedPreferences.Editor editor;
	String username,password;
	TextView textUsername,textPassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		textUsername=(TextView)findViewById(R.id.textView1);
		textPassword=(TextView)findViewById(R.id.textView2);
		editUsername=(EditText) findViewById(R.id.editText1);
		editPassword=(EditText)findViewById(R.id.editText2);
		buttonSubmit=(Button) findViewById(R.id.but_sub);
		buttonSubmit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				username=editUsername.getText().toString();
				password=editPassword.getText().toString();
				SharedPreferences share=getSharedPreferences("Login_pref", MODE_PRIVATE);
				editor=share.edit();
				editor.putString("Username", username);
				editor.putString("Password", password);
				// commit writes the edits synchronously, before the next screen starts.
				editor.commit();
				Intent i=new Intent(Userlogin.this,SipHome.class);
				startActivity(i);
				finish();
			}
			
		});

	}

	/**
	 * onCreate registers no view with this activity as its listener, so this empty method handles
	 * nothing from the form.
	 */
	@Override
	public void onClick(View v) {
	
		
		
	}
}
