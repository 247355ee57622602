/*
 * Shows an incoming friend request, naming the sender from the "Logged_in_User" intent extra.
 * Accept only shows a toast and leaves the screen open, while Decline clears the message and
 * closes the screen.
 */
package com.normetix.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tama.MusullucellDialer.R;

public class NotificationReceiverActivity extends Activity{
	
	private TextView text_notification;
	private Button button_accept,button_decline;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_receiver);
		Intent intent=getIntent();
		
		
		text_notification=(TextView)findViewById(R.id.notifi_recv);
		// If the extra is missing, string concatenation renders the sender as "null".
		text_notification.setText("Friend request from "+intent.getStringExtra("Logged_in_User"));
		
		button_accept=(Button)findViewById(R.id.btn_frd_accept);
		button_decline=(Button)findViewById(R.id.btn_frd_decline);
		
		button_accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "Hello, Implement request Positive respose", Toast.LENGTH_SHORT).show();
				
			}
		});
		
		button_decline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The text is blanked before finish so it is already empty while the closing
				// screen is still visible.
				text_notification.setText("");
				finish();
				
			}
		});
		
				
	}

}
