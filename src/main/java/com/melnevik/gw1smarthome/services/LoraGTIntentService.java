/*
 * Handles callbacks from the GTIntentService push SDK. A transmitted message's payload is decoded
 * as UTF-8 text and either opens NotificationDialog or, if one is already showing, is posted over
 * EventBus to update it. When the SDK delivers a client id, that id is reported to the server on
 * the app's shared executor, together with the account id, app type and language code. All other
 * callbacks are left empty.
 */
package com.melnevik.gw1smarthome.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.melnevik.gw1smarthome.activitys.NotificationDialog;
import com.melnevik.gw1smarthome.eventbus.EventBusMessage;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.tools.TsvLogger;
import com.melnevik.gw1smarthome.utils.TsvUtils;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class LoraGTIntentService extends GTIntentService {

    /**
     * Static and shared by every caller; this class only reads it, to choose between opening a new
     * dialog and updating the open one.
     */
    public static Boolean isNotificationDialogShowing = false;

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Starts empty, so if decoding failed the dialog would get "" rather than null; every Java
        // platform must support UTF-8, so the catch is not expected to run.
        String personMsgString = "";
        try {
            personMsgString = new String(msg.getPayload(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        TsvLogger.d("收到的推送内容", personMsgString);

        // Example: with the flag false a NotificationDialog is started with the text under
        // "NotificationMessage"; with it true, no activity starts and an
        // "UPDATE_NOTIFICATION_DIALOG" event carries the text instead.
        if(!LoraGTIntentService.isNotificationDialogShowing){
            Intent intent = new Intent(this, NotificationDialog.class);
            intent.putExtra("NotificationMessage", personMsgString);
            // A Service is not an Activity context, so Android requires FLAG_ACTIVITY_NEW_TASK to
            // start an activity from here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            EventBus.getDefault().post(new EventBusMessage("UPDATE_NOTIFICATION_DIALOG", personMsgString));
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // The SDK client id is sent as the device token, with push type fixed at 1.
        reportAppInfo(AccountToGatewayManager.getInstance().getAccountId(), AccountToGatewayManager.getInstance().getAppType(), 1, TsvUtils.getLanguageCode(), clientid);
    }

    private void reportAppInfo(final String userId, final int appType, final int nPushType, final int language, final String deviceToken){
        Runnable task = new Runnable(){
            @Override
            public void run() {
                // An empty account id (for example, no user yet) or an empty token means nothing
                // is sent.
                if(userId.equals("") || deviceToken.equals("")){
                    return;
                }
                NetClient.getInstance().reportAppUserInfo(userId, appType, nPushType, language, deviceToken, new NetClient.IOnReportAppUserInfoListener() {
                    @Override
                    public void onReportAppUserInfo(int result) {
                        // Any nonzero result counts as failure; the listener then blocks its own
                        // thread for 15 seconds before logging.
                        if(result != 0){
                            try {
                                Thread.sleep(15000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            TsvLogger.d("GTIntentService", "上报App信息失败，再次上报");
                        }
                    }
                });
            }
        };
        // The report runs on the app's global executor, not on the SDK callback thread.
        TsvAppContext.instance().globalExecutorService.execute(task);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }


    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

}
