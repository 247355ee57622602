/*
 * Entry screen offering links to the terms and privacy PDFs and a continue button that opens
 * SipHome. If the FIRST_LAUNCH flag, written by the sign-up task in TQApi, is true, it starts
 * SipHome and finishes at once.
 */
package com.normetix.tq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.normetix.ui.SipHome;
import com.tama.MusullucellDialer.R;

public class TQLaunchActivity extends Activity {
	
	private TextView termsTextView = null;
	private TextView privacyTextView = null;
	private Button continueButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Same file name as TQApi's APP_SHARED_PREFS, so the flag written there is read here; it
		// defaults to false before any sign-up.
		SharedPreferences appSharedPrefs = getSharedPreferences("taqniyat_preferences", Activity.MODE_PRIVATE);        
		boolean firstLaunch = appSharedPrefs.getBoolean("FIRST_LAUNCH", false);         
		
		if (firstLaunch){
			Intent intent = new Intent(this, SipHome.class);
			startActivity(intent);
			finish();
		}		
		
		//  Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, which would otherwise make it
		// throw.
		setContentView(R.layout.tq_launch_layout);
        
        termsTextView = (TextView) findViewById(R.id.termsTextViewId);
        privacyTextView = (TextView) findViewById(R.id.privacyTextViewId);
        
        termsTextView.setOnClickListener(tListener);
        privacyTextView.setOnClickListener(pListener);
        
        continueButton = (Button) findViewById(R.id.launchContinueButtonId);
		continueButton.setOnClickListener(cListener);
	}
	
	/**
	 * Opens the terms PDF in whichever app handles ACTION_VIEW for that URL.
	 */
	View.OnClickListener tListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.provider.example/images/Terms_and_Conditions.pdf"));
			startActivity(browserIntent);
		}
	};
	
	View.OnClickListener pListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.provider.example/images/TQ_Privacy_Policy.pdf"));
			startActivity(browserIntent);
		}
	};
	
	/**
	 * Finishes after starting SipHome so Back does not return to this screen.
	 */
	View.OnClickListener cListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(TQLaunchActivity.this, SipHome.class);
			startActivity(intent);
			finish();
		}
	};
	
}
