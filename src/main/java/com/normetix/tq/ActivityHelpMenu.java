/*
 * Shows a three-item help list and opens a separate help screen for the tapped item. The adapter
 * sets each row's text colour. The click listener maps the row position to a target activity, so
 * the order of the label array and the order of the switch cases must stay in step.
 */
package com.normetix.tq;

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

import com.tama.MusullucellDialer.R;

public class ActivityHelpMenu extends Activity {
    private ListView lv;
    /**
     * Labels are listed in the order the click switch expects: index 0 is dial help, 1 is sign-up
     * help, 2 is support.
     */
    private String[] listview_array = { "How to Dial", "How to Sign Up", "Support" };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.tq_help_menu);
        lv = (ListView)findViewById(R.id.listViewHelp);
        
        final ArrayAdapter<String> listArrayAdapter = new ArrayAdapter<String>(this, 
                android.R.layout.simple_list_item_1, listview_array) {
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                // Reuses the framework row view and changes only its text colour, so the text1
                // lookup matches simple_list_item_1's layout.
                View view = super.getView(position, convertView, parent);
                TextView text = ((TextView) view.findViewById(android.R.id.text1));
                text.setTextColor(Color.BLACK); // Change the Text color
                return view;
           }
        };
        lv.setAdapter(listArrayAdapter);
        lv.setTextFilterEnabled(true);
        
        lv.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                    long id) {
                // Positions outside 0 to 2 fall through with no action, so adding a label needs a
                // matching case here.
                switch(position)
                {
                case 0:
                    Intent myIntent0 = new Intent(ActivityHelpMenu.this, ActivityHowDial.class);
                    ActivityHelpMenu.this.startActivity(myIntent0);
                    break;
                    
                case 1:
                    Intent myIntent1 = new Intent(ActivityHelpMenu.this, ActivityHowSignUp.class);
                    ActivityHelpMenu.this.startActivity(myIntent1);
                    break;
                    
                case 2:
                    Intent myIntent2 = new Intent(ActivityHelpMenu.this, ActivitySupport.class);
                    ActivityHelpMenu.this.startActivity(myIntent2);
                    break;
                }
            }
            
        });
    }
}
