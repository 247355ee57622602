/*
 * Shows the splash layout while a background thread waits about three seconds. The thread then
 * finishes the splash activity and opens SipHome, unless the activity is already finishing. An
 * interrupt cuts the wait short but still leads to the same finally block.
 */
package com.normetix.css;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.normetix.ui.SipHome;
import com.tama.MusullucellDialer.R;

public class ActivitySplash extends Activity {
	  public void onCreate(Bundle savedInstanceState)
	  {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.splash);
	      Thread splashThread = new Thread()
		   {
		         @Override
		         public void run() {
		            try {
		               int waited = 0;
		               int splashTime = 3000;
		               // Waits in 100 ms steps, so 30 sleeps reach the 3000 ms limit.
		               while (waited < splashTime) {
		                  sleep(100);
		                     waited += 100;
		                  }
		               } catch (InterruptedException e) {
		                  // fall through to open the home screen
		               } finally {
		                   // unless the user has left with back
		                   if (!isFinishing()) {
		                       // Finishing before starting SipHome keeps the splash out of the
		                       // back stack, so pressing back from the home screen does not return
		                       // to it.
		                       finish();
		                   
		                       Intent sipHomeActivity = new Intent(getApplicationContext(),SipHome.class);
		                       startActivity(sipHomeActivity);
		                   }
		               }
		            }
		   };
		splashThread.start();
	    	           
	  }
	}
