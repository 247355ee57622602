/*
 * Shows the app's home menu as a list of seven text rows and opens a different screen for each
 * row. onCreate loads the tq_help_menu layout, binds listview_array to its ListView through an
 * adapter that paints each row's text black, and registers a click listener that maps the clicked
 * row's position to the activity it starts.
 */
package com.normetix.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normetix.chat.ChatListActivity;
import com.normetix.tq.ActivityBuyCredit;
import com.normetix.tq.ActivityHelpMenu;
import com.normetix.tq.ActivityHowLogin;
import com.normetix.tq.ActivityTqRefillCredit;
import com.normetix.tq.ActivityTransferCredit;
import com.normetix.tq.Login;
import com.tama.MusullucellDialer.R;

public class SipHome extends Activity {
    private ListView lv;
    /**
     * Row labels in display order. A row's index is the position that the switch in onItemClick
     * maps to a screen, so reordering or inserting a label here needs the same change to the
     * cases.
     */
    private String[] listview_array = { "Sign Up / Login", "Buy Credit", "Transfer Credit",
            "Refill Credit", "Chat", "Help", "How to Login" };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.tq_help_menu);
        lv = (ListView)findViewById(R.id.listViewHelp);

        // Overrides getView only to recolour the text1 view that simple_list_item_1 supplies. The
        // colour is set on every call, so rows built from a reused convertView get it as well.
        final ArrayAdapter<String> listArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, listview_array) {
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = ((TextView) view.findViewById(android.R.id.text1));
                text.setTextColor(Color.BLACK);
                return view;
           }
        };
        lv.setAdapter(listArrayAdapter);

        lv.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                    long id) {
                // Positions outside 0 to 6 match no case and open nothing. With seven labels,
                // every visible row has a case.
                switch(position)
                {
                case 0:
                    // Row 0 opens the Login chooser, which then offers sign-up or log-in, rather
                    // than the log-in form itself.
                    startActivity(new Intent(SipHome.this, Login.class));
                    break;

                case 1:
                    startActivity(new Intent(SipHome.this, ActivityBuyCredit.class));
                    break;

                case 2:
                    startActivity(new Intent(SipHome.this, ActivityTransferCredit.class));
                    break;

                case 3:
                    startActivity(new Intent(SipHome.this, ActivityTqRefillCredit.class));
                    break;

                case 4:
                    startActivity(new Intent(SipHome.this, ChatListActivity.class));
                    break;

                case 5:
                    startActivity(new Intent(SipHome.this, ActivityHelpMenu.class));
                    break;

                case 6:
                    startActivity(new Intent(SipHome.this, ActivityHowLogin.class));
                    break;
                }
            }

        });
    }
}
