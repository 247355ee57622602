/*
 * Lists a fixed array of contact names and reacts to a tap in one of two ways. Two of the names
 * open the chat screen, with the chosen name passed as the "chatwith" extra. Any other name raises
 * a dialog that cannot be cancelled: its Yes button shows a toast, and its Exit button closes this
 * list screen. The items array is shared by the click handler and the nested adapter, which both
 * index it by row position.
 */
package com.normetix.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tama.MusullucellDialer.R;

public class ChatListActivity extends Activity {
	String chat_with;
	private ListView chat_list;
	/**
	 * Held as a field because inside the anonymous listeners "this" refers to the listener, not
	 * the activity needed for intents and dialogs.
	 */
	final Context context = this;

	String[] items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_listview);

		chat_list = (ListView) findViewById(R.id.chat_listView);
		
		
		items = new String[] { "Alice", "Bob", "Carol", "Dave", "Erin"};
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		
		
		chat_list.setAdapter(adapter);

		chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, 
					long id) {
				// The adapter is built from this same array in order, so the row position is a
				// direct index, e.g. tapping the third row yields items[2].
				chat_with=items[position];
				
				// Only these contacts can be chatted with; others get a friend request dialog
				if(chat_with.equals("Carol")||chat_with.equals("Dave")){
										
					Intent intent_chat= new Intent(context,ChatActivity.class);
					intent_chat.putExtra("chatwith",chat_with);
					Log.i("chat with",chat_with);
					startActivity(intent_chat);
					
				}else{
					
					AlertDialog.Builder alertdialogBuilder=
							
							new AlertDialog.Builder(context).setTitle("Add SIP friend ");
							
							
							alertdialogBuilder
							.setMessage("Click Yes to send request to " + chat_with)
							.setCancelable(false)
							.setIcon(R.drawable.shakehand)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface arg0, int arg1) {
									Toast.makeText(getApplicationContext(), "Send Friend request class & Notification have to be implemented.", Toast.LENGTH_SHORT).show();
								}
							})
							.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface arg0, int arg1) {
									
										// finish here resolves to the enclosing activity, so Exit
										// closes the whole list screen, not only the dialog.
										finish();
									
								}
							});
							
							AlertDialog alertDialog = alertdialogBuilder.create();
							 
							// show alert
							alertDialog.show();
					
					
				}// if else ends
				
			}// function ends
			
		});
		

	}// end of onCreate function

	/**
	 * Fills rows of chat_adapterview with names from items, writing each name into the
	 * textview_more child.
	 */
	class IconicAdapter extends ArrayAdapter<String> {
		IconicAdapter() {
			super(ChatListActivity.this, R.layout.chat_adapterview, items);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View row = null;

			try {

				// The superclass inflates a row or reuses convertView; the name is then set
				// explicitly on the textview_more child.
				row = super.getView(position, convertView, parent);

				TextView textViewItem = (TextView) row
						.findViewById(R.id.textview_more);

				textViewItem.setText(items[position]);
				
			}

			catch (Exception e) {
				// Any failure, such as the row lacking textview_more, is only logged; row stays
				// null if the superclass call itself threw.
				Log.e("pap", "Iconic Adapter " + e);
			}

			return row;
		}// end of getView

	}// end of Iconic Adapter nested class
}
