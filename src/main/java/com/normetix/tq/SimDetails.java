package com.normetix.tq;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

public class SimDetails extends Service {

  TelephonyManager teleManager;

public String getSimNumber() {
    // The system service is only reachable once the service has its base context
    if (teleManager == null) {
        teleManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    }
    return teleManager.getLine1Number();
}

@Override
public IBinder onBind(Intent intent) {
    return null;
}

}
