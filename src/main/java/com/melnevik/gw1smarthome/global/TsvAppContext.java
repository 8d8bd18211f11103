package com.melnevik.gw1smarthome.global;

import android.app.Application;

import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.tools.LanguageTrans;
import com.videogo.openapi.EZOpenSDK;

import io.realm.Realm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The application: the shared executors, and the set-up that nothing else does (the object store,
 * the translations and the camera SDK).
 */
public class TsvAppContext extends Application {
    private static TsvAppContext sInstance;

    /** Pool for blocking network calls. */
    public ExecutorService globalExecutorService = Executors.newCachedThreadPool();
    /** Delayed and periodic work (refresh fallbacks, gateway reconnects). */
    public ScheduledExecutorService timeDelayExecutorService = Executors.newScheduledThreadPool(4);

    public static TsvAppContext instance() {
        return sInstance;
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Realm.init(this);
        LanguageTrans.init();
        EZOpenSDK.initLib(this);
    }

    /** Asks the gateway for its camera list after delayMs; the list arrives as UPDATE_CAMERA_LIST. */
    public void getCameraListDelay(final String guid, long delayMs) {
        timeDelayExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                NetClient.getInstance().getCameraList(guid);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
