/*
 * Displays the support layout, opened by the help menu's third entry; it keeps no state.
 */
package com.normetix.tq;

import android.app.Activity;
import android.os.Bundle;

import com.tama.MusullucellDialer.R;

public class ActivitySupport extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.tq_support);
    }	
    
}
