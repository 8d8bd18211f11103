package com.melnevik.gw1smarthome.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's push service, which the push SDK is initialised with and starts. */
public class LoraGTPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
