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

	EditText edit1,edit2;
	Button b;
	SharedPreferences.Editor toedit;
	String u,p;
	TextView text1,text2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		text1=(TextView)findViewById(R.id.textView1);
		text2=(TextView)findViewById(R.id.textView2);
		edit1=(EditText) findViewById(R.id.editText1);
		edit2=(EditText)findViewById(R.id.editText2);
		b=(Button) findViewById(R.id.but_sub);
		b.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				u=edit1.getText().toString();
				p=edit2.getText().toString();
				SharedPreferences share=getSharedPreferences("Login_pref", 0);
				toedit=share.edit();
				toedit.putString("Username", u);
				toedit.putString("Password", p);
				toedit.commit();
				Intent i=new Intent(Userlogin.this,SipHome.class);
				startActivity(i);
				finish();
			}
			
		});

	}

	@Override
	public void onClick(View v) {
	
		
		
	}
}
