/*
 * Shows a chat screen for the contact passed in the launching intent's "chatwith" extra, and on
 * each tap of the send button moves any non-empty typed text into the history box and clears the
 * input. The conversation exists only as text inside the history view.
 */
package com.normetix.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tama.MusullucellDialer.R;

public class ChatActivity extends Activity {
	
	String chat_with_str,chat_history;
	private TextView text_with;
	private Button btn_send_chat;
	private EditText edt_wrt_chat,edt_show_chat; 

	private IAppManager imService;
    private static final int MESSAGE_CANNOT_BE_SENT = 0;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messaging_screen);
		Intent chat_intent=getIntent();
			
		edt_show_chat=(EditText)findViewById(R.id.messageHistory);
		
		edt_wrt_chat=(EditText)findViewById(R.id.message);
		edt_wrt_chat.requestFocus();
		text_with=(TextView) findViewById(R.id.text_chat_with);
		
		// The list screen sets this extra; if it is absent the value is null and the concatenation
		// below shows the label as "Chat with null".
		chat_with_str=chat_intent.getStringExtra("chatwith");
		text_with.setText("Chat with "+chat_with_str);
		
		Log.i("Chat with",chat_with_str);
		
		
		btn_send_chat=(Button)findViewById(R.id.sendMessageButton);
		
		btn_send_chat.setOnClickListener(new View.OnClickListener() {
			
			CharSequence message;
			Handler handler = new Handler();
			@Override
			public void onClick(View arg0) {
				// getText returns the view's live Editable rather than a snapshot, so the length
				// check must run before the input is cleared.
				message = edt_wrt_chat.getText();

				// Move the typed text into the history view and clear the input
				if (message.length() > 0) {
					// Each tap appends one line, for example typing "hi" and sending twice leaves
					// "hi\nhi\n" in the history; the text is read here before setText("") empties
					// it.
					edt_show_chat.append(edt_wrt_chat.getText() + "\n");
					Log.i("chat history",""+edt_wrt_chat.getText());
					edt_wrt_chat.setText("");
					
				}
			}
		});
	}

	/**
	 * Nothing is appended when either argument is null, so a half-written entry never reaches the
	 * history.
	 */
	private void appendToMessageHistory(String username, String message) {
        if (username != null && message != null) {
          // The username and the message, each on its own line, go into the history view.
          edt_show_chat.append(username + ":\n");
          edt_show_chat.append(message + "\n");
        }
      }
	
}
