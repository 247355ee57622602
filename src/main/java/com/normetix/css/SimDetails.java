package com.normetix.css;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

public class SimDetails extends Service{

	TelephonyManager teleManager;

	public String getSimNumber(){
		// the service context is only available after creation, so look it up lazily
		if (teleManager == null) {
			teleManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		}
		return teleManager.getLine1Number();
	}
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
