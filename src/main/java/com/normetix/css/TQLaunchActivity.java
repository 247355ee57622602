/*
 * Shows a launch screen with links to the terms and privacy documents and a continue button that
 * opens SipHome and closes this screen. When FIRST_LAUNCH in the private preferences is true, it
 * starts SipHome right away and finishes. Each link listener hands a fixed document URL to
 * whatever app handles ACTION_VIEW.
 */
package com.normetix.css;

import android.app.Activity;
import android.content.Context;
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
		boolean firstLaunch = false;
		SharedPreferences prefs  = getSharedPreferences("taqniyat_preferences", Context.MODE_PRIVATE);
		// A missing key reads as false, so the launch screen shows unless true has been stored
		// under FIRST_LAUNCH.
		firstLaunch = prefs.getBoolean("FIRST_LAUNCH", false);
		if(firstLaunch){
			startActivity(new Intent(this, SipHome.class));
			finish();
		}
		
		// requestWindowFeature must run before setContentView; calling it afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tq_launch_layout);
		termsTextView = (TextView)findViewById(R.id.termsTextViewId);
		privacyTextView = (TextView)findViewById(R.id.privacyTextViewId);
		
		termsTextView.setOnClickListener(tListener);
		privacyTextView.setOnClickListener(pListener);
		
		continueButton = (Button)findViewById(R.id.launchContinueButtonId);
		continueButton.setOnClickListener(cListener);
	}
	
	View.OnClickListener tListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
		             Uri.parse("http://www.provider.example/images/Terms_and_Conditions.pdf"));
		           startActivity(browserIntent);
		}
	};
	
	View.OnClickListener pListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
		             Uri.parse("http://www.provider.example/images/TQ_Privacy_Policy.pdf"));
		           startActivity(browserIntent);
		}
	};
	
	View.OnClickListener cListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(TQLaunchActivity.this, SipHome.class));
			// finish() takes this screen off the back stack, so Back from SipHome does not return
			// here.
			finish();
		}
	};
}
