/*
 * Shows a splash layout for about three seconds, then closes itself and opens the SIP home screen.
 * A background thread does the waiting so the UI thread stays free. It sleeps in 100 ms steps, and
 * 30 steps make 3000 ms.
 */
package com.normetix.tq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.normetix.ui.SipHome;
import com.tama.MusullucellDialer.R;

public class ActivitySplash extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.splash);
        Thread splashThread = new Thread() {
        
            @Override
            public void run() {
                try {
                    int waited = 0;
                    while (waited < 3000) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                    // On interruption the wait is cut short and the home screen opens at once.
                    ActivitySplash.this.finish();
                    Intent sipHomeActivity = new Intent(getApplicationContext(), SipHome.class);
                    startActivity(sipHomeActivity);
                    return;
                } catch (Throwable e) {
                    ActivitySplash.this.finish();
                    Intent sipHomeActivity = new Intent(getApplicationContext(), SipHome.class);
                    startActivity(sipHomeActivity);
                    // Opens home before rethrowing, so any other failure still leaves the user on
                    // the home screen.
                    throw e;
                }
                // The user has left with back: no home screen after all
                if (ActivitySplash.this.isFinishing()) return;
                ActivitySplash.this.finish();
                Intent sipHomeActivity = new Intent(getApplicationContext(), SipHome.class);
                startActivity(sipHomeActivity);
            }
        };
        splashThread.start();
    }
}
