/*
 * Displays the dialing-help layout, opened from the help menu's first entry; it holds no state.
 */
package com.normetix.tq;

import android.app.Activity;
import android.os.Bundle;

import com.tama.MusullucellDialer.R;

public class ActivityHowDial extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.tq_how_to_dial);
    }	
    
}
