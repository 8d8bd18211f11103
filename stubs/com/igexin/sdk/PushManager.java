/*
 * Stand-in for the push SDK (com.igexin.sdk), whose cloud service can't be had here. It keeps the
 * classes the app registers, hands the app a client id once it is initialised and its intent
 * service is registered, and delivers a payload given to deliverPayload to that intent service's
 * onReceiveMessageData, by starting the service as the SDK would.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> pushService) {
        pushServiceClass = pushService;
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        deliverClientId(context);
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentServiceClass = service;
        deliverClientId(context);
    }

    /** Hands a payload to the registered intent service, as a message from the push cloud. */
    public synchronized void deliverPayload(Context context, byte[] payload) {
        if (intentServiceClass != null) {
            context.startService(new Intent(context, intentServiceClass).putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        }
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    private void deliverClientId(Context context) {
        if (clientId != null && intentServiceClass != null && pushServiceClass != null) {
            context.startService(new Intent(context, intentServiceClass).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }
}
